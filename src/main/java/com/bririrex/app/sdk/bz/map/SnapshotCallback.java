/*
 * Receives a map snapshot. In the Google chain, GoogleSnapshotPostRunnable calls onSnapshotStart
 * and GoogleSnapshotReadyListener delivers the bitmap.
 */
package com.bririrex.app.sdk.bz.map;

import android.graphics.Bitmap;

/**
 * Map snapshot callback, on the main thread: onSnapshotStart 1800 ms before the capture, then the
 * bitmap.
 */
public interface SnapshotCallback {
    void onSnapshotStart();

    void onSnapshotReady(Bitmap bitmap);
}
