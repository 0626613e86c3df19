/*
 * On every result, whatever its data or exception, posts a set_fail toast to the UI thread, but
 * only while UserInfoActivity is in the foreground.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.sdk.bz.usermgr.callback.ResultCallback;

class UserInfoCallback extends ResultCallback {
    final UserInfoActivity activity;

    UserInfoCallback(UserInfoActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onResult(Object data, Exception e) {
        if (activity.isForeground()) {
            activity.runOnUiThread(new UserInfoToastRunnable(this));
        }
    }
}
