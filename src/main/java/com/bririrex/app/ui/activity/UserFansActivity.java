/*
 * Lists a user's fans a page at a time in a pull-to-refresh list that loads only from the end.
 * onCreate picks the target user and loads page 1. Each pull up raises pageIndex and loads that
 * page on an AsyncTask, whose onPostExecute ends the refresh and hands the rows to the adapter. A
 * row's follow button goes to onAttentionClick, which runs updateAttention in the background and
 * then lets the adapter redraw that row.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkClient;
import com.bririrex.app.sdk.bz.usermgr.model.account.Attention;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.sdk.utils.AsyncUtils;
import com.bririrex.app.ui.util.ToastUtils;
import com.bririrex.app.ui.widget.dialog.ConfirmDialog;
import com.bririrex.app.ui.widget.dialog.DialogFactory;
import com.bririrex.app.ui.widget.pulltorefresh.PullRefreshListener;
import com.bririrex.app.ui.widget.pulltorefresh.PullToRefreshBase;
import com.bririrex.app.ui.widget.pulltorefresh.RefreshMode;

import java.util.ArrayList;
import java.util.List;

/**
 * A user's fans, 10 a page, loaded as the follow list is: the signed-in user's, or the
 * "show_user" extra's. Each row's button follows or unfollows the fan.
 */
public class UserFansActivity extends AppCompatActivity implements PullRefreshListener<ListView> {

    User targetUser;
    boolean isSelf;
    int pageIndex = 1;
    UserFansAdapter adapter;
    PullToRefreshBase<ListView> refreshListView;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attention_list);
        setTitle(R.string.user_fans);
        User current = SdkClient.getInstance().accountMgr.getCurrentUser();
        targetUser = getIntent().hasExtra("show_user") ? (User) getIntent().getParcelableExtra("show_user") : current;
        isSelf = targetUser.equals(current);
        adapter = new UserFansAdapter(this, new ArrayList<Attention>());
        refreshListView = (PullToRefreshBase<ListView>) findViewById(R.id.attention_list);
        // Loads happen only on pulls from the end, which is why onPullDown does nothing.
        refreshListView.setMode(RefreshMode.PULL_FROM_END);
        refreshListView.setPullRefreshListener(this);
        refreshListView.getRefreshableView().setAdapter(adapter);
        loadFansList(pageIndex);
    }

    @Override
    public void onPullDown(PullToRefreshBase<ListView> refreshView) {
    }

    @Override
    public void onPullUp(PullToRefreshBase<ListView> refreshView) {
        // pageIndex is raised before the load and never rolled back, so each pull asks for the
        // next page whatever the previous load returned.
        pageIndex++;
        loadFansList(pageIndex);
    }

    void loadFansList(final int page) {
        AsyncUtils.execute(new AsyncTask<Object, Object, List<Attention>>() {
            @Override
            protected List<Attention> doInBackground(Object... params) {
                // Each page holds 10 rows. The captured page argument is used rather than
                // pageIndex, so a later pull cannot change which page this task fetches.
                return SdkClient.getInstance().accountMgr.queryFansList(targetUser, page, 10);
            }

            @Override
            protected void onPostExecute(List<Attention> fans) {
                refreshListView.onRefreshComplete();
                // Page 1 replaces the rows and later pages are appended. For example, with
                // pageIndex at 3 this calls setData(fans, true).
                adapter.setData(fans, page != 1);
            }
        });
    }

    /** As on the follow list: a fan not followed is followed at once, else unfollowed after a confirm. */
    void onAttentionClick(View v) {
        final UserFansViewHolder holder = (UserFansViewHolder) v.getTag();
        // attentionType 0 means the fan is not followed. Any other value takes the confirm path.
        if (holder.attention.attentionType == 0) {
            updateAttention(holder, true);
        } else {
            final ConfirmDialog dialog = DialogFactory.createConfirmDialog(this, getString(R.string.unfollow_confirm));
            dialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    updateAttention(holder, false);
                }
            });
            dialog.show();
        }
    }

    private void updateAttention(final UserFansViewHolder holder, final boolean follow) {
        AsyncUtils.execute(new AsyncTask<Object, Object, Integer>() {
            @Override
            protected Integer doInBackground(Object... params) {
                // The final false is passed through unchanged. A return of 0 is read as success.
                return SdkClient.getInstance().accountMgr.updateAttention(holder.attention, follow, false);
            }

            @Override
            protected void onPostExecute(Integer retCode) {
                // Any nonzero code shows a toast. The row is redrawn either way.
                if (retCode != 0) {
                    ToastUtils.showShort(R.string.set_fail);
                }
                adapter.updateActionView(holder);
            }
        });
    }
}
