/*
 * Feeds the comment list of an event detail screen from the activity's comments list, which it
 * reads on every call rather than copying. A null or empty list yields one placeholder row that
 * shows the empty layout. Otherwise each row shows avatar, nickname, an optional reply prefix,
 * time and a floor number counted down from the event's comment count. Every row's tappable views
 * share the activity's clickListener and carry the row holder as their tag.
 */
package com.bririrex.app.ui.activity;

import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.paiyouq.model.ResComment;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.sdk.utils.DateUtils;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.ui.util.SpanUtils;
import com.bririrex.app.ui.widget.CircleNetworkImageView;
import com.bririrex.app.ui.widget.emojicon.EmojiconTextView;

import java.text.MessageFormat;

class EventDetailCommentAdapter extends BaseAdapter {

	final EventDetailActivity activity;
	EventDetailCommentAdapter(EventDetailActivity activity){
		this.activity = activity;
	}
	@Override
	public int getCount() {
		// Reporting one row when there are no comments makes the list draw the empty-state layout
		// instead of nothing.
		if (activity.comments == null || activity.comments.isEmpty()) {
			return 1;
		}
		
		return activity.comments.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for the placeholder row of a null or empty list; otherwise the position
		// indexes activity.comments directly.
		if (activity.comments == null || activity.comments.isEmpty()) {
			return null;
		}
		
		return  activity.comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Logger.debug(EventDetailActivity.TAG, "position=" + position);
		CommentViewHolder holder = null;
		// A new row is inflated and its views cached once, while a recycled row reuses the holder
		// stored in its tag.
		if (convertView == null) {
            holder = new CommentViewHolder(activity);
            convertView = View.inflate(activity.getBaseContext(),
                    R.layout.event_comment_item, null);
            
            holder.emptyView = convertView.findViewById(R.id.commentlistview_emptydata_layout);
            holder.contentView = convertView.findViewById(R.id.comment_detail_content_layout);
            holder.userInfoView = convertView.findViewById(R.id.user_info_field);            
            holder.avatar = (CircleNetworkImageView) convertView.findViewById(R.id.commentmgr_listlayout_useravatar_imgview);
            holder.avatar.setDefaultImageResId(R.drawable.avatar_default_normal);
            holder.nickname = (EmojiconTextView)convertView.findViewById(R.id.commentmgr_listlayout_username_tv);
            holder.content = (EmojiconTextView)convertView.findViewById(R.id.commentmgr_listlayout_usercomment_tv);
            holder.time = (TextView) convertView.findViewById(R.id.commentmgr_listlayout_datatime_tv);
            holder.floorText = (TextView) convertView.findViewById(R.id.commentmgr_listlayout_floor_tv);
            holder.actionIcon = (ImageView)convertView.findViewById(R.id.evendetail_action_imgview);
            holder.designationIcon = (ImageView) convertView.findViewById(R.id.user_designation_icon);
            // The same holder is the tag of the action icon, the user info area and the avatar, so
            // the shared listener can get the row from whichever was tapped.
            holder.actionIcon.setOnClickListener(activity.clickListener);
            holder.actionIcon.setTag(holder);
            holder.userInfoView.setOnClickListener(activity.clickListener);
            holder.userInfoView.setTag(holder);
            holder.avatar.setOnClickListener(activity.clickListener);
            holder.avatar.setTag(holder);
            convertView.setTag(holder);
		}else {
            holder = (CommentViewHolder) convertView.getTag();
        }
		// Both visibilities are set in each branch because a recycled row may last have shown the
		// other state.
		if (activity.comments != null && !activity.comments.isEmpty()) {
			holder.emptyView.setVisibility(View.GONE);
			holder.contentView.setVisibility(View.VISIBLE);
			
			ResComment comment = activity.comments.get(position);
			// A comment without a user falls back to the default avatar and nickname, so a
			// recycled row does not keep an earlier commenter's.
			if (comment.user == null) {
				holder.avatar.setImageResource(R.drawable.avatar_default_normal);
				holder.nickname.setText(R.string.nick_name_default);
			}else {
				if (!StringUtils.isEmpty(comment.user.coverPath)) {
					holder.avatar.resetImage();
					holder.avatar.setImageUrl(comment.user.coverPath);
				}else {
					holder.avatar.setImageResource(R.drawable.avatar_default_normal);
				}
				holder.nickname.setString(comment.user.getShowNickName());
			}
			
            if (comment.replyToUser != null) {
                // A reply is shown as the reply label, the replied-to nickname colored with
                // replyNameColor, a space, and then the comment text.
                Spanned userSpanned = SpanUtils.toSpanned(
                        StringUtils.format(comment.replyToUser.getShowNickName()),
                        activity.replyNameColor);
                holder.content.setStrings(activity.replyLabel, userSpanned, " ", comment.comment);
            } else {
                holder.content.setString(comment.comment);
            }
        
            
            holder.time.setText(DateUtils.formatTime(activity.getBaseContext(), comment.commitDate));
            // Floors count down from the event's comment count. With commentCount 10, position 0
            // shows floor 10 and position 3 shows floor 7. The count is narrowed from long to int.
            int floor = (int)activity.eventResource.resfrag.commentCount;
            int realFloor = floor - position;
            // Passing the floor as a String keeps MessageFormat from formatting it as a grouped
            // number, so 1000 stays "1000" rather than "1,000".
            String floorText = MessageFormat.format(activity.getString(R.string.comment_floor), String.valueOf(realFloor));
            holder.floorText.setText(floorText);
            applyDesignationStyle(holder, comment.user);
            holder.position = position;

		}else {
			holder.emptyView.setVisibility(View.VISIBLE);
			holder.contentView.setVisibility(View.GONE);
		}
		return convertView;
	}

    /**
     * Only designation type 5 gets the icon and the blue nickname color. Every other type, and a
     * null user, gets gray and no icon.
     */
    private void applyDesignationStyle(CommentViewHolder holder, User user) {
        int designationIconResId = -1;
        int designationColorResId = R.color.color_808080;
        if (user != null) {
            switch (user.getShowDesignationType()) {
                case 5:
                    designationIconResId = R.drawable.v_ugcvideo;
                    designationColorResId = R.color.color_0b85ee;
                    break;
            }
        }
        // -1 marks "no icon", and real resource ids are positive, so this check separates the two.
        if (designationIconResId > 0) {
            holder.designationIcon.setVisibility(View.VISIBLE);
            holder.designationIcon.setImageResource(designationIconResId);
        } else {
            holder.designationIcon.setVisibility(View.GONE);
        }
        // The color is set on every bind because a recycled row keeps the color of the comment it
        // showed before.
        holder.nickname.setTextColor(activity.getResources().getColor(designationColorResId));
    }
}
