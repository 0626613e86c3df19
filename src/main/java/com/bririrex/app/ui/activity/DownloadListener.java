/*
 * Download progress listener that forwards each event to the activity's handler as a message: 1
 * for start, 2 for bytes received, 3 for a finished file and 4 for an error. UpdateHandler then
 * does the UI work on its own thread.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.sdk.transport.exception.TransportError;
import com.bririrex.app.sdk.transport.listener.DownloadProgressListener;
import com.bririrex.app.sdk.utils.Logger;

/**
 * <pre>下载监听</pre>
 */
class DownloadListener extends DownloadProgressListener {

    final UpdateActivity activity;

    DownloadListener(UpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart(long size) {
        // The file's number is counted now, while it is the one being downloaded.
        int downingNum = this.activity.updateMgr.getUpdateList(true).size() - this.activity.updateMgr.getUpdateList(false).size() + 1;
        // The size goes in as the message object, boxed to Long, and the handler casts it back.
        // arg1 carries the file number.
        this.activity.handler.sendMessage(this.activity.handler.obtainMessage(1, downingNum, 0, size));
    }

    @Override
    public boolean onDownSize(long recvedSize) {
        this.activity.handler.sendMessage(this.activity.handler.obtainMessage(2, recvedSize));
        return false;
    }

    @Override
    public void onSavePath(String savePath) {

    }

    @Override
    public void onError(TransportError error) {
        // The error is sent along, but case 4 of the handler does not read it.
        this.activity.handler.sendMessage(this.activity.handler.obtainMessage(4, error));
    }

    @Override
    public void onFinish(String updateFile) {
        Logger.info("UpdateAcitvity", "onFinish(String downedFile) " + updateFile);
        this.activity.handler.sendMessage(this.activity.handler.obtainMessage(3, updateFile));
    }
}
