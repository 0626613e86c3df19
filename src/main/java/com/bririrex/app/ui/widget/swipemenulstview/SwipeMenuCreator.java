/*
 * Called once per row bind with an empty menu to fill.
 */
package com.bririrex.app.ui.widget.swipemenulstview;

/**
 * Fills the swipe menu of a row.
 */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
