package com.bririrex.app.sdk.bz.device.model;

/**
 * A car camera, known by the BSSID of its Wi-Fi.
 */
public class Camera {
    public String bssid;
    public String ssid;
}
