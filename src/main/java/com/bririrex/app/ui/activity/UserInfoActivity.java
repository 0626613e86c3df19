/*
 * Shows and edits the signed-in user's profile. onCreate binds the views and row clicks, fills
 * them from the current user object, then starts LoadUserInfoTask in the background. Every row tap
 * goes through one onClick switch. Nick name opens an input dialog, sex and location open pick
 * lists handled by UserInfoSexListener and UserInfoLocationListener, and the follows and fans rows
 * open their list screens. The nick name edit changes the shared user object first and then sends
 * it through accountMgr.updateUser with a UserInfoCallback.
 */
package com.bririrex.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkClient;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.sdk.utils.AsyncUtils;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.ui.widget.CircleNetworkImageView;
import com.bririrex.app.ui.widget.dialog.InputDialog;
import com.bririrex.app.ui.widget.emojicon.EmojiconTextView;

/**
 * The signed-in user's profile: nick name, sex, location and fans count.
 */
public class UserInfoActivity extends AbsActionbarActivity implements View.OnClickListener {

    User user;
    int fansCount;
    String[] sexLabels;
    CircleNetworkImageView avatarView;
    EmojiconTextView nickNameText;
    TextView sexText;
    TextView locationText;
    TextView fansCountText;
    View fansIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        sexLabels = getResources().getStringArray(R.array.sex_labels);
        avatarView = (CircleNetworkImageView) findViewById(R.id.user_avatar);
        nickNameText = (EmojiconTextView) findViewById(R.id.user_nick_name);
        sexText = (TextView) findViewById(R.id.user_sex);
        locationText = (TextView) findViewById(R.id.user_location);
        fansCountText = (TextView) findViewById(R.id.user_fans_count);
        fansIndicator = findViewById(R.id.user_fans_indicator);
        findViewById(R.id.user_nick_name_row).setOnClickListener(this);
        findViewById(R.id.user_sex_row).setOnClickListener(this);
        findViewById(R.id.user_location_row).setOnClickListener(this);
        findViewById(R.id.user_follows_row).setOnClickListener(this);
        findViewById(R.id.user_fans_row).setOnClickListener(this);
        user = SdkClient.getInstance().accountMgr.getCurrentUser();
        // The current user is shown at once, so the screen has content while LoadUserInfoTask
        // runs.
        refreshView();
        AsyncUtils.execute(new LoadUserInfoTask(this));
    }

    boolean isForeground() {
        return isActivityShowing();
    }

    void refreshView() {
        // An empty cover path resets the avatar instead of loading a URL.
        if (StringUtils.isEmpty(user.coverPath)) {
            avatarView.resetImage();
        } else {
            avatarView.setImageUrl(user.coverPath);
        }
        nickNameText.setString(user.getShowNickName());
        // user.sex indexes sex_labels directly, so it must lie within the array's range.
        sexText.setText(sexLabels[user.sex]);
        // An empty location shows the hint string instead.
        locationText.setText(StringUtils.isEmpty(user.location) ? getString(R.string.str_person_location_hint) : user.location);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_nick_name_row:
                final InputDialog dialog = new InputDialog(this, getString(R.string.user_nick_name), user.nickName);
                dialog.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An empty entry is ignored, and the name stays as it was.
                        if (!StringUtils.isEmpty(dialog.getInput())) {
                            // The name is changed and shown before updateUser is called, so the
                            // screen shows it without waiting for the callback.
                            user.nickName = dialog.getInput();
                            nickNameText.setString(user.nickName);
                            SdkClient.getInstance().accountMgr.updateUser(user, new UserInfoCallback(UserInfoActivity.this));
                        }
                    }
                });
                dialog.show();
                break;
            case R.id.user_sex_row:
                new AlertDialog.Builder(this).setItems(sexLabels, new UserInfoSexListener(this)).show();
                break;
            case R.id.user_location_row:
                new AlertDialog.Builder(this).setItems(R.array.user_location_options, new UserInfoLocationListener(this)).show();
                break;
            case R.id.user_follows_row:
                // No show_user extra is passed, so both list screens open for the signed-in user.
                startActivity(new Intent(this, UserFollowActivity.class));
                break;
            case R.id.user_fans_row:
                startActivity(new Intent(this, UserFansActivity.class));
                break;
        }
    }
}
