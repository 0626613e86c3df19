/*
 * Runs the base send with one extra param, written into the request just before sending.
 * onPostExecute reverts the switch first and then calls the base, so the loop-recording value
 * saved afterwards reflects the switch's final state.
 */
package com.bririrex.app.ui.activity.car;

import com.bririrex.app.sdk.bz.device.model.DeviceSettingRequest;
import com.bririrex.app.ui.widget.switcher.Switch;

/**
 * Sends a switch's setting (key = value, with the request's other params) to the camera. A failed
 * send puts the switch back. Loop recording is the app's own setting too and is kept on success.
 */
class SendSettingTask extends SendDeviceSettingTask {

    final String key;
    final String value;
    final Switch switchView;

    SendSettingTask(DeviceAdvancedSettingActivity activity, DeviceSettingRequest request, String key, String value,
                    int displayType, Switch switchView) {
        super(activity, request, displayType);
        this.key = key;
        this.value = value;
        this.switchView = switchView;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // isChecked already holds the tapped state here, which is the value stored before the
        // send.
        if (displayType == SettingsClickListener.TYPE_LOOP) {
            // kept before the camera's update refreshes the screen
            activity.sdCardSettings.config.loopRecording = switchView.isChecked();
        }
    }

    @Override
    protected Boolean doInBackground(Object... params) {
        // The put happens on the background thread right before setSettings, alongside any params
        // the caller already put.
        request.params.put(key, value);
        return super.doInBackground(params);
    }

    @Override
    protected void onPostExecute(Boolean ok) {
        // The tap already flipped the switch; toggling restores its previous state.
        if (!ok) {
            switchView.setChecked(!switchView.isChecked());
        }
        super.onPostExecute(ok);
        // Saved whether or not the send succeeded: a failed tap to on stores false, the reverted
        // state, so the stored value always matches the switch.
        if (displayType == SettingsClickListener.TYPE_LOOP) {
            activity.sdCardSettings.config.loopRecording = switchView.isChecked();
            activity.sdCardSettings.dao.update(activity.sdCardSettings.config);
        }
    }
}
