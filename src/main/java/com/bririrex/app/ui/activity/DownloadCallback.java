/*
 * Network-check and confirm callback that starts downloading the update files. When the flag
 * passed in is true, the download begins at once. When it is false, a confirm dialog showing the
 * total download size comes first, and its buttons hand off to DownloadConfirmListener or
 * CancelCallback. Starting a download sets updateState to 1, attaches the activity's download
 * listener to the update manager, shows the progress panel with an (n/m) title and then calls
 * updateMgr.startDownload.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.net.NetCheckCallback;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.ui.widget.dialog.ConfirmDialog;
import com.bririrex.app.ui.widget.dialog.DialogFactory;

import java.util.List;

/**
 * <pre>下载事件回调处理</pre>
 */
class DownloadCallback implements NetCheckCallback {

    final UpdateActivity activity;

    DownloadCallback(UpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onCheck(boolean isTap, boolean netMobile) {
        // The download starts only when both flags are true, and that same result is returned.
        if (isTap && netMobile) {
            startDownload(netMobile);
        }
        return isTap && netMobile;
    }

    @Override
    public boolean isCancel() {
        return false;
    }

    @Override
    public void onSetting(int setting) {
    }

    @Override
    public void onConfirm(boolean isYes, boolean is2GOr3G) {
        if (isYes) {
            startDownload(is2GOr3G);
        } else {
            this.activity.setUpdating(false);
        }
    }

    /**
     * 开始下载升级文件
     */
    void startDownload(boolean is2GOr3G) {
        Logger.debug("UpdateAcitvity", "doDown");
        if (is2GOr3G) {
            this.activity.updateState = 1;
            this.activity.refreshState(false);
            this.activity.updateMgr.downListener = this.activity.downListener;
            this.activity.showProgressView(true, true);

            String loadTitle = this.activity.getString(R.string.version_update_downloading);
            List updateList = this.activity.updateMgr.getUpdateList(true);
            int updateCount = updateList.size();
            // Example: 3 entries in the list returned for true and 2 in the list for false give 3
            // - 2 + 1 = 2, so the title ends with (2/3).
            int downingNum = updateCount - this.activity.updateMgr.getUpdateList(false).size() + 1;
            loadTitle += "(" + downingNum + "/" + updateCount + ")";
            this.activity.downPanel.updateProgressAndText(0, loadTitle, "");
            this.activity.updateMgr.startDownload();
        } else {
            long size = this.activity.updateMgr.getTotalSize();
            String sizeStr = FileUtils.formatSize(size);
            String msgStr = String.format(this.activity.getString(R.string.nowifi_update_tip_cancel), sizeStr);
            final ConfirmDialog promptDialog = DialogFactory.createConfirmDialog(this.activity, msgStr);
            // The dialog stays open when tapped; DownloadConfirmListener dismisses it itself.
            promptDialog.autoDismiss = false;
            promptDialog.setConfirmListener(new DownloadConfirmListener(this, promptDialog));
            promptDialog.setCancelListener(v -> new CancelCallback(this).call(v));
            promptDialog.show();
        }
    }

}
