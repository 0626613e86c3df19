/*
 * Reloads feedback whenever the callback fires, whatever the boolean result, by starting a new
 * FeedbackTask that gets this callback and through it the activity.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.sdk.utils.AsyncUtils;
import com.bririrex.app.ui.util.ResultCallback;

class FeedbackRefreshCallback  extends ResultCallback {

    final FeedBackActivity activity;
    FeedbackRefreshCallback(FeedBackActivity activity){
        this.activity = activity;
    }
    @Override
    public void onResult(boolean result) {
        FeedbackTask task = new FeedbackTask(this);
        AsyncUtils.execute(task);
    }
}
