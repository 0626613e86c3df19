/*
 * Last link of the snapshot chain: hands the Baidu bitmap straight to the SnapshotCallback held by
 * the originating SnapshotTask.
 */
package com.bririrex.app.sdk.bz.i.baidu;

import android.graphics.Bitmap;

import com.baidu.mapapi.map.BaiduMap;

class SnapshotReadyListener implements BaiduMap.SnapshotReadyCallback {
    final SnapshotDelayRunnable    delay;
    SnapshotReadyListener(SnapshotDelayRunnable d) {
        delay = d;
    }
    @Override
    public void onSnapshotReady(Bitmap bitmap) {
        delay.post.task.callback.onSnapshotReady(bitmap);
    }
}
