/*
 * Opens the profile of a tapped follow-list row. It reads the row's Attention and starts a
 * LoadUserTask that looks up the full user in the background.
 */
package com.bririrex.app.ui.activity;

import android.view.View;
import android.widget.AdapterView;

import com.bririrex.app.sdk.bz.usermgr.model.account.Attention;
import com.bririrex.app.sdk.utils.AsyncUtils;
import com.bririrex.app.sdk.utils.StringUtils;

class UserFollowItemClickListener implements AdapterView.OnItemClickListener {
    final UserFollowActivity activity;

    UserFollowItemClickListener(UserFollowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position given by onItemClick is applied to the ListView's own adapter.
        Attention attention = (Attention) activity.refreshListView.getRefreshableView().getAdapter().getItem(position);
        // Rows with no entry or an empty nickname are not opened.
        if (attention != null && !StringUtils.isEmpty(attention.nickName)) {
            AsyncUtils.execute(new LoadUserTask(this, attention));
        }
    }
}
