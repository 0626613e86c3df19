/*
 * Declares the one callback a download dialog makes once its file is written, passing the saved
 * file's name to whoever registered.
 */
package com.bririrex.app.ui.widget.dialog;

/**
 * Told when DownloadDialog has saved its file.
 */
public interface DownloadListener {

    void onSaved(String fileName);
}
