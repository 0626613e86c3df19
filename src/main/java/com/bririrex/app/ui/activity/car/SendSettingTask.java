package com.bririrex.app.ui.activity.car;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.device.model.DeviceSettingRequest;
import com.bririrex.app.ui.util.ToastUtils;
import com.bririrex.app.ui.widget.dialog.PendingDialog;
import com.bririrex.app.ui.widget.switcher.Switch;

/**
 * Sends a switch's setting (key = value, with the request's other params) to the camera. A failed
 * send puts the switch back. Loop recording is the app's own setting too and is kept on success.
 */
class SendSettingTask extends AsyncTask<Object, Object, Boolean> {

    final DeviceAdvancedSettingActivity activity;
    final DeviceSettingRequest request;
    final String key;
    final String value;
    final int displayType;
    final Switch switchView;

    SendSettingTask(DeviceAdvancedSettingActivity activity, DeviceSettingRequest request, String key, String value,
                    int displayType, Switch switchView) {
        this.activity = activity;
        this.request = request;
        this.key = key;
        this.value = value;
        this.displayType = displayType;
        this.switchView = switchView;
    }

    @Override
    protected void onPreExecute() {
        activity.pendingDialog = new PendingDialog(activity);
        activity.pendingDialog.show();
        if (displayType == SettingsClickListener.TYPE_LOOP) {
            // kept before the camera's update refreshes the screen
            activity.sdCardSettings.config.loopRecording = switchView.isChecked();
        }
    }

    @Override
    protected Boolean doInBackground(Object... params) {
        request.params.put(key, value);
        return activity.deviceManager.setSettings(activity.device, request);
    }

    @Override
    protected void onPostExecute(Boolean ok) {
        if (!ok) {
            switchView.setChecked(!switchView.isChecked());
            ToastUtils.showShort(R.string.device_setting_failed);
        }
        if (displayType == SettingsClickListener.TYPE_LOOP) {
            activity.sdCardSettings.config.loopRecording = switchView.isChecked();
            activity.sdCardSettings.dao.update(activity.sdCardSettings.config);
        }
    }
}
