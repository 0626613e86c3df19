/*
 * Last step of the Google snapshot chain: the GoogleMap snapshot callback reaches back through the
 * delay runnable, the post runnable and the task to the caller's SnapshotCallback.
 */
package com.bririrex.app.sdk.bz.i.baidu;

import android.graphics.Bitmap;

import com.google.android.gms.maps.GoogleMap.SnapshotReadyCallback;

class GoogleSnapshotReadyListener implements SnapshotReadyCallback {
    final GoogleSnapshotDelayRunnable runnable;

    GoogleSnapshotReadyListener(GoogleSnapshotDelayRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onSnapshotReady(Bitmap bitmap) {
        // Hands the captured bitmap to the original callback, ending the chain started in
        // takeSnapshot.
        runnable.runnable.task.callback.onSnapshotReady(bitmap);
    }
}
