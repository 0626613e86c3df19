package com.bririrex.app.ui.activity.car;

import android.os.AsyncTask;

/**
 * Reads the camera's settings and SD card, then shows them.
 */
class LoadSettingsTask extends AsyncTask<Object, Object, Boolean> {

    final DeviceAdvancedSettingActivity activity;

    LoadSettingsTask(DeviceAdvancedSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Boolean doInBackground(Object... params) {
        return activity.deviceManager.refresh(activity.device);
    }

    @Override
    protected void onPostExecute(Boolean ok) {
        activity.refreshViews();
    }
}
