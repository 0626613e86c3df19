package com.bririrex.app.ui.activity;

/**
 * A fans row's view cache: the follow row's views, on the fans screen.
 */
class UserFansViewHolder extends UserFollowViewHolder {
    final UserFansActivity activity;

    UserFansViewHolder(UserFansActivity activity) {
        this.activity = activity;
    }
}
