/*
 * Forwards taps on a fans row's follow button container to UserFansActivity.onAttentionClick with
 * the tapped view. Clicks from any other view id are ignored.
 */
package com.bririrex.app.ui.activity;

import android.view.View;

import com.bririrex.app.R;

class UserFansViewClickListener implements View.OnClickListener {
    final UserFansActivity activity;

    UserFansViewClickListener(UserFansActivity activity) {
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
