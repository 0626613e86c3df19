/*
 * Holds the listener that is handed the task just before its download starts.
 */
package com.bririrex.app.sdk.player.download;

/**
 * A download whose listener is told just before it starts (PreDownloadTask).
 */
class DownloadTask {

    interface Listener {
        void preDownload(DownloadTask task);
    }

    Listener listener;
}
