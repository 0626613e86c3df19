/*
 * Runs after SnapshotPostRunnable's delay and asks the adapter's BaiduMap for a snapshot, to be
 * delivered to SnapshotReadyListener. Any exception is logged, and the callback then never gets a
 * bitmap.
 */
package com.bririrex.app.sdk.bz.i.baidu;

import com.bririrex.app.sdk.utils.Logger;

class SnapshotDelayRunnable implements  Runnable {
    final SnapshotPostRunnable    post;

    SnapshotDelayRunnable(SnapshotPostRunnable p) {
        post = p;
    }

    @Override
    public void run() {
        try {
            post.task.adapter.baiduMap.snapshot(new SnapshotReadyListener(this));
        } catch (Exception e) {
            Logger.exception(BaiduMapAdapter.TAG, e);
        }
    }
}
