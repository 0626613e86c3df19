/*
 * Cancel handler for the no-Wi-Fi download prompt built in DownloadCallback: it ignores its
 * argument, ends the updating state and returns null.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.sdk.common.Callback;

/**
 * <pre>非wifi下载取消事件处理</pre>
 */
class CancelCallback implements Callback {

    final DownloadCallback parent;

    CancelCallback(DownloadCallback callback) {
        this.parent = callback;
    }

    @Override
    public Object call(Object obj) {
        this.parent.activity.setUpdating(false);
        return null;
    }
}
