/*
 * Applies the chosen sex to the user and its label at once, then saves it in the background. The
 * previous value is passed along so SexUpdateTask can roll back on failure.
 */
package com.bririrex.app.ui.activity;

import android.content.DialogInterface;

import com.bririrex.app.sdk.utils.AsyncUtils;

class UserInfoSexListener implements DialogInterface.OnClickListener {
    final UserInfoActivity activity;

    UserInfoSexListener(UserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        int sex = activity.user.sex;
        // which serves directly as both the sex value and the sexLabels index.
        activity.user.sex = which;
        activity.sexText.setText(activity.sexLabels[activity.user.sex]);
        AsyncUtils.execute(new SexUpdateTask(this, sex));
    }
}
