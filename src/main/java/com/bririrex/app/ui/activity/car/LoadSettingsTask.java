/*
 * Does the same background refresh as ReloadDeviceTask, but afterwards always redraws the settings
 * views instead of closing the screen when the refresh fails.
 */
package com.bririrex.app.ui.activity.car;

/**
 * Reads the camera's settings and SD card, then shows them.
 */
class LoadSettingsTask extends ReloadDeviceTask {

    LoadSettingsTask(DeviceAdvancedSettingActivity activity) {
        super(activity);
    }

    @Override
    protected void onPostExecute(Boolean ok) {
        activity.refreshViews();
    }
}
