/*
 * Caches one fans_item row's child views together with the Attention bound to it, so the adapter
 * and click handlers can reach both through the view's tag.
 */
package com.bririrex.app.ui.activity;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririrex.app.sdk.bz.usermgr.model.account.Attention;
import com.bririrex.app.ui.widget.CircleNetworkImageView;
import com.bririrex.app.ui.widget.emojicon.EmojiconTextView;

class UserFollowViewHolder {
    public CircleNetworkImageView avatar;
    public EmojiconTextView nickName;
    public EmojiconTextView desc;
    public ImageView designationIcon;
    public ImageView sexIcon;
    public ImageView actionIcon;
    public TextView actionText;
    /**
     * Rebound on every getView, so it names the row the view shows now.
     */
    public Attention attention;
    public LinearLayout container;

}
