/*
 * Builds the swipe menu for each user row with one remove item, using the removal background and
 * icon and sized by the activity's menuItemWidth. As the only item it has index 0, which
 * UserSwipeMenuItemListener maps to the remove dialog.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.R;
import com.bririrex.app.ui.widget.swipemenulstview.SwipeMenu;
import com.bririrex.app.ui.widget.swipemenulstview.SwipeMenuCreator;
import com.bririrex.app.ui.widget.swipemenulstview.SwipeMenuItem;

class UserSwipeMenuCreator implements SwipeMenuCreator {

    final FavDetailUserActivity activity;
    UserSwipeMenuCreator(FavDetailUserActivity activity){
        this.activity = activity;
    }
    @Override
    public void create(SwipeMenu menu) {
        SwipeMenuItem openItem = new SwipeMenuItem(activity);
        openItem.setBackground(activity.getResources().getDrawable(R.drawable.swipe_remove_bg));
        openItem.setWidth(activity.menuItemWidth);
        openItem.setIcon(R.drawable.swipe_remove_icon);
        menu.addMenuItem(openItem);
    }
}
