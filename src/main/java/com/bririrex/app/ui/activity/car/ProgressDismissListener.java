/*
 * Confirm button of the format dialog. The format call blocks on the camera, so it runs on the SDK
 * executor. Its result is ignored; progress is followed only through the later SD card update.
 */
package com.bririrex.app.ui.activity.car;

import android.view.View;

import com.bririrex.app.sdk.SdkClient;

/**
 * Confirm of the format dialog: formats the camera's SD card in the background. The card's update
 * starts the format wait.
 */
class ProgressDismissListener implements View.OnClickListener {

    final DeviceAdvancedSettingActivity activity;

    ProgressDismissListener(DeviceAdvancedSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        SdkClient.getInstance().executor.submit(new Runnable() {
            @Override
            public void run() {
                activity.deviceManager.formatSdCard(activity.device);
            }
        });
    }
}
