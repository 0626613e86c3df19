/*
 * Fetches the feedback strings on a background thread, then puts them into FeedBackActivity's
 * adapter on the main thread, reaching the activity through the callback.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkClient;
import com.bririrex.app.ui.util.ToastUtils;

import java.util.List;

/**
 * Loads the feedback from the server and shows it; a failure keeps what is shown and toasts.
 */
class FeedbackTask extends AsyncTask<Object, Void, List<String>> {
    final FeedbackRefreshCallback parent;

    FeedbackTask(FeedbackRefreshCallback parent) {
        this.parent = parent;
    }

    @Override
    protected List<String> doInBackground(Object... params) {
        return SdkClient.getInstance().accountMgr.userService.userApi.queryFeedback();
    }

    @Override
    protected void onPostExecute(List<String> feedback) {
        if (feedback == null) {
            ToastUtils.show(R.string.net_error);
            return;
        }
        // Clear and then addAll replace the whole list, so repeated refreshes never duplicate
        // rows; an empty result leaves the list empty.
        parent.activity.adapter.clear();
        parent.activity.adapter.addAll(feedback);
    }
}
