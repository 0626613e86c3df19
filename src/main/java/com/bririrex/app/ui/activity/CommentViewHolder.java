/*
 * Caches the views of one comment row so EventDetailCommentAdapter can rebind a recycled row
 * without looking up its views again.
 */
package com.bririrex.app.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririrex.app.ui.widget.CircleNetworkImageView;
import com.bririrex.app.ui.widget.emojicon.EmojiconTextView;

public class CommentViewHolder {
    final EventDetailActivity activity;
    public View emptyView;
    public View contentView;
    public View userInfoView;
    public CircleNetworkImageView avatar;
    public EmojiconTextView content;
    public ImageView actionIcon;
    public ImageView designationIcon;
    public EmojiconTextView nickname;
    public TextView time;
    /**
     * Written on each bind of a real comment, so a listener that gets this holder from a view tag
     * can tell which comment was tapped.
     */
    public int position;
    public TextView floorText;
    
    public CommentViewHolder(EventDetailActivity activity) {
        this.activity = activity;
    }
}
