/*
 * Opens the personal home page of the user in a tapped row, passing the User as a Parcelable
 * extra.
 */
package com.bririrex.app.ui.activity;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bririrex.app.sdk.bz.usermgr.model.account.User;

class UserItemClickListener implements AdapterView.OnItemClickListener {

    final FavDetailUserActivity activity;
    UserItemClickListener(FavDetailUserActivity activity){
        this.activity = activity;
    }
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        ListView actualListView = activity.listView.getRefreshableView();
        // The item comes from the adapter of the inner ListView wrapped by the pull-to-refresh
        // view. A null item opens nothing.
        User showUser = (User) actualListView.getAdapter().getItem(position);
        if (showUser != null) {
            Intent intent = new Intent(activity, PersonalHomePageActivity.class);
            // The cast picks the Parcelable overload of putExtra.
            intent.putExtra("show_user", (Parcelable) showUser);
            // SINGLE_TOP reuses the home page if it is already on top instead of stacking a copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivity(intent);
        }
    }
}
