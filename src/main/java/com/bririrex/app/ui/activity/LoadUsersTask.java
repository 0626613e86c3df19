/*
 * Fetches one page of an event's users in the background and merges it into the activity's list on
 * the main thread. The activity's listType picks the source, and the current list size decides
 * whether pulling up to load more stays enabled.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.sdk.SdkClient;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.sdk.request.error.RequestException;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.ui.widget.pulltorefresh.RefreshMode;

import java.util.List;

class LoadUsersTask extends AsyncTask<Object, Void, List<User>> {

    final FavDetailUserActivity activity;
    final int page;
    
    LoadUsersTask(FavDetailUserActivity activity, int page){
        this.activity = activity;
        this.page = page;
    }

    protected List<User> loadUsers(Object... params) {
        List<User> users = null;
        try {
            // listType 1 reads from favUserApi, and every other value reads from eventUserApi with
            // an extra argument of 1. Both ask for 15 users per page.
            switch (activity.listType) {
                case 1:
                    users = SdkClient.getInstance().accountMgr.eventService.favUserApi.queryUsers(activity.eventId, page, 15);
                    break;
                default:
                    users = SdkClient.getInstance().accountMgr.eventService.eventUserApi.queryUsers(activity.eventId, page, 15, 1);
                    break;
            }
        } catch (RequestException e) {
            // On a request error the result stays null, so applyUsers only ends the refresh.
            Logger.error(FavDetailUserActivity.TAG,e);
        }

        return users;
    }

    protected void applyUsers(List<User> users) {
        // Ended first so the pull indicator stops even when the load failed.
        activity.listView.onRefreshComplete();
        if (users != null) {
            // The size is taken before this page is added. For example, with loadMoreThreshold at
            // 15 and 15 users already shown, both ends can pull; with fewer, only pulling from the
            // start is allowed.
            if (activity.users.size() >= activity.loadMoreThreshold) {
                activity.listView.setMode(RefreshMode.BOTH);
            } else {
                activity.listView.setMode(RefreshMode.PULL_FROM_START);
            }
            
            activity.adapter.addUsers(users);
        }
    }

    @Override
    protected List<User> doInBackground(Object... params) {
        return loadUsers(params);
    }

    @Override
    protected void onPostExecute(List<User> result) {
        applyUsers(result);
    }
    
}
