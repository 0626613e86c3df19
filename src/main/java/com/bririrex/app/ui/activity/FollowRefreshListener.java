/*
 * Pulling the follow list up loads its next page, while pulling down does nothing. The page
 * counter lives on UserFollowActivity and is shared with it.
 */
package com.bririrex.app.ui.activity;

import android.widget.ListView;

import com.bririrex.app.ui.widget.pulltorefresh.PullRefreshListener;
import com.bririrex.app.ui.widget.pulltorefresh.PullToRefreshBase;

class FollowRefreshListener implements PullRefreshListener<ListView> {
    final UserFollowActivity activity;

    FollowRefreshListener(UserFollowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPullDown(PullToRefreshBase<ListView> refreshView) {
    }

    @Override
    public void onPullUp(PullToRefreshBase<ListView> refreshView) {
        // The counter is raised before the load, so after page 1 the next pull asks for page 2,
        // and so on.
        activity.pageIndex++;
        activity.loadFollowUserList(activity.pageIndex);
    }
}
