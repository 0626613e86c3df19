/*
 * Connects to the activity's current device as a named task, then hands the result back to the
 * activity's handler. On success it posts UploadOrCheckRunnable; on failure it posts
 * HideLoadingRunnable, so the follow-up work runs on the handler's thread rather than in this
 * task.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.sdk.SdkClient;
import com.bririrex.app.sdk.utils.DateUtils;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.NamedTask;

class ConnectThread extends NamedTask {
    /**
     * Result of connectToDev. It is -1 until execute runs, and 0 means the device connected.
     */
    int errCode = -1;
    final UploadCallback parent;

    ConnectThread(UploadCallback callback, String threadName) {
        super(threadName);
        this.parent = callback;
    }

    @Override
    public void execute() {
        // 连接到设备
        errCode = SdkClient.getInstance().deviceManager.connectToDev(this.parent.activity.currentDevice, this.parent.activity.currentDevice.connParam, false);
        Logger.debug("UpdateAcitvity", "---errCode---" + errCode + "  currentDevice:" + this.parent.activity.currentDevice.version + " currentDevice.eDogVersion:" + this.parent.activity.currentDevice.eDogVersion);
        // After a successful connect the task pauses before posting the upload or version check:
        // 5000 for a single device, 20000 otherwise.
        if (errCode == 0) {
            if (this.parent.activity.isSingleDevice()) {
                DateUtils.sleep(5000L);
            } else {
                DateUtils.sleep(20000L);
                Logger.debug("UpdateAcitvity", "---errCode---" + errCode + "  currentDevice.getSlaveDev():" + this.parent.activity.currentDevice.getSlaveDev().version + " currentDevice.getSlaveDev().eDogVersion:" + this.parent.activity.currentDevice.getSlaveDev().eDogVersion);
            }
            this.parent.activity.handler.post(new UploadOrCheckRunnable(this));
        } else { //请求失败
            this.parent.activity.handler.post(new HideLoadingRunnable(this));
        }
    }
}
