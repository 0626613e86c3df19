package com.bririrex.app.ui.activity;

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
        // This is the only swipe item, so it sits at index 0, the index UserSwipeMenuItemListener
        // treats as remove.
        SwipeMenuItem openItem = new SwipeMenuItem(activity);
        openItem.setBackground(activity.getResources().getDrawable(2130838952));
        openItem.setWidth(activity.menuItemWidth);
        openItem.setIcon(2130839574);
        menu.addMenuItem(openItem);
    }
}
