/*
 * AsyncTask that shows a PendingDialog, calls deviceManager.setSettings with the request off the
 * UI thread, and shows a toast on failure. Subclasses add params in doInBackground or update views
 * in onPostExecute, then call through to these methods.
 */
package com.bririrex.app.ui.activity.car;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.device.model.DeviceSettingRequest;
import com.bririrex.app.ui.util.ToastUtils;
import com.bririrex.app.ui.widget.dialog.PendingDialog;

/**
 * Sends a setting to the camera; a failed send of the parking-mode switch (display type 7) puts the switch
 * back.
 */
class SendDeviceSettingTask extends AsyncTask<Object, Object, Boolean> {

    final DeviceAdvancedSettingActivity activity;
    final DeviceSettingRequest request;
    final int displayType;

    SendDeviceSettingTask(DeviceAdvancedSettingActivity activity, DeviceSettingRequest request, int displayType) {
        this.activity = activity;
        this.request = request;
        this.displayType = displayType;
    }

    @Override
    protected void onPreExecute() {
        // Stored in the activity's pendingDialog field, replacing any earlier dialog.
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
            // Display type 7 is the parking-mode switch; the tap already flipped it, so a failed
            // send toggles it back.
            if (displayType == 7) {
                activity.parkingModeSwitch.setChecked(!activity.parkingModeSwitch.isChecked());
            }
            ToastUtils.showShort(R.string.device_setting_failed);
        }
    }
}
