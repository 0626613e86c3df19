package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.sdk.SdkClient;
import com.bririrex.app.ui.util.ToastUtils;

class FollowUserTask extends AsyncTask<Object, Void, Integer> {
    final AttentionClickHandler parent;
    FollowUserTask(AttentionClickHandler parent){
        this.parent = parent;
    }
    protected Integer followUser(Object... params) {
        int result = SdkClient.getInstance().accountMgr
                .changeAttention(parent.holder.user, true, false);
        return Integer.valueOf(result);
    }


    protected void handleFollowResult(Integer result) {
        if (result != 0) {
            ToastUtils.show(2131166024);
        }
        // The user is marked as followed (1) even when the request returned a nonzero code. A
        // failure only shows a toast.
        parent.holder.user.attentionType = 1;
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
