/*
 * Reloads the shown user and then their fans count in the background. On the UI thread, it stores
 * the count on UserInfoActivity and redraws its views. A missing user or a transport failure
 * yields a count of 0.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;
import android.view.View;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkClient;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.sdk.transport.exception.TransportException;

class LoadUserInfoTask extends AsyncTask<Object, Object, Object> {
    final UserInfoActivity activity;

    LoadUserInfoTask(UserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return fetchInfo(objects);
    }

    @Override
    protected void onPostExecute(Object result) {
        applyFansCount((Integer) result);
    }

    protected Integer fetchInfo(Object... objects) {
        try {
            User user = SdkClient.getInstance().accountMgr.queryUser(activity.user);
            if (user != null) {
                // The refreshed user replaces activity.user before the count query, so both the
                // query and the later refreshView call use it.
                activity.user = user;
                return SdkClient.getInstance().accountMgr.userService.userApi.queryFansCount(activity.user.id);
            }
        } catch (TransportException e) {
            // A TransportException from either query is reported as a count of 0, the same result
            // as when no user is found.
            return 0;
        }
        return 0;
    }

    protected void applyFansCount(Integer count) {
        activity.fansCount = count;
        activity.refreshView();
        // A count of 0 shows a fixed string instead of the number and hides the indicator with
        // INVISIBLE, which keeps its layout space.
        if (count.intValue() == 0) {
            activity.fansCountText.setText(R.string.session_register_send);
            activity.fansIndicator.setVisibility(View.INVISIBLE);
        } else {
            activity.fansCountText.setText(String.valueOf(count));
            activity.fansIndicator.setVisibility(View.VISIBLE);
        }
    }
}
