/*
 * Performs one background login of the activity's camera device through the three-argument
 * deviceManager login and returns the result. This class takes no further action on that result.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.sdk.SdkClient;

class LiveQueryTask extends AsyncTask<Object, Void, Boolean> {
    final LivePlayerActivity activity;

    LiveQueryTask(LivePlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Boolean doInBackground(Object... params) {
        return SdkClient.getInstance().deviceManager.login(activity.camera.getDevice(),
                1, "");
    }
}
