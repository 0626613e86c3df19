/*
 * Forwards taps on a follow row's button container to UserFollowActivity.onAttentionClick with the
 * tapped view. Clicks from any other view id are ignored.
 */
package com.bririrex.app.ui.activity;

import android.view.View;

import com.bririrex.app.R;

class UserFollowViewClickListener implements View.OnClickListener {
    final UserFollowActivity activity;

    UserFollowViewClickListener(UserFollowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.attention_button_container:
                activity.onAttentionClick(v);
                break;
            default:
                break;
        }
    }
}
