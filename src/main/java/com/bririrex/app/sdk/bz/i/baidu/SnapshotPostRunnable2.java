package com.bririrex.app.sdk.bz.i.baidu;

import com.bririrex.app.sdk.SdkClient;

class SnapshotPostRunnable2 implements Runnable {
    final SnapshotTask2 task;

    SnapshotPostRunnable2(SnapshotTask2 task) {
        this.task = task;
    }

    @Override
    public void run() {
        // onSnapshotStart fires first, and the capture then waits 1800 ms on the handler.
        task.callback.onSnapshotStart();
        SdkClient.getInstance().handler.postDelayed(new SnapshotDelayRunnable2(this),
                1800);
    }
}
