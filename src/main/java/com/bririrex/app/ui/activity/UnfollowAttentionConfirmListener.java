/*
 * This is the confirm-button listener for UserFollowActivity's unfollow dialog. It carries the
 * activity, the dialog and the row's holder, and passes itself whole to UnfollowTask, which runs
 * through AsyncUtils.
 */
package com.bririrex.app.ui.activity;

import android.view.View;

import com.bririrex.app.sdk.utils.AsyncUtils;
import com.bririrex.app.ui.widget.dialog.ConfirmDialog;

class UnfollowAttentionConfirmListener implements View.OnClickListener {
    final UserFollowActivity activity;
    final ConfirmDialog dialog;
    final UserFollowViewHolder holder;

    UnfollowAttentionConfirmListener(UserFollowActivity activity, ConfirmDialog dialog, UserFollowViewHolder holder) {
        this.activity = activity;
        this.dialog = dialog;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // The dialog closes first. The unfollow for this row's attention then runs in the
        // background.
        dialog.dismiss();
        AsyncUtils.execute(new UnfollowTask(this));
    }
}
