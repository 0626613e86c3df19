/*
 * Unfollows the row's user in the background through the account manager, reaching the user and
 * activity through the confirm listener and its AttentionClickHandler. On the main thread a
 * nonzero result shows a network error toast, and the list is redrawn in every case.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkClient;
import com.bririrex.app.ui.util.ToastUtils;

class UnfollowUserTask extends AsyncTask<Object, Void, Integer> {

    final UnfollowConfirmListener parent;
    UnfollowUserTask(UnfollowConfirmListener parent){
        this.parent = parent;
    }
    /**
     * Runs on a worker thread. The call differs from FollowUserTask's only in passing false as the
     * second argument.
     */
    protected Integer unfollowUser(Object... params) {
        // 取消关注
        return SdkClient.getInstance().accountMgr.changeAttention(parent.parent.holder.user, false, false);
    }
    
    protected void handleUnfollowResult(Integer result) {
        if (result != 0) {
            ToastUtils.show(R.string.net_error);
        }
        parent.parent.activity.adapter.notifyDataSetChanged();
    }

    @Override
    protected Integer doInBackground(Object... params) {
        return unfollowUser(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        handleUnfollowResult(result);
    }
}
