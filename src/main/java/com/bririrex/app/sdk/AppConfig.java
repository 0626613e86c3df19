package com.bririrex.app.sdk;

/**
 * The app's settings. The server base URL and the camera address are read from system
 * properties, so that a run can point them at this machine.
 */
public class AppConfig {

    /** Base URL of the app's cloud server. */
    public static String serverUrl = System.getProperty("app.server.url", "http://127.0.0.1:8090/");

    /** Address of the car camera on its Wi-Fi. */
    public static String cameraAddress = System.getProperty("app.camera.address", "127.0.0.1");

    /** HTTP port of the car camera. */
    public static int cameraPort = Integer.parseInt(System.getProperty("app.camera.port", "80"));

    /** Draw on the Google map instead of the Baidu map. */
    public static boolean isGoogleMap = false;

    /** Give map points in GCJ-02 rather than BD-09. */
    public static boolean useGcjCoord = false;

    /** Leave the address out of the phone's location fixes. */
    public static boolean skipAddress = false;

    /** Show the head image on the settings screen. */
    public static boolean showHeadImage = true;

    private static boolean overseas = false;

    private static boolean specialRegionsIgnored = false;

    private static boolean carDevice = true;

    /** The app serves users outside mainland China. */
    public static boolean isOverseas() {
        return overseas;
    }

    /** Hong Kong, Macau and Taiwan count as inside China. */
    public static boolean ignoreSpecialRegions() {
        return specialRegionsIgnored;
    }

    /** The app runs for a car camera. */
    public static boolean isCarDevice() {
        return carDevice;
    }
}
