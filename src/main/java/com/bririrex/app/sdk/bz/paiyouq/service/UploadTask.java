/*
 * Passes an UploadInfo and its callback to the SDK storage service's uploadS3 when the task
 * executes; an IOException from that call is caught and dropped without being logged or passed to
 * the callback.
 */
package com.bririrex.app.sdk.bz.paiyouq.service;

import com.bririrex.app.sdk.SdkClient;
import com.bririrex.app.sdk.bz.paiyouq.model.UploadInfo;
import com.bririrex.app.sdk.bz.usermgr.listener.UploadCallback;
import com.bririrex.app.sdk.utils.NamedTask;

import java.io.IOException;

class UploadTask extends NamedTask {
    final PaiyouqService service;
    final UploadInfo uploadInfo;
    final UploadCallback uploadCallback;
    UploadTask(PaiyouqService service, String name, UploadInfo info, UploadCallback uploadCallback) {
        super(name);
        this.service = service;
        uploadInfo = info;
        this.uploadCallback = uploadCallback;

    }

    @Override
    public void execute() {
        try {
            SdkClient.getInstance().storageService.uploadS3(uploadInfo, uploadCallback);
        } catch (IOException ignored) {

        }
    }
}
