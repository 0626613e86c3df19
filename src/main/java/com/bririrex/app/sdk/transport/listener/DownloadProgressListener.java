/*
 * A base class whose callbacks do nothing by default, so a subclass overrides only the ones it
 * needs.
 */
package com.bririrex.app.sdk.transport.listener;

import com.bririrex.app.sdk.transport.exception.TransportError;

/**
 * Follows a download by size; onDownSize returns true to stop it.
 */
public abstract class DownloadProgressListener {

    /**
     * Not read here; it can hold any data the caller wants.
     */
    public Object tag;

    public void onStart(long size) {
    }

    public boolean onDownSize(long recvedSize) {
        // The default false never stops the download.
        return false;
    }

    public void onSavePath(String savePath) {
    }

    public void onError(TransportError error) {
    }

    public void onFinish(String file) {
    }
}
