/*
 * Row holder for the fans list; the activity passed in is not kept.
 */
package com.bririrex.app.ui.activity;

/**
 * A fans row's view cache: the follow row's views, on the fans screen.
 */
class UserFansViewHolder extends UserFollowViewHolder {

    UserFansViewHolder(UserFansActivity activity) {
    }
}
