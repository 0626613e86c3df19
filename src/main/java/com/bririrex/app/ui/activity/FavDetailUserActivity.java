/*
 * Shows an event's user list and connects the pull-to-refresh wrapper and the swipe-menu list
 * inside it to listener objects, each given this activity. onCreate reads the intent extras first,
 * because the listeners and the first LoadUsersTask read eventId, listType and the flags from
 * these package-private fields. Rows come from UserListAdapter. Loading runs off the main thread
 * through AsyncUtils, one page per call, starting at page 1. Removing a user goes through a reason
 * dialog whose confirm listener receives that row's User.
 */
package com.bririrex.app.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.sdk.utils.AsyncUtils;
import com.bririrex.app.ui.widget.dialog.InputDialog;
import com.bririrex.app.ui.widget.pulltorefresh.PullToRefreshBase;
import com.bririrex.app.ui.widget.swipemenulstview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The users of an event, 15 a page: those who like it ("list_type" 1) or its participants. Extras:
 * "event_id", "list_type", "can_manage" (the viewer runs the event), "contact_visible",
 * "marked_user_id".
 */
public class FavDetailUserActivity extends AppCompatActivity {

    static final String TAG = "FavDetailUserActivity";

    long eventId;
    int listType;
    int page = 1;
    int loadMoreThreshold = 15;
    long markedUserId;
    int menuItemWidth;
    List<User> users = new ArrayList<User>();
    UserListAdapter adapter;
    PullToRefreshBase<ListView> listView;
    private boolean manage;
    private boolean contactVisible;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_users);
        eventId = getIntent().getLongExtra("event_id", 0);
        listType = getIntent().getIntExtra("list_type", 0);
        manage = getIntent().getBooleanExtra("can_manage", false);
        contactVisible = getIntent().getBooleanExtra("contact_visible", false);
        // -1 when the extra is absent.
        markedUserId = getIntent().getLongExtra("marked_user_id", -1);
        menuItemWidth = getResources().getDimensionPixelSize(R.dimen.swipe_menu_item_width);
        adapter = new UserListAdapter(this);
        listView = (PullToRefreshBase<ListView>) findViewById(R.id.event_user_list);
        listView.setOnPullRefreshListener(new UserListRefreshListener(this));
        // The wrapper's inner view is the SwipeMenuListView, so the menu creator, adapter and item
        // listeners are set on that inner list, not on the wrapper.
        SwipeMenuListView list = (SwipeMenuListView) listView.getRefreshableView();
        list.setMenuCreator(new UserSwipeMenuCreator(this));
        list.setOnMenuItemClickListener(new UserSwipeMenuItemListener(this));
        list.setAdapter(adapter);
        list.setOnItemClickListener(new UserItemClickListener(this));
        // Only starts the load in the background; onCreate returns before any user arrives.
        loadUsers(page);
    }

    boolean canManage() {
        return manage;
    }

    boolean isContactVisible() {
        return contactVisible;
    }

    void loadUsers(int page) {
        AsyncUtils.execute(new LoadUsersTask(this, page));
    }

    void onActionClick(View v) {
        // Each row's action view carries its UserViewHolder as its tag; the handler is run at once
        // with true, with no dialog in between.
        new AttentionClickHandler(this, (UserViewHolder) v.getTag()).onResult(true);
    }

    /** Asks the reason for removing the row's user; an empty reason keeps the dialog open. */
    void showRemoveUserDialog(int position) {
        InputDialog dialog = new InputDialog(this, getString(R.string.remove_user_reason), "");
        dialog.autoDismiss = false;
        // The User is looked up by position now, so the listener keeps that user even if the list
        // changes before confirm.
        dialog.setConfirmListener(new ReasonSubmitClickListener(this, dialog, adapter.getUser(position)));
        dialog.show();
    }
}
