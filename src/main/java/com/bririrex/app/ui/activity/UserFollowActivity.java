/*
 * Lists the users a user follows, with the same page and target rules as the fans screen, but with
 * its work split into helper classes. Loading goes through LoadFollowListTask, pulls through
 * FollowRefreshListener and row taps through UserFollowItemClickListener. The follow button goes
 * to onAttentionClick. It either runs FollowTask directly or shows a confirm dialog, whose
 * UnfollowAttentionConfirmListener dismisses it and starts UnfollowTask. pageIndex starts at 1,
 * the page loaded first.
 */
package com.bririrex.app.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkClient;
import com.bririrex.app.sdk.bz.usermgr.model.account.Attention;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.sdk.utils.AsyncUtils;
import com.bririrex.app.ui.widget.dialog.ConfirmDialog;
import com.bririrex.app.ui.widget.dialog.DialogFactory;
import com.bririrex.app.ui.widget.pulltorefresh.PullToRefreshBase;
import com.bririrex.app.ui.widget.pulltorefresh.RefreshMode;

import java.util.ArrayList;

/**
 * The users a user follows, 10 a page: the signed-in user's, or the "show_user" extra's.
 */
public class UserFollowActivity extends AppCompatActivity {

    User targetUser;
    boolean isSelf;
    int pageIndex = 1;
    UserFollowAdapter adapter;
    PullToRefreshBase<ListView> refreshListView;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attention_list);
        setTitle(R.string.user_follows);
        User current = SdkClient.getInstance().accountMgr.getCurrentUser();
        targetUser = getIntent().hasExtra("show_user") ? (User) getIntent().getParcelableExtra("show_user") : current;
        isSelf = targetUser.equals(current);
        adapter = new UserFollowAdapter(this, new ArrayList<Attention>());
        refreshListView = (PullToRefreshBase<ListView>) findViewById(R.id.attention_list);
        // Only pulls from the end of the list trigger a load.
        refreshListView.setMode(RefreshMode.PULL_FROM_END);
        refreshListView.setPullRefreshListener(new FollowRefreshListener(this));
        refreshListView.getRefreshableView().setAdapter(adapter);
        refreshListView.getRefreshableView().setOnItemClickListener(new UserFollowItemClickListener(this));
        loadFollowUserList(pageIndex);
    }

    void loadFollowUserList(int page) {
        AsyncUtils.execute(new LoadFollowListTask(this, page));
    }

    /** A row not followed is followed at once; a followed row is unfollowed after a confirm. */
    void onAttentionClick(View v) {
        UserFollowViewHolder holder = (UserFollowViewHolder) v.getTag();
        // attentionType 0 means the row is not followed, so it is followed without asking.
        if (holder.attention.attentionType == 0) {
            AsyncUtils.execute(new FollowTask(this, holder));
        } else {
            ConfirmDialog dialog = DialogFactory.createConfirmDialog(this, getString(R.string.unfollow_confirm));
            // The listener holds the dialog so it can dismiss it before the unfollow starts.
            dialog.setConfirmListener(new UnfollowAttentionConfirmListener(this, dialog, holder));
            dialog.show();
        }
    }
}
