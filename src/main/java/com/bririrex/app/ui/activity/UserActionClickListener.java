/*
 * Forwards clicks on a row's action area to the activity's onActionClick, and other view ids are
 * ignored. The clicked view carries the row's UserViewHolder as its tag, set by UserListAdapter.
 */
package com.bririrex.app.ui.activity;

import android.view.View;

import com.bririrex.app.R;

class UserActionClickListener implements View.OnClickListener {

    final FavDetailUserActivity activity;
    UserActionClickListener(FavDetailUserActivity activity){
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_layout:
                activity.onActionClick(v);
                break;
            default:
                break;
        }

    }
}
