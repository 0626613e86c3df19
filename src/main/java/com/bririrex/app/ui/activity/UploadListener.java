/*
 * Upload progress listener that keeps the activity's upProgress current and signals the handler
 * with messages 257 to 260 for start, progress, finish and error.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.sdk.bz.transfer.model.TransferProgress;
import com.bririrex.app.sdk.bz.update.model.UpdateInfo;
import com.bririrex.app.sdk.transport.listener.UploadProgressListener;
import com.bririrex.app.sdk.utils.Logger;

/**
 * <pre>上传监听</pre>
 */
class UploadListener implements UploadProgressListener {
    final UpdateActivity activity;

    UploadListener(UpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart(long upTotalSize) {
        Logger.debug("UpdateAcitvity", " onStart：fileSize" + upTotalSize);
        // A single device, or a single listed device, gets a fresh progress sized to this upload.
        // When a slave is uploaded among several devices, the total also includes the second
        // listed device's file, so sizes 30 and 20 give 50 and one bar covers both uploads. Any
        // other case keeps the existing upProgress.
        if (this.activity.isSingleDevice()
                || this.activity.updateDevices.size() == 1) {
            this.activity.upProgress = new TransferProgress();
            this.activity.upProgress.total = upTotalSize;
        } else if (!this.activity.isSingleDevice()
                && this.activity.uploadDevice.isSlave()) {
            this.activity.upProgress = new TransferProgress();
            UpdateInfo info = this.activity.updateMgr.updateInfoDao.query(this.activity.updateDevices.get(1).model);
            this.activity.upProgress.total = info.fileSize + upTotalSize;
        }

        this.activity.handler.sendEmptyMessage(257);
    }

    @Override
    public void onUploadSize(long upedSize) {
        Logger.debug("UpdateAcitvity", "upListener onUploadSize：size" + upedSize);
        // The reported size replaces current rather than being added to it.
        this.activity.upProgress.current = upedSize;
        this.activity.handler.sendEmptyMessage(258);
    }

    @Override
    public void onFinish(String uploadFile) {
        Logger.debug("UpdateAcitvity", "onFinish：uploadFile" + uploadFile);
        this.activity.handler.sendEmptyMessage(259);
    }

    @Override
    public void onUpError(Exception ex) {
        this.activity.handler.sendEmptyMessage(260);
        Logger.error("UpdateAcitvity", "onUpError" + ex);
    }
}
