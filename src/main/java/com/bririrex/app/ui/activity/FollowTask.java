/*
 * Sends a follow request for one list row in the background. Back on the UI thread, it shows a
 * failure toast for any non-zero code and redraws that row's follow button through the activity's
 * adapter.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkClient;
import com.bririrex.app.ui.util.ToastUtils;

class FollowTask extends AsyncTask<Object, Object, Object> {
    final UserFollowActivity activity;
    final UserFollowViewHolder holder;

    FollowTask(UserFollowActivity userFollowActivity, UserFollowViewHolder holder) {
        super();
        activity = userFollowActivity;
        this.holder = holder;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return follow(objects);
    }

    @Override
    protected void onPostExecute(Object result) {
        onFollowResult((Integer) result);
    }

    protected Integer follow(Object... objects) {
        // Returns the SDK's integer code; onFollowResult treats 0 as success and every other value
        // as failure.
        return SdkClient.getInstance().accountMgr.updateAttention(holder.attention, true, false);
    }

    protected void onFollowResult(Integer retCode) {
        if (retCode != 0) {
            ToastUtils.showShort(R.string.set_fail);
        }
        // Runs after success and failure alike, so the button always matches whatever state
        // holder.attention holds once the call has returned.
        activity.adapter.updateActionView(holder);
    }
}
