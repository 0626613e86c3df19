/*
 * A second callback pair PullToRefreshBase calls for the same pulls, each time before the
 * OnPullRefreshListener calls.
 */
package com.bririrex.app.ui.widget.pulltorefresh;

import android.view.View;

/**
 * Told when a pull-to-refresh view is pulled down from its top or up from its bottom.
 */
public interface PullRefreshListener<V extends View> {

    void onPullDown(PullToRefreshBase<V> refreshView);

    void onPullUp(PullToRefreshBase<V> refreshView);
}
