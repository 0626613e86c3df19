/*
 * Cancel button of the format confirm dialog: it only clears the activity's formatConfirmDialog
 * reference, and no request reaches the camera.
 */
package com.bririrex.app.ui.activity.car;

import android.view.View;

/**
 * Cancel of the format dialog: the SD card is left as it is.
 */
class ProgressCancelListener implements View.OnClickListener {

    final DeviceAdvancedSettingActivity activity;

    ProgressCancelListener(DeviceAdvancedSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.formatConfirmDialog = null;
    }
}
