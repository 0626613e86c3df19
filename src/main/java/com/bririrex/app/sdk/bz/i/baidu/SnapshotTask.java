/*
 * First step of a snapshot: execute blocks until the map view has a size, sleeps another 1200 ms,
 * then posts SnapshotPostRunnable to the SdkClient handler. The later runnables reach the adapter
 * and callback through this task.
 */
package com.bririrex.app.sdk.bz.i.baidu;

import com.bririrex.app.sdk.SdkClient;
import com.bririrex.app.sdk.bz.map.SnapshotCallback;
import com.bririrex.app.sdk.utils.DateUtils;
import com.bririrex.app.sdk.utils.NamedTask;

class SnapshotTask extends NamedTask {
    final BaiduMapAdapter    adapter;
    final SnapshotCallback   callback;

    SnapshotTask(BaiduMapAdapter owner, String what, SnapshotCallback cb) {
        super(what);
        adapter = owner;
        callback = cb;
    }

    @Override
    public void execute() {
        // 等待地图框架已经显示出来
        int width = adapter.mapView.getWidth();
        int height = adapter.mapView.getHeight();
        // The loop continues only while both width and height are below 1, so it ends as soon as
        // either one is positive.
        while (width < 1 && height < 1) {
            DateUtils.sleep(100);
            width = adapter.mapView.getWidth();
            height = adapter.mapView.getHeight();
        }
        // 瓦图加载容易延迟, 并找不到点可以做为加载完成的回调，这里就需要延迟一下
        DateUtils.sleep(1200);
        SdkClient.getInstance().handler.post(new SnapshotPostRunnable(this));
    }
}
