/*
 * Callbacks for camera lifecycle events with empty default bodies. On connect, DeviceManager posts
 * connected before online to each listener on the main looper; on loss, it posts disconnected
 * before offline.
 */
package com.bririrex.app.sdk.bz.device;

import com.bririrex.app.sdk.bz.device.model.Camera;

/**
 * Device events, delivered on the main thread by DeviceManager. Listeners override the events
 * they need.
 */
public interface DeviceEventListener {

    default void onDeviceConnected(Camera device) {
    }

    default void onDeviceDisconnected(Camera device) {
    }

    default void onDeviceOnline(Camera device) {
    }

    default void onDeviceOffline(Camera device) {
    }

    default void onDeviceUpdated(Camera device) {
    }

    default void onDeviceBound(Camera device) {
    }
}
