/*
 * Callback contract of the sync layer; SyncNotifier calls onConnected and stopDownload on each
 * registered listener.
 */
package com.bririrex.app.sdk.bz.sync;

import com.bririrex.app.sdk.bz.device.model.Camera;
import com.bririrex.app.sdk.bz.sync.model.SyncEvent;

/**
 * Hears the camera sync layer: a camera connected, downloads to stop, sync events.
 */
public interface DeviceSyncListener {

    void onEvent(SyncEvent event);

    void stopDownload(boolean force);

    void onConnected(Camera camera);
}
