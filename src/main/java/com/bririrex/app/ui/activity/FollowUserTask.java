/*
 * Follows the user of one list row in the background through the account manager, then redraws the
 * list on the main thread. The row's AttentionClickHandler supplies both the user and the activity
 * whose adapter is refreshed.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkClient;
import com.bririrex.app.ui.util.ToastUtils;

class FollowUserTask extends AsyncTask<Object, Void, Integer> {
    final AttentionClickHandler parent;
    FollowUserTask(AttentionClickHandler parent){
        this.parent = parent;
    }
    protected Integer followUser(Object... params) {
        // Runs on a worker thread and returns the account manager's result code, which
        // handleFollowResult reads with 0 as success.
        return SdkClient.getInstance().accountMgr
                .changeAttention(parent.holder.user, true, false);
    }


    protected void handleFollowResult(Integer result) {
        // A nonzero code shows a toast and leaves the user's state; on success the user is marked
        // followed (1).
        if (result != 0) {
            ToastUtils.show(R.string.net_error);
        } else {
            parent.holder.user.attentionType = 1;
        }
        // The list is redrawn in both cases so the row's label matches attentionType.
        parent.activity.adapter.notifyDataSetChanged();
    }

    @Override
    protected Integer doInBackground(Object... params) {
        return followUser(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        handleFollowResult(result);
    }
    
}
