/*
 * Base DownloadListener for track-file downloads. It holds the download manager plus retry and
 * running state for subclasses. It ignores progress and start events, never asks to cancel and
 * only logs errors, leaving onDownloaded to subclasses.
 */
package com.bririrex.app.sdk.location;

import com.bririrex.app.sdk.transport.exception.TransportError;
import com.bririrex.app.sdk.transport.listener.DownloadListener;
import com.bririrex.app.sdk.utils.Logger;

abstract class TrackDownloadListener implements DownloadListener {
    final TrackDownMgr downMgr;
    int retryCount = 0;
    boolean running = false;

    TrackDownloadListener(TrackDownMgr mgr) {
        this.downMgr = mgr;
    }

    @Override
    public void onProgress(long progress) {
    }

    @Override
    public void onStart(String filePath) {
    }

    @Override
    public boolean isCancelled(long responseCode) {
        return false;
    }

    @Override
    public void onError(TransportError error) {
        Logger.printStack("TrackDownMgr", error);
    }
}
