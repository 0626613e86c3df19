/*
 * Connects the pull-to-refresh list to paging. Pulling the header loads page 1 without changing
 * activity.page. Pulling the footer advances activity.page by one and loads that page.
 */
package com.bririrex.app.ui.activity;

import android.widget.ListView;

import com.bririrex.app.ui.widget.pulltorefresh.OnPullRefreshListener;
import com.bririrex.app.ui.widget.pulltorefresh.PullToRefreshBase;

class UserListRefreshListener implements OnPullRefreshListener<ListView> {

    final FavDetailUserActivity activity;
    UserListRefreshListener(FavDetailUserActivity activity){
        this.activity = activity;
    }
    @Override
    public void onHeaderRefresh(PullToRefreshBase<ListView> refreshView) {
        activity.loadUsers(1);
    }

    @Override
    public void onFooterRefresh(PullToRefreshBase<ListView> refreshView) {
        activity.page += 1;
        activity.loadUsers(activity.page);
    }
}
