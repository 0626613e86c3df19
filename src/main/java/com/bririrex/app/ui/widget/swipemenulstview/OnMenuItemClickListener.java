/*
 * The callback from SwipeMenuListView's menu buttons; returning false, or having no listener at
 * all, closes the menu.
 */
package com.bririrex.app.ui.widget.swipemenulstview;

/**
 * Told which button (index) of which row's (position) swipe menu was tapped. True keeps the menu
 * open.
 */
public interface OnMenuItemClickListener {
    boolean onMenuItemClick(int position, SwipeMenu menu, int index);
}
