/*
 * Fills the avatar, nickname and location from a User parcelable. This happens both at creation
 * and when a running instance receives a new intent, so one instance can switch between users
 * without being recreated.
 */
package com.bririrex.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.ui.widget.CircleNetworkImageView;
import com.bririrex.app.ui.widget.emojicon.EmojiconTextView;

/**
 * A user's home page: shows the user passed as the "show_user" extra.
 */
public class PersonalHomePageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_home_page);
        showUser(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        showUser(intent);
    }

    private void showUser(Intent intent) {
        User user = intent.getParcelableExtra("show_user");
        CircleNetworkImageView avatar = (CircleNetworkImageView) findViewById(R.id.home_page_avatar);
        // An empty cover path resets the avatar instead of loading an image, so the view never
        // keeps the previous user's picture.
        if (StringUtils.isEmpty(user.coverPath)) {
            avatar.resetImage();
        } else {
            avatar.setImageUrl(user.coverPath);
        }
        ((EmojiconTextView) findViewById(R.id.home_page_nick_name)).setString(user.getShowNickName());
        ((TextView) findViewById(R.id.home_page_location)).setText(user.location);
    }
}
