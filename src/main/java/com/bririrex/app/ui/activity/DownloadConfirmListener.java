/*
 * Confirm button of the no-Wi-Fi download prompt. It closes the dialog and then runs the same
 * steps as the direct branch of DownloadCallback.startDownload: it sets updateState to 1, wires
 * the download listener, shows the progress view with an (n/m) title and starts the download.
 */
package com.bririrex.app.ui.activity;

import android.view.View;

import com.bririrex.app.R;
import com.bririrex.app.ui.widget.dialog.ConfirmDialog;

import java.util.List;

/**
 * <pre>非wifi下载确认事件处理</pre>
 */
class DownloadConfirmListener implements View.OnClickListener {

    final DownloadCallback parent;

    final ConfirmDialog promptDialog;

    DownloadConfirmListener(DownloadCallback callback, ConfirmDialog dialog) {
        this.parent = callback;
        this.promptDialog = dialog;
    }

    @Override
    public void onClick(View p1) {
        // The dialog is dismissed here because it was created with autoDismiss off.
        this.promptDialog.dismiss();
        this.parent.activity.updateState = 1;
        this.parent.activity.refreshState(false);
        // downListener must be set before startDownload, since the handler's finish message checks
        // it for null.
        this.parent.activity.updateMgr.downListener = this.parent.activity.downListener;
        this.parent.activity.showProgressView(true, true);

        String loadTitle = this.parent.activity.getString(R.string.version_update_downloading);
        List updateList = this.parent.activity.updateMgr.getUpdateList(true);
        int updateCount = updateList.size();
        int downingNum = updateCount - this.parent.activity.updateMgr.getUpdateList(false).size() + 1;
        loadTitle += "(" + downingNum + "/" + updateCount + ")";
        this.parent.activity.downPanel.updateProgressAndText(0, loadTitle, "");
        this.parent.activity.updateMgr.startDownload();
    }
}
