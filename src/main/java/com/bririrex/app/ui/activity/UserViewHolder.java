/*
 * Caches the views of one user row so UserListAdapter can rebind recycled rows without looking up
 * views again.
 */
package com.bririrex.app.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.ui.widget.CircleNetworkImageView;
import com.bririrex.app.ui.widget.emojicon.EmojiconTextView;

public class UserViewHolder {
    public CircleNetworkImageView avatar;
    public EmojiconTextView nickname;
    public ImageView designationIcon;
    public ImageView genderIcon;
    public EmojiconTextView description;
    public ImageView attentionIcon;
    public TextView attentionText;
    public LinearLayout actionLayout;
    /**
     * The User this row was last bound to. getView sets it on every bind, and the follow, unfollow
     * and attention handlers read it from here rather than from the list position.
     */
    public User user;
    public View contactContainer;
    public TextView phoneText;
    public TextView deleteText;
    public View selfMarker;
    final FavDetailUserActivity activity;
    public UserViewHolder(FavDetailUserActivity activity){
        this.activity = activity;
    }
}
