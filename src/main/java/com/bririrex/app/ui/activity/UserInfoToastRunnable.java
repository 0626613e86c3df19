/*
 * Shows the set_fail message as a long toast; UserInfoCallback posts it to the UI thread.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.R;
import com.bririrex.app.ui.util.ToastUtils;

class UserInfoToastRunnable implements Runnable {
    final UserInfoCallback callback;

    UserInfoToastRunnable(UserInfoCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        ToastUtils.showLong(R.string.set_fail);
    }
}
