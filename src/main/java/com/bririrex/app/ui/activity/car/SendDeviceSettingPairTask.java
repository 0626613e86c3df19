package com.bririrex.app.ui.activity.car;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.device.model.DeviceSettingRequest;
import com.bririrex.app.ui.util.ToastUtils;
import com.bririrex.app.ui.widget.dialog.PendingDialog;

/**
 * Sends a choice setting (the option at index value) to the camera. The delay, which the camera's
 * settings do not report back, is shown from the choice.
 */
class SendDeviceSettingPairTask extends AsyncTask<Object, Object, Boolean> {

    final DeviceAdvancedSettingActivity activity;
    final int displayType;
    final int value;
    final DeviceSettingRequest request;

    SendDeviceSettingPairTask(DeviceAdvancedSettingActivity activity, int displayType, int value, DeviceSettingRequest request) {
        this.activity = activity;
        this.displayType = displayType;
        this.value = value;
        this.request = request;
    }

    @Override
    protected void onPreExecute() {
        activity.pendingDialog = new PendingDialog(activity);
        activity.pendingDialog.show();
    }

    @Override
    protected Boolean doInBackground(Object... params) {
        return activity.deviceManager.setSettings(activity.device, request);
    }

    @Override
    protected void onPostExecute(Boolean ok) {
        if (!ok) {
            ToastUtils.showShort(R.string.device_setting_failed);
        } else if (displayType == SettingsClickListener.TYPE_DELAY) {
            activity.delayText.setText(activity.getResources().getStringArray(R.array.delay_recording_options)[value]);
        }
    }
}
