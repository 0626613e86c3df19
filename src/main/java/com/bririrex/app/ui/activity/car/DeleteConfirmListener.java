/*
 * Handles the confirm button of the dialog that deleteCurrent opens. It deletes the file, then
 * updates the controller's list, pager and host file list, or shows a failure toast.
 */
package com.bririrex.app.ui.activity.car;

import android.view.View;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkClient;
import com.bririrex.app.ui.util.ToastUtils;
import com.bririrex.app.ui.widget.dialog.ConfirmDialog;

class DeleteConfirmListener implements View.OnClickListener{
	
    final String path;
    final ConfirmDialog dialog;
    final DevFileMediaController owner;

    DeleteConfirmListener(DevFileMediaController controller, String path, ConfirmDialog confirmDialog) {
    	owner = controller;
    	this.path = path;
    	dialog = confirmDialog;
    }
    
    @Override
    public void onClick(View v) {
        // The choice between the video and image delete calls is made at click time, while path
        // was fixed when the dialog opened.
        boolean ok = owner.currentMedia.isVideo() ? SdkClient.getInstance().localResService.deleteVideo(path) : SdkClient.getInstance().localResService.deleteImage(path);
        if (ok) {
            ToastUtils.showShort(R.string.file_delete_success);
            owner.mediaList.remove(owner.currentMedia);
            owner.pagerAdapter.notifyDataSetChanged();
            owner.devPlayer.refreshFileList(true);
            if(owner.mediaList.isEmpty())owner.activity.finish();
        } else {
            ToastUtils.showShort(R.string.file_delete_failed);
        }
        dialog.dismiss();
        // The dialog closes and isDeleting clears on both outcomes.
        owner.isDeleting = false;
    }

}
