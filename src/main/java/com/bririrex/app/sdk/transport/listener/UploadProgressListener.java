/*
 * FileTransport.upload calls these: the total size, the bytes sent after each chunk, then finish
 * or error.
 */
package com.bririrex.app.sdk.transport.listener;

/**
 * Follows a file upload to the camera.
 */
public interface UploadProgressListener {

    void onStart(long upTotalSize);

    void onUploadSize(long upedSize);

    void onFinish(String uploadFile);

    void onUpError(Exception ex);
}
