/*
 * Posted by ConnectThread after a successful connect. On the handler's thread it runs doUpload or
 * doCheckVersion on the owning UploadCallback, chosen by needUpload.
 */
package com.bririrex.app.ui.activity;

/**
 * <pre>连接成功后上传或者检查版本</pre>
 */
class UploadOrCheckRunnable implements Runnable {
    final ConnectThread task;

    UploadOrCheckRunnable(ConnectThread task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.parent.needUpload) {
            task.parent.doUpload();
        } else {
            task.parent.doCheckVersion();
        }
    }
}
