/*
 * Wraps an UploadCallback for cover uploads: success, failure and error go straight to the
 * delegate when it is non-null. onFinish instead stores the UploadInfo remotePath as the user's
 * coverPath and submits a CoverFinishTask, which calls accountMgr.updateUser and only then reports
 * onFinish or onFailure to the delegate.
 */
package com.bririrex.app.sdk.bz.paiyouq.service;

import com.bririrex.app.sdk.SdkClient;
import com.bririrex.app.sdk.bz.paiyouq.model.UploadInfo;
import com.bririrex.app.sdk.bz.usermgr.listener.UploadCallback;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;

public class CoverUploadListener implements UploadCallback {
    UploadCallback delegate;
    User user;

    public CoverUploadListener(User usr, UploadCallback next) {
        super();
        delegate = next;
        this.user = usr;
    }
    @Override
    public void onSuccess(Object obj) {
        if(delegate != null){
            delegate.onSuccess(obj);
        }  
    }
    @Override
    public void onFailure(Object obj) {
        if(delegate != null){
            delegate.onFailure(obj);
        }
    }
    @Override
    public void onError(Object obj, Exception e) {
        if(delegate != null){
            delegate.onError(obj,e);
        }
    }
    @Override
    public void onFinish(Object obj) {
        // A payload that is not an UploadInfo is dropped, so the delegate hears nothing.
        if (obj instanceof UploadInfo) {
            UploadInfo info = (UploadInfo) obj;
            user.coverPath = info.remotePath;

            // update server,
            SdkClient.getInstance().executor.submit(new CoverFinishTask(this, "cover_finish", obj));
        }
    }
}
