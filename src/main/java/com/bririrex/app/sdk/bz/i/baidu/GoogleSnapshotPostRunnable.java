/*
 * Step posted to the SdkClient handler by GoogleSnapshotTask: it signals the start and schedules
 * GoogleSnapshotDelayRunnable.
 */
package com.bririrex.app.sdk.bz.i.baidu;

import com.bririrex.app.sdk.SdkClient;

class GoogleSnapshotPostRunnable implements Runnable {
    /**
     * Carries the adapter and callback for the later steps.
     */
    final GoogleSnapshotTask task;

    GoogleSnapshotPostRunnable(GoogleSnapshotTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // onSnapshotStart fires first, and the capture then waits 1800 ms on the handler.
        task.callback.onSnapshotStart();
        SdkClient.getInstance().handler.postDelayed(new GoogleSnapshotDelayRunnable(this),
                1800);
    }
}
