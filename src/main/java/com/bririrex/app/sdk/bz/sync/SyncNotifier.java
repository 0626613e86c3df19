/*
 * Keeps a list of listeners and forwards each call to all of them in the order they were added.
 */
package com.bririrex.app.sdk.bz.sync;

import com.bririrex.app.sdk.bz.device.model.Camera;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the sync listeners when a camera connects and when its downloads must stop.
 */
public class SyncNotifier {
    /**
     * CopyOnWriteArrayList lets listeners be added while a notification loop runs; each loop
     * iterates a snapshot, so a listener added mid-loop misses that round.
     */
    private final List<DeviceSyncListener> listeners = new CopyOnWriteArrayList<DeviceSyncListener>();

    public void addListener(DeviceSyncListener listener) {
        // No duplicate check is made, so a listener added twice is notified twice.
        listeners.add(listener);
    }

    public void onConnected(Camera camera) {
        for (DeviceSyncListener l : listeners) {
            l.onConnected(camera);
        }
    }

    public void stopDownload(boolean force) {
        for (DeviceSyncListener l : listeners) {
            l.stopDownload(force);
        }
    }
}
