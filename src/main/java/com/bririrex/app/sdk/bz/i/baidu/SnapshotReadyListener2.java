package com.bririrex.app.sdk.bz.i.baidu;

import android.graphics.Bitmap;

import com.google.android.gms.maps.GoogleMap.SnapshotReadyCallback;

class SnapshotReadyListener2 implements SnapshotReadyCallback {
    final SnapshotDelayRunnable2 runnable;

    SnapshotReadyListener2(SnapshotDelayRunnable2 runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onSnapshotReady(Bitmap bitmap) {
        // Hands the captured bitmap to the original callback, ending the chain started in
        // takeSnapshot.
        runnable.runnable.task.callback.onSnapshotReady(bitmap);
    }
}
