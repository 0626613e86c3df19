/*
 * Carries the chosen option's index next to the request. After the base handling, a successful
 * delay choice sets delayText to that option's label.
 */
package com.bririrex.app.ui.activity.car;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.device.model.DeviceSettingRequest;

/**
 * Sends a choice setting (the option at index value) to the camera. The delay, which the camera's
 * settings do not report back, is shown from the choice.
 */
class SendDeviceSettingPairTask extends SendDeviceSettingTask {

    final int value;

    SendDeviceSettingPairTask(DeviceAdvancedSettingActivity activity, int displayType, int value, DeviceSettingRequest request) {
        super(activity, request, displayType);
        this.value = value;
    }

    @Override
    protected void onPostExecute(Boolean ok) {
        super.onPostExecute(ok);
        // value indexes delay_recording_options, so it must lie within that array: picking the
        // third option sends "2" and shows element 2.
        if (ok && displayType == SettingsClickListener.TYPE_DELAY) {
            activity.delayText.setText(activity.getResources().getStringArray(R.array.delay_recording_options)[value]);
        }
    }
}
