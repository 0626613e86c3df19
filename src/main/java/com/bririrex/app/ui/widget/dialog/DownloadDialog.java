/*
 * A dialog that shows a save-path text and a horizontal progress bar while a URL downloads.
 * startDownload shows it and runs download on the SDK executor. download streams into a .tmp file,
 * updating the bar, then renames it. The worker may add the file to the library, then posts to the
 * SDK handler. That post dismisses the dialog and toasts a failure or tells listener the saved
 * file's name.
 */
package com.bririrex.app.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkClient;
import com.bririrex.app.sdk.common.Callback;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.IoUtils;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.ui.util.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.MessageFormat;

/**
 * Downloads a URL over HTTP into a file, with its progress; listener is told once it is saved.
 */
public class DownloadDialog extends Dialog {

    public DownloadListener listener;

    private final ProgressBar progressBar;

    public DownloadDialog(Context context, int max, String defaultSavePathText) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(context);
        text.setText(defaultSavePathText);
        content.addView(text);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(max);
        content.addView(progressBar);
        setContentView(content);
    }

    public void setDialogSize(int width, int height) {
        getWindow().setLayout(width, height);
    }

    public void setProgressMax(int max) {
        progressBar.setMax(max);
    }

    /**
     * Shows the dialog and downloads url to savePath (through a ".tmp" file) in the background;
     * with addToLibrary the saved video joins the local library. The callback, when given, gets the
     * saved path, or null on failure.
     */
    public void startDownload(final String url, final String savePath, final boolean addToLibrary,
            final Callback callback) {
        // Shown before the job is queued, so the bar is visible from the start.
        show();
        SdkClient.getInstance().executor.submit(new Runnable() {
            @Override
            public void run() {
                final boolean saved = download(url, new File(savePath));
                // The file is added to the library on the worker thread before the post, so it is
                // there when listener hears of it.
                if (saved && addToLibrary) {
                    SdkClient.getInstance().localResService.addFile(new File(savePath), true, null);
                }
                SdkClient.getInstance().handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                        String name = FileUtils.getFileName(savePath);
                        // A failure toast carries the file name; on success listener gets only the
                        // name, not the full path.
                        if (!saved) {
                            ToastUtils.show(MessageFormat.format(
                                    getContext().getString(R.string.server_save_url_file_failed), name));
                        } else if (listener != null) {
                            listener.onSaved(name);
                        }
                    }
                });
            }
        });
    }

    private boolean download(String url, File file) {
        // Bytes go to a .tmp sibling that is renamed on success, so savePath never holds a partial
        // file.
        File temp = new File(file.getPath() + ".tmp");
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Any status other than 200 fails with nothing written, including 206 and redirects
            // not followed.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            // -1 when the server sends no length; the bar then stays where it is.
            final long length = conn.getContentLength();
            // The parent folder is created first, since a FileOutputStream in a missing folder
            // throws.
            file.getParentFile().mkdirs();
            in = conn.getInputStream();
            out = new FileOutputStream(temp);
            byte[] buf = new byte[8192];
            long done = 0;
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
                done += n;
                if (length > 0) {
                    // Scaled to the bar's max in long arithmetic, so 2500 of 10000 bytes with max
                    // 100 gives 25.
                    progressBar.setProgress((int) (done * progressBar.getMax() / length));
                }
            }
            // Closed before the rename so every byte is on disk when the file takes its final
            // name.
            out.close();
            return temp.renameTo(file);
        } catch (Exception e) {
            Logger.error("DownloadDialog", e);
            return false;
        } finally {
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(out);
            if (conn != null) {
                conn.disconnect();
            }
            // Runs in every case: after a successful rename the temp name no longer exists, and
            // after a failure it drops the partial data.
            temp.delete();
        }
    }
}
