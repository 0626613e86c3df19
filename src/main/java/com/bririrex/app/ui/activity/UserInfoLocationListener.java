/*
 * Turns a location dialog choice into a LocationUpdateTask. It passes the item index as the task's
 * mode, plus the current location so a failure can restore it.
 */
package com.bririrex.app.ui.activity;

import android.content.DialogInterface;

import com.bririrex.app.sdk.utils.AsyncUtils;

class UserInfoLocationListener implements DialogInterface.OnClickListener {
    final UserInfoActivity activity;

    UserInfoLocationListener(UserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String oldLocation = activity.user.location;
        AsyncUtils.execute(new LocationUpdateTask(this, which, oldLocation));
    }
}
