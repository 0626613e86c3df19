/*
 * Keeps the server's update list and the known cameras in memory; refresh loads both from the
 * local tables. queryUpdates fetches the list over HTTP, stores it and then refreshes. The list
 * methods pair infos with cameras through matches and check each file on disk against its expected
 * size. startDownload and upload run on the shared executor: downloads go through a .part file
 * that is renamed at the end, and upload sends the stored file over the camera's file transport.
 */
package com.bririrex.app.sdk.bz.update.service;

import android.content.Context;

import com.bririrex.app.sdk.bz.device.dao.DeviceDao;
import com.bririrex.app.sdk.bz.device.model.Camera;
import com.bririrex.app.sdk.bz.update.dao.UpdateInfoDao;
import com.bririrex.app.sdk.bz.update.model.UpdateInfo;
import com.bririrex.app.sdk.bz.usermgr.ServerApi;
import com.bririrex.app.sdk.net.http.request.WebRequest;
import com.bririrex.app.sdk.transport.exception.TransportError;
import com.bririrex.app.sdk.transport.exception.TransportException;
import com.bririrex.app.sdk.transport.listener.DownloadProgressListener;
import com.bririrex.app.sdk.transport.listener.UploadProgressListener;
import com.bririrex.app.sdk.utils.IoUtils;
import com.bririrex.app.sdk.utils.Logger;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * The update files of the known cameras: which the server offers, their download to the phone
 * and their upload to a camera. A camera needs a file whose model is its own (or its e-dog's)
 * and whose version is not the one it runs.
 */
public class UpdateManager {

    private static final String TAG = "UpdateManager";

    public final UpdateInfoDao updateInfoDao;

    /** The update files the server offered. */
    public List<UpdateInfo> infoList = new ArrayList<UpdateInfo>();

    /** Follows startDownload(); its tag is the info of the file being downloaded. */
    public DownloadProgressListener downListener;

    private final DeviceDao devDao;
    private final ExecutorService executor;
    private final File dir;
    /**
     * Cameras from the device table, replaced wholesale by refresh; the list is empty until the
     * first refresh, so the list methods find nothing before then.
     */
    private List<Camera> devices = new ArrayList<Camera>();

    public UpdateManager(Context context, DeviceDao devDao, ExecutorService executor) {
        this.updateInfoDao = new UpdateInfoDao(context);
        this.devDao = devDao;
        this.executor = executor;
        // Update files live in the app's internal files folder under update/.
        this.dir = new File(context.getFilesDir(), "update");
    }

    /** Reloads the update files and the cameras from the local tables. */
    public void refresh() {
        // Both lists are replaced by new objects rather than edited, so a loop already iterating
        // the old list keeps going over that list.
        infoList = updateInfoDao.queryAll();
        devices = devDao.queryAll();
    }

    /** Asks the server for its update files, then refreshes; false when it gave none. Blocks. */
    public boolean queryUpdates() {
        boolean ok = false;
        try {
            WebRequest req = WebRequest.get(ServerApi.UPDATE_LIST);
            if (req.code() == 200) {
                // Unknown JSON fields are ignored, so extra fields in the server's answer do not
                // fail the parse.
                ObjectMapper mapper = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                // The table is replaced only after the whole answer has parsed; a parse or HTTP
                // failure leaves the stored list as it was.
                updateInfoDao.replaceAll(Arrays.asList(mapper.readValue(req.body(), UpdateInfo[].class)));
                ok = true;
            }
        } catch (Exception e) {
            Logger.error(TAG, "queryUpdates " + e);
        }
        // refresh runs even after a failure, so afterwards memory always mirrors the tables.
        refresh();
        return ok;
    }

    private static boolean matches(UpdateInfo info, Camera camera) {
        // && binds tighter than ||, so an info matches when it has the camera's model with a
        // different version, or the e-dog's model with a different e-dog version. Example: a
        // camera with model A at version 1.0 matches an info for A 1.1 but not one for A 1.0. A
        // null info model or version throws NullPointerException.
        return info.model.equalsIgnoreCase(camera.model) && !info.version.equalsIgnoreCase(camera.version)
                || info.model.equalsIgnoreCase(camera.eDogModel) && !info.version.equalsIgnoreCase(camera.eDogVersion);
    }

    public boolean hasUpdate(Camera camera) {
        return infoFor(camera) != null;
    }

    private UpdateInfo infoFor(Camera camera) {
        // The first matching info in list order wins, so when two infos match a camera, only the
        // first is ever offered for upload.
        for (UpdateInfo info : infoList) {
            if (matches(info, camera)) {
                return info;
            }
        }
        return null;
    }

    /** The files the known cameras need; all, or only those not downloaded yet. */
    public List<UpdateInfo> getUpdateList(boolean all) {
        List<UpdateInfo> list = new ArrayList<UpdateInfo>();
        for (UpdateInfo info : infoList) {
            for (Camera camera : devices) {
                // A file counts as downloaded when its length equals fileSize. A missing file has
                // length 0, so it stays pending unless fileSize is 0. The break adds each info
                // once, even when several cameras need it.
                if (matches(info, camera) && (all || fileOf(info).length() != info.fileSize)) {
                    list.add(info);
                    break;
                }
            }
        }
        return list;
    }

    public boolean isAllUpdateFileReady() {
        return getUpdateList(false).isEmpty();
    }

    /** Bytes still to download. */
    public long getTotalSize() {
        // Sums the full fileSize of each pending info, so bytes already written to a .part file
        // are still counted.
        long size = 0;
        for (UpdateInfo info : getUpdateList(false)) {
            size += info.fileSize;
        }
        return size;
    }

    private File fileOf(UpdateInfo info) {
        // Example: model X1 at version 2.0 gives update/X1_2.0.bin.
        return new File(dir, info.model + "_" + info.version + ".bin");
    }

    /** Downloads the files not downloaded yet, one after another, telling downListener. */
    public void startDownload() {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                // The pending list is computed once, when the task starts, and its files are
                // fetched in that order.
                for (UpdateInfo info : getUpdateList(false)) {
                    // downListener is read again for each file. Setting it to null stops the loop
                    // before the next file, and a failed or cancelled download stops it as well.
                    DownloadProgressListener listener = downListener;
                    if (listener == null || !download(info, listener)) {
                        return;
                    }
                }
            }
        });
    }

    private boolean download(UpdateInfo info, DownloadProgressListener listener) {
        // The tag is set before any callback, so every event of this download carries its info.
        listener.tag = info;
        File file = fileOf(info);
        // Bytes are written to a .part file first, so the final name appears only after the whole
        // stream has been read.
        File part = new File(file.getPath() + ".part");
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            // UPDATE_FILE's %d is filled with the info's server id.
            conn = (HttpURLConnection) new URL(String.format(ServerApi.UPDATE_FILE, info.id)).openConnection();
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                listener.onError(new TransportError(code, "update file " + info.id + ": HTTP " + code));
                return false;
            }
            // getContentLength gives -1 when the server sends no length.
            listener.onStart(conn.getContentLength());
            // The folder is created before the first write; mkdirs does nothing if it already
            // exists.
            dir.mkdirs();
            in = conn.getInputStream();
            out = new FileOutputStream(part);
            byte[] buf = new byte[8192];
            long done = 0;
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
                done += n;
                // A true from onDownSize cancels: the method returns, the finally block closes the
                // streams, and the .part file is left unrenamed.
                if (listener.onDownSize(done)) {
                    return false;
                }
            }
            // Closed before the rename so all bytes are in the .part file; the second close in
            // finally then does nothing.
            out.close();
            part.renameTo(file);
            listener.onSavePath(file.getPath());
            listener.onFinish(file.getPath());
            return true;
        } catch (IOException e) {
            // A code of -1 marks a network or file error, as opposed to an HTTP status.
            listener.onError(new TransportError(-1, "update file " + info.id + ": " + e));
            return false;
        } finally {
            // Runs on every exit, including the cancel return and the early return on a bad
            // status.
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(out);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** Uploads the camera's update file to its update folder, telling the listener. */
    public void upload(final Camera camera, final UploadProgressListener listener) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                // The info is looked up when the task runs, so it reflects infoList at that
                // moment, not at the call.
                UpdateInfo info = infoFor(camera);
                if (info == null) {
                    // A camera with no matching info is reported to the listener as a
                    // FileNotFoundException.
                    listener.onUpError(new FileNotFoundException("no update file for " + camera.model));
                    return;
                }
                File file = fileOf(info);
                try {
                    camera.getTransport(Camera.TRANSPORT_FILE).upload(file, "update/" + file.getName(), listener);
                } catch (TransportException e) {
                    Logger.error(TAG, "upload " + e);
                }
            }
        });
    }
}
