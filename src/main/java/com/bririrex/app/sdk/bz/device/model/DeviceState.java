/*
 * Live GPS state of the current camera, overwritten in place by DeviceManager.onResponse, which
 * then dispatches the gpsState holder itself.
 */
package com.bririrex.app.sdk.bz.device.model;

import com.bririrex.app.sdk.gps.track.IntHolder;

/**
 * The current camera's live state: GPS fix state (satellites in use, 0 = no fix) and whether its
 * GPS sensor records.
 */
public class DeviceState {

    public final IntHolder gpsState = new IntHolder();

    public boolean gpsSensorOn;
}
