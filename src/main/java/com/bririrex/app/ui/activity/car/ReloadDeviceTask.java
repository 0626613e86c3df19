/*
 * doInBackground calls deviceManager.refresh for the activity's device off the UI thread.
 * onPostExecute finishes the activity only when the refresh failed and the device also reports
 * itself disconnected; a failed read of a camera that is still connected keeps the screen open.
 */
package com.bririrex.app.ui.activity.car;

import android.os.AsyncTask;

/**
 * Reads the camera's state again; the update reaches the screen as a device update. A camera that
 * no longer answers closes the screen.
 */
class ReloadDeviceTask extends AsyncTask<Object, Object, Boolean> {

    final DeviceAdvancedSettingActivity activity;

    ReloadDeviceTask(DeviceAdvancedSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Boolean doInBackground(Object... params) {
        return activity.deviceManager.refresh(activity.device);
    }

    @Override
    protected void onPostExecute(Boolean ok) {
        if (!ok && !activity.device.isConnected) {
            activity.finish();
        }
    }
}
