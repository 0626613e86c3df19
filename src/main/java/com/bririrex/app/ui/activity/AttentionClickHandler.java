/*
 * Toggles following of the user shown in one list row when the callback fires, and the boolean
 * result is not read. An attentionType of 0 starts a FollowUserTask at once. Any other value first
 * asks for confirmation, and only the confirm button starts the unfollow.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.R;
import com.bririrex.app.sdk.utils.AsyncUtils;
import com.bririrex.app.ui.util.ResultCallback;
import com.bririrex.app.ui.widget.dialog.ConfirmDialog;
import com.bririrex.app.ui.widget.dialog.DialogFactory;

class AttentionClickHandler extends ResultCallback {

    final FavDetailUserActivity activity;
    final UserViewHolder holder;
    AttentionClickHandler(FavDetailUserActivity activity, UserViewHolder holder){
        this.activity = activity;
        this.holder = holder;
    }
    
    @Override
    public void onResult(boolean result) {
        // 当前未关注
        if (holder.user.attentionType == 0) {
            FollowUserTask task = new FollowUserTask(this);
            AsyncUtils.execute(task);
        } else {
            // 再次确认取消关注
            ConfirmDialog confirmDialog = DialogFactory.createConfirmDialog(activity,
                    activity.getString(R.string.unfollow_confirm));
            // The listener gets this handler so the unfollow task can reach the row's user and the
            // activity through it. It also gets the dialog so it can dismiss it first.
            confirmDialog.setConfirmListener(new UnfollowConfirmListener(this,confirmDialog));
            confirmDialog.show();
        }
    }
}
