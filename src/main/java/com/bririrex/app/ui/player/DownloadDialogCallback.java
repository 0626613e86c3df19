/*
 * Shows the save-success toast when a download started from NetworkMediaController's dialog
 * finishes, naming the file by the name captured at construction rather than the one onSaved
 * receives.
 */
package com.bririrex.app.ui.player;

import com.bririrex.app.R;
import com.bririrex.app.ui.util.ToastUtils;
import com.bririrex.app.ui.widget.dialog.DownloadListener;

class DownloadDialogCallback implements DownloadListener {
	final NetworkMediaController controller;
	final String fileName;

	DownloadDialogCallback(NetworkMediaController controller,String fileName) {
		this.controller = controller;
		this.fileName = fileName;
	}

    @Override
    public void onSaved(String fileName) {
        ToastUtils.show(String.format(controller.activity.getString(R.string.server_save_url_file_success),
                this.fileName));
    }
}
