/*
 * Each method gets the upload's result object; onError also gets the exception that stopped it.
 */
package com.bririrex.app.sdk.bz.usermgr.listener;

/**
 * Hears how an upload ends: onSuccess then onFinish with the result (an UploadInfo carries its
 * remotePath), onFailure when the server refuses it, onError when it cannot be sent.
 */
public interface UploadCallback {

    void onSuccess(Object obj);

    void onFailure(Object obj);

    void onError(Object obj, Exception e);

    void onFinish(Object obj);
}
