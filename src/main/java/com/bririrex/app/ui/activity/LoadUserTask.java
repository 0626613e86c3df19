/*
 * Turns a tapped follow-list entry into a full user by looking it up by id in the background, then
 * opens the personal home page for that user. Nothing happens when the lookup returns null.
 */
package com.bririrex.app.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Parcelable;

import com.bririrex.app.sdk.SdkClient;
import com.bririrex.app.sdk.bz.usermgr.model.account.Attention;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;

class LoadUserTask extends AsyncTask<Object, Object, Object> {
    final UserFollowItemClickListener parent;
    final Attention attention;

    LoadUserTask(UserFollowItemClickListener parent, Attention attention) {
        this.parent = parent;
        this.attention = attention;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return fetchUser(objects);
    }

    @Override
    protected void onPostExecute(Object result) {
        openProfile((User) result);
    }

    protected User fetchUser(Object... objects) {
        return SdkClient.getInstance().accountMgr.queryUserById(attention.id);
    }

    protected void openProfile(User user) {
        if (user != null) {
            Intent profile = new Intent(parent.activity, PersonalHomePageActivity.class);
            // The user travels under the "show_user" key as a Parcelable, so this cast requires
            // User to implement Parcelable.
            profile.putExtra("show_user", (Parcelable) user);
            // SINGLE_TOP reuses the home page if it is already on top of the task instead of
            // stacking a second copy.
            profile.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            parent.activity.startActivity(profile);
        }
    }
}
