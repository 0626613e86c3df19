/*
 * Click handler for a confirm dialog in LocalMediaController. It either saves the capture in
 * progress or asks the local resource service to commit the capture at path, closes the activity
 * on success, and dismisses the dialog either way.
 */
package com.bririrex.app.ui.player;

import android.view.View;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkClient;
import com.bririrex.app.ui.util.ToastUtils;
import com.bririrex.app.ui.widget.dialog.ConfirmDialog;

class ExitClickListener implements View.OnClickListener {
	final LocalMediaController controller;
	final String path;
	final ConfirmDialog dialog;

	ExitClickListener(LocalMediaController controller,String path, final ConfirmDialog dlg) {
		this.controller = controller;
		this.path=path;
		this.dialog=dlg;
	}

	public void onClick(View v) {
	if(controller.isCapturing){ 
		controller.saveCapture();
		ToastUtils.showRes(R.string.video_capture_success);
		controller.activity.finish();
	}else{	
		// When the commit fails, the activity stays open and only a not-complete toast is shown.
		if(SdkClient.getInstance().localResService.commitCapture(this.path)){
			ToastUtils.showRes(R.string.video_capture_success);
			controller.activity.finish();
		}else{
			ToastUtils.showRes(R.string.video_has_not_complete);
		}
	}
		this.dialog.dismiss();
	}
}
