package com.bririrex.app.sdk.bz.i.baidu;

class SnapshotDelayRunnable2 implements Runnable {
    final SnapshotPostRunnable2 runnable;

    SnapshotDelayRunnable2(SnapshotPostRunnable2 runnable) {
        this.runnable = runnable;
    }

    @Override
    public void run() {
        // Requests the bitmap from the Google map. The result arrives in SnapshotReadyListener2.
        runnable.task.adapter.googleMap
            .snapshot(new SnapshotReadyListener2(this));
    }
}
