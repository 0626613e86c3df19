package com.bririrex.app.ui.activity.car;

import android.view.View;

/**
 * Cancel of the clear dialog: nothing is cleared.
 */
class ProgressCancelListener implements View.OnClickListener {

    final DeviceAdvancedSettingActivity activity;

    ProgressCancelListener(DeviceAdvancedSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.progressDialog = null;
    }
}
