/*
 * The callback pair PullToRefreshBase calls after a pull qualifies: the header method for a pull
 * down, the footer method for a pull up.
 */
package com.bririrex.app.ui.widget.pulltorefresh;

import android.view.View;

/**
 * Told when a pull-to-refresh view's header (pulled down) or footer (pulled up) asks to refresh.
 */
public interface OnPullRefreshListener<V extends View> {

    void onHeaderRefresh(PullToRefreshBase<V> refreshView);

    void onFooterRefresh(PullToRefreshBase<V> refreshView);
}
