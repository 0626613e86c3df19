/*
 * Turns a tap on swipe menu item 0 into the activity's remove dialog for the swiped row's
 * position, and other indexes do nothing. Both branches return false.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.ui.widget.swipemenulstview.OnMenuItemClickListener;
import com.bririrex.app.ui.widget.swipemenulstview.SwipeMenu;

class UserSwipeMenuItemListener implements OnMenuItemClickListener {

    final FavDetailUserActivity activity;
    UserSwipeMenuItemListener(FavDetailUserActivity activity){
        this.activity = activity;
    }
    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
        switch (index) {
            case 0:
                activity.showRemoveUserDialog(position);
                return false;
            default:
                return false;
        }
    }
}
