/*
 * Reads a whole file into memory and posts it as an octet stream to the S3 or server upload URL.
 * It then copies the stored file's URL from the JSON answer into the UploadInfo. The two
 * UploadInfo entry points name the remote file from its type folder, MD5 and file name, while the
 * File entry point takes the remote path from the caller. All three share upload, which reports
 * through the optional callback.
 */
package com.bririrex.app.sdk.bz.storage.service;

import com.bririrex.app.sdk.bz.paiyouq.model.UploadInfo;
import com.bririrex.app.sdk.bz.usermgr.ServerApi;
import com.bririrex.app.sdk.bz.usermgr.listener.UploadCallback;
import com.bririrex.app.sdk.net.http.request.WebRequest;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.IoUtils;
import com.bririrex.app.sdk.utils.Logger;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Uploads files to cloud storage (S3) or to the app server's upload endpoint. Either keeps the
 * file at a path and answers its URL, which becomes the UploadInfo's remotePath. Files are sent
 * as they are.
 */
public class StorageService {

    /** Uploads to S3 under the file's type folder; a file that cannot be read throws. */
    public void uploadS3(UploadInfo info, UploadCallback callback) throws IOException {
        // The file is read before any request is made, so a read failure throws to the caller and
        // the callback is never called, unlike uploadToServer.
        byte[] data = read(new File(info.localPath));
        upload(ServerApi.S3_UPLOAD + remotePath(info), data, info, callback);
    }

    public void uploadToServer(UploadInfo info, UploadCallback callback) {
        try {
            byte[] data = read(new File(info.localPath));
            upload(ServerApi.UPLOAD + remotePath(info), data, info, callback);
        } catch (IOException e) {
            // A read failure goes to the callback's onError, the same path upload uses for request
            // errors.
            Logger.error("StorageService", e);
            if (callback != null) {
                callback.onError(info, e);
            }
        }
    }

    /** Uploads file to S3 at remotePath; true when it is stored there. */
    public boolean uploadS3(File file, String remotePath, UploadCallback callback, boolean isAllowCompress) {
        // A fresh UploadInfo carries the path and the compress flag, so the callback gets the same
        // kind of object as from the other entry points.
        UploadInfo info = new UploadInfo();
        info.localPath = file.getPath();
        info.isAllowCompress = isAllowCompress;
        try {
            return upload(ServerApi.S3_UPLOAD + remotePath, read(file), info, callback);
        } catch (IOException e) {
            Logger.error("StorageService", e);
            return false;
        }
    }

    private static byte[] read(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            // The whole file is buffered in memory before sending, so its size is bounded by the
            // heap; read returns -1 at end of stream, which ends the loop.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    private static String remotePath(UploadInfo info) {
        // Example: for type folder t and local path /x/a.mp4, the path is /t/<MD5 of the
        // file>_a.mp4; the MD5 prefix keeps same-named files with different content apart.
        return "/" + UploadInfo.getTypePath(info.resType) + "/" + FileUtils.getFileMd5(info.localPath)
                + "_" + new File(info.localPath).getName();
    }

    private static boolean upload(String url, byte[] data, UploadInfo info, UploadCallback callback) {
        try {
            WebRequest req = WebRequest.post(url);
            req.contentType("application/octet-stream");
            req.send(data);
            // Logs the URL, the byte count and the status; code() is read again just below.
            Logger.info("StorageService", String.format("url:%s|size:%s|rsp:%s", url, data.length, req.code()));
            if (req.code() == 200) {
                // A 200 answer without a url field throws JSONException, which lands in the catch
                // and reaches onError instead of onSuccess.
                info.remotePath = new JSONObject(req.body()).getString("url");
                if (callback != null) {
                    callback.onSuccess(info);
                    // onFinish follows only a success; the failure and error paths call onFailure
                    // or onError alone.
                    callback.onFinish(info);
                }
                return true;
            }
            if (callback != null) {
                // Any status other than 200 is reported here, and the method then falls through to
                // return false.
                callback.onFailure(info);
            }
        } catch (Exception e) {
            Logger.error("StorageService", e);
            if (callback != null) {
                callback.onError(info, e);
            }
        }
        return false;
    }
}
