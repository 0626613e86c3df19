/*
 * Posted by SnapshotTask; it reports onSnapshotStart, then schedules SnapshotDelayRunnable 1800 ms
 * later on the SdkClient handler.
 */
package com.bririrex.app.sdk.bz.i.baidu;

import com.bririrex.app.sdk.SdkClient;

class SnapshotPostRunnable implements  Runnable {
    final SnapshotTask    task;

    SnapshotPostRunnable(SnapshotTask t) {
        task = t;
    }

    @Override
    public void run() {
        task.callback.onSnapshotStart();
        SdkClient.getInstance().handler.postDelayed(new SnapshotDelayRunnable(this), 1800);
    }
}
