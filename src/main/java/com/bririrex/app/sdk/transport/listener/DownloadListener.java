/*
 * FileTransport.download calls these in order: isCancelled with the status, then onStart,
 * onProgress after each chunk, and finally onDownloaded or onError.
 */
package com.bririrex.app.sdk.transport.listener;

import com.bririrex.app.sdk.transport.exception.TransportError;

/**
 * Follows a file download from the camera.
 */
public interface DownloadListener {

    void onStart(String filePath);

    /**
     * The total number of bytes so far, not a fraction.
     */
    void onProgress(long progress);

    /** Asked with the HTTP response code before the body is read; true stops the download. */
    boolean isCancelled(long responseCode);

    void onError(TransportError error);

    void onDownloaded(String filePath);
}
