/*
 * Mutable settings holder whose field initializers are the defaults that CameraSettingsDao falls
 * back to.
 */
package com.bririrex.app.sdk.bz.setting.model;

/**
 * The app's own settings for the camera: loop recording, the storage limit in MB and packing of
 * motion tracks.
 */
public class CameraConfig {

    public boolean loopRecording = true;
    public long storageLimit = 1024;
    public boolean trackPackEnabled;
}
