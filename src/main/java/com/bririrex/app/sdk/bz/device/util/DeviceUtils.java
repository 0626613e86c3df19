/*
 * Null-safe check of the motion-track flag that connectToDev copies from the camera's info reply.
 */
package com.bririrex.app.sdk.bz.device.util;

import com.bririrex.app.sdk.bz.device.model.Camera;

public class DeviceUtils {

    /** The camera records motion tracks (it said so when connected). */
    public static boolean supportsMotionTrack(Camera camera) {
        return camera != null && camera.supportsMotionTrack;
    }
}
