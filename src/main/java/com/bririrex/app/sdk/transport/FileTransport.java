/*
 * Copies files to and from one camera, building each URL from the camera for the remote name.
 * download writes the body of a GET into the local file and reports start, the running byte count,
 * then finish or error to an optional listener. upload streams the local file as a fixed-length
 * PUT and reports to its listener. Both turn an I/O failure into a TransportException with code -1
 * and a non-200 status into one with that status, tell the listener, then throw. Both close their
 * streams and disconnect in every case.
 */
package com.bririrex.app.sdk.transport;

import com.bririrex.app.sdk.bz.device.model.Camera;
import com.bririrex.app.sdk.transport.exception.TransportError;
import com.bririrex.app.sdk.transport.exception.TransportException;
import com.bririrex.app.sdk.transport.listener.DownloadListener;
import com.bririrex.app.sdk.transport.listener.UploadProgressListener;
import com.bririrex.app.sdk.transport.model.DownloadOption;
import com.bririrex.app.sdk.utils.IoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Moves files between the phone and the camera over HTTP: GET of the file's path and PUT to
 * upload.
 */
public class FileTransport {

    private final Camera camera;

    public FileTransport(Camera camera) {
        this.camera = camera;
    }

    public void download(String remoteName, File localFile, DownloadListener listener, DownloadOption option)
            throws TransportException {
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            conn = (HttpURLConnection) new URL(camera.getFileUrl(remoteName)).openConnection();
            if (option != null) {
                // Without an option, HttpURLConnection's default timeouts apply.
                conn.setConnectTimeout(option.timeout);
                conn.setReadTimeout(option.timeout);
            }
            // Sends the request and waits for the status before any local file is created.
            int code = conn.getResponseCode();
            // A cancel returns with no file written and no further callback; the finally block
            // still disconnects.
            if (listener != null && listener.isCancelled(code)) {
                return;
            }
            // Only 200 is accepted; any other status, 2xx included, is thrown as a failure.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new TransportException(new TransportError(code, remoteName + ": HTTP " + code));
            }
            if (localFile.getParentFile() != null) {
                // Creates missing folders; a bare file name has no parent, so nothing is created.
                localFile.getParentFile().mkdirs();
            }
            in = conn.getInputStream();
            // Created only after the status is accepted, and it replaces any file of that name.
            out = new FileOutputStream(localFile);
            if (listener != null) {
                listener.onStart(localFile.getPath());
            }
            byte[] buf = new byte[8192];
            long done = 0;
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
                // done is a byte count, not a percentage: after three full reads it is 24576.
                done += n;
                if (listener != null) {
                    listener.onProgress(done);
                }
            }
            // Closed before onDownloaded, so the file is complete when the listener sees it.
            out.close();
            if (listener != null) {
                listener.onDownloaded(localFile.getPath());
            }
        } catch (IOException e) {
            // -1 marks an I/O failure, with the exception text after the remote name.
            TransportException te = new TransportException(new TransportError(-1, remoteName + ": " + e));
            if (listener != null) {
                listener.onError(te.error);
            }
            throw te;
        } catch (TransportException e) {
            if (listener != null) {
                listener.onError(e.error);
            }
            throw e;
        } finally {
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(out);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public void upload(File localFile, String remoteName, UploadProgressListener listener) throws TransportException {
        HttpURLConnection conn = null;
        InputStream in = null;
        try {
            // The length is read once, before sending; the PUT declares exactly this many bytes.
            long total = localFile.length();
            conn = (HttpURLConnection) new URL(camera.getFileUrl(remoteName)).openConnection();
            conn.setRequestMethod("PUT");
            conn.setDoOutput(true);
            // Fixed-length mode streams the body without buffering it, and the bytes written must
            // add up to total.
            conn.setFixedLengthStreamingMode(total);
            // upload calls its listener with no null check, so a listener must be given.
            listener.onStart(total);
            in = new FileInputStream(localFile);
            OutputStream out = conn.getOutputStream();
            byte[] buf = new byte[8192];
            long sent = 0;
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
                sent += n;
                listener.onUploadSize(sent);
            }
            // Closing ends the body before the status is read.
            out.close();
            int code = conn.getResponseCode();
            // The status is read only after the whole file has been sent.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new TransportException(new TransportError(code, remoteName + ": HTTP " + code));
            }
            listener.onFinish(localFile.getPath());
        } catch (IOException e) {
            TransportException te = new TransportException(new TransportError(-1, remoteName + ": " + e));
            listener.onUpError(te);
            throw te;
        } catch (TransportException e) {
            listener.onUpError(e);
            throw e;
        } finally {
            IoUtils.closeQuietly(in);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
