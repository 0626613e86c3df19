/*
 * Sends an unfollow request in the background for the row held by an
 * UnfollowAttentionConfirmListener. It then updates the follow list on the UI thread.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkClient;
import com.bririrex.app.ui.util.ToastUtils;

class UnfollowTask extends AsyncTask<Object, Object, Object> {
    final UnfollowAttentionConfirmListener parent;

    UnfollowTask(UnfollowAttentionConfirmListener parent) {
        this.parent = parent;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return unfollow(objects);
    }

    @Override
    protected void onPostExecute(Object result) {
        onUnfollowResult((Integer) result);
    }

    protected Integer unfollow(Object... objects) {
        // Same SDK call as FollowTask, but with the second flag false; the integer result is 0 on
        // success.
        return SdkClient.getInstance().accountMgr.updateAttention(parent.holder.attention, false, false);
    }

    protected void onUnfollowResult(Integer retCode) {
        // Own lists (isSelf) drop the row once the unfollow succeeded; otherwise the row's button
        // is redrawn.
        if (retCode != 0) {
            ToastUtils.showShort(R.string.set_fail);
        }
        // Both conditions are needed: a failed unfollow on one's own list falls through to a
        // redraw, so the row stays.
        if (parent.activity.isSelf && retCode == 0) {
            parent.activity.adapter.removeAttention(parent.holder.attention);
        } else {
            parent.activity.adapter.updateActionView(parent.holder);
        }
    }
}
