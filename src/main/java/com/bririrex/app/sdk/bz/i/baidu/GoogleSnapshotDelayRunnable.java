/*
 * Step run on the SdkClient handler once the start delay has passed: it asks the adapter's
 * GoogleMap for a bitmap.
 */
package com.bririrex.app.sdk.bz.i.baidu;

class GoogleSnapshotDelayRunnable implements Runnable {
    /**
     * Through this post step the task, its adapter and its callback are reached.
     */
    final GoogleSnapshotPostRunnable runnable;

    GoogleSnapshotDelayRunnable(GoogleSnapshotPostRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void run() {
        // Requests the bitmap from the Google map. The result arrives in GoogleSnapshotReadyListener.
        runnable.task.adapter.googleMap
            .snapshot(new GoogleSnapshotReadyListener(this));
    }
}
