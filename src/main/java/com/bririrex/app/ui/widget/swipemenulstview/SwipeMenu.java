/*
 * An ordered list of items; SwipeMenuListView builds a fresh one each time it binds a row and
 * turns each item into a button.
 */
package com.bririrex.app.ui.widget.swipemenulstview;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons a row shows when swiped to the left.
 */
public class SwipeMenu {
    final List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }
}
