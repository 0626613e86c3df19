/*
 * First step of the Google snapshot chain: a NamedTask whose execute blocks its thread until the
 * adapter's map view has a size, then hands off to the SdkClient handler. The adapter and callback
 * fields are read by the later steps through the chain of runnables. Because it sleeps in a loop,
 * running it on the main thread would block the layout it waits for.
 */
package com.bririrex.app.sdk.bz.i.baidu;

import com.bririrex.app.sdk.SdkClient;
import com.bririrex.app.sdk.bz.map.SnapshotCallback;
import com.bririrex.app.sdk.utils.DateUtils;
import com.bririrex.app.sdk.utils.NamedTask;

class GoogleSnapshotTask extends NamedTask {
    final GoogleMapAdapter adapter;
    final SnapshotCallback callback;

    GoogleSnapshotTask(GoogleMapAdapter adapter, String name, SnapshotCallback callback) {
        super(name);
        this.adapter = adapter;
        this.callback = callback;
    }

    /**
     * Polls every 100 ms until the map view has a width or height of at least 1. Then it waits
     * 1200 ms more and posts to the SdkClient handler.
     */
    @Override
    public void execute() {
        int width = adapter.mapView.getWidth();
        int height = adapter.mapView.getHeight();
        // wait until the map view has a size
        while (width < 1 && height < 1) {
            DateUtils.sleep(100L);
            width = adapter.mapView.getWidth();
            height = adapter.mapView.getHeight();
        }
        DateUtils.sleep(1200L);
        SdkClient.getInstance().handler.post(new GoogleSnapshotPostRunnable(this));
    }
}
