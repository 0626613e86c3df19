/*
 * Fetches one page of the users a target user follows, ten per page, in the background and hands
 * it to the activity's adapter. Page 1 replaces the shown list; any later page is appended to it.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.sdk.SdkClient;
import com.bririrex.app.sdk.bz.usermgr.model.account.Attention;

import java.util.List;

class LoadFollowListTask extends AsyncTask<Object, Object, Object> {
    final UserFollowActivity activity;
    final int pageIndex;

    LoadFollowListTask(UserFollowActivity activity, int pageIndex) {
        this.activity = activity;
        this.pageIndex = pageIndex;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return fetchFollowList(objects);
    }

    @Override
    protected void onPostExecute(Object result) {
        applyResult((List<Attention>) result);
    }

    protected void applyResult(List<Attention> attentions) {
        // The pull-to-refresh indicator is stopped even when the fetch returned null; in that case
        // the list is left as it was.
        activity.refreshListView.onRefreshComplete();
        if (attentions != null) {
            if (pageIndex == 1) {
                activity.adapter.setData(attentions, false);
            } else {
                activity.adapter.setData(attentions, true);
            }
        }
    }

    protected List<Attention> fetchFollowList(Object... objects) {
        // Page size is fixed at 10, and pageIndex is the value captured at construction, not the
        // activity's counter at the time of the call.
        return SdkClient.getInstance().accountMgr.queryFollowList(activity.targetUser, pageIndex, 10);
    }
}
