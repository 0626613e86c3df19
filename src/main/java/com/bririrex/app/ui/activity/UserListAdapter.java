/*
 * Binds the activity's users list to the rows of an event user list and merges new pages into that
 * list. getView caches row views in a UserViewHolder, records the row's User on it, then runs the
 * binders for profile, follow state, designation, delete label and contact. Each binder sets every
 * visibility it touches, since recycled rows keep the last row's state. addUsers appends unseen
 * users, replaces the list with a deduplicated copy and redraws, while removeUserById only edits
 * the list, so its caller redraws.
 */
package com.bririrex.app.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkClient;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.ui.widget.CircleNetworkImageView;
import com.bririrex.app.ui.widget.emojicon.EmojiconTextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class UserListAdapter extends BaseAdapter {

    final FavDetailUserActivity activity;
    UserListAdapter(FavDetailUserActivity activity){
        this.activity = activity;
    }
    @Override
    public Object getItem(int position) {
        // Delegates to getUser, which indexes activity.users directly and so throws for a position
        // outside it.
        return getUser(position);
    }

    @Override
    public int getCount() {
        // Read live from the activity on every call, so the list must not be null, and changes
        // show after notifyDataSetChanged.
        return activity.users.size();
    }

    public User getUser(int pos) {
        return activity.users.get(pos);
    }

    
    //获取当前项ID 
    @Override
    public long getItemId(int pos) { 
    return pos; 
    } 
    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        User user = activity.users.get(pos);
        UserViewHolder userViewHolder;
        if (convertView == null) {
            userViewHolder = new UserViewHolder(activity);
            // Each new row gets its own UserActionClickListener, and the action layout carries the
            // holder so the click can find the row's user.
            convertView = View.inflate(activity, R.layout.event_user_item, null);
            userViewHolder.avatar = (CircleNetworkImageView) convertView.findViewById(R.id.icon_iv_item);
            userViewHolder.nickname = (EmojiconTextView) convertView.findViewById(R.id.name_tv_item);
            userViewHolder.designationIcon = (ImageView) convertView.findViewById(R.id.user_designation_icon);
            userViewHolder.genderIcon = (ImageView) convertView.findViewById(R.id.gender_type_iv_item);
            userViewHolder.description = (EmojiconTextView) convertView.findViewById(R.id.description_tv_item);
            userViewHolder.attentionIcon = (ImageView) convertView.findViewById(R.id.attention_iv_item);
            userViewHolder.attentionText = (TextView) convertView.findViewById(R.id.attention_tv_item);
            userViewHolder.actionLayout = (LinearLayout) convertView.findViewById(R.id.action_layout);
            userViewHolder.contactContainer = convertView.findViewById(R.id.contact_phone_layout);
            userViewHolder.phoneText = (TextView) convertView.findViewById(R.id.contact_phone_text);
            userViewHolder.deleteText = (TextView) convertView.findViewById(R.id.delete_user_text);
            userViewHolder.selfMarker = convertView.findViewById(R.id.is_self_layout);
            userViewHolder.actionLayout.setTag(userViewHolder);
            userViewHolder.actionLayout.setOnClickListener(new UserActionClickListener(activity));
            convertView.setTag(userViewHolder);
        } else {
            userViewHolder = (UserViewHolder)convertView.getTag();
        }
        
        // Set before binding because bindDeleteButton and bindContact read the user from the
        // holder, and the click handlers use it later.
        userViewHolder.user = user;
        Logger.debug(FavDetailUserActivity.TAG, "USER=" + user.toString());
        
        bindUserInfo(user, userViewHolder);
        bindAttentionState(userViewHolder, user);
        applyDesignationStyle(userViewHolder, user);
        bindDeleteButton(userViewHolder);
        bindContact(userViewHolder);
        
        return convertView;
    }

    private void bindUserInfo(User user, UserViewHolder userViewHolder) {
        // The check is on nickName, but the text shown comes from getShowNickName.
        if (!StringUtils.isEmpty(user.nickName)) {
            userViewHolder.nickname.setString(user.getShowNickName());
        }else {
            userViewHolder.nickname.setString(activity.getString(R.string.nick_name_default));
        }
        if (!StringUtils.isEmpty(user.des)) {
            userViewHolder.description.setString(user.des);
        }else {
            userViewHolder.description.setString(activity.getString(R.string.person_desc_default));
        }
        if (!StringUtils.isEmpty(user.coverPath)) {
            userViewHolder.avatar.setImageUrl(user.coverPath);
        }else {
            userViewHolder.avatar.setImageResource(R.drawable.avatar_default_normal);
        }
        // sex 2 shows the male icon and 1 the female icon, and any other value hides the icon.
        if (user.sex == 2) {
            userViewHolder.genderIcon.setVisibility(View.VISIBLE);
            userViewHolder.genderIcon.setImageResource(R.drawable.male);
        }else if (user.sex == 1) {
            userViewHolder.genderIcon.setVisibility(View.VISIBLE);
            userViewHolder.genderIcon.setImageResource(R.drawable.female);
        }else {
            userViewHolder.genderIcon.setVisibility(View.GONE);
        }
    }

    /**
     * The delete label shows only on the row whose user id equals markedUserId, and only when the
     * activity allows managing.
     */
    private void bindDeleteButton(UserViewHolder userViewHolder) {
        // 删除按钮
        if (userViewHolder.user != null && userViewHolder.user.id == activity.markedUserId && activity.canManage()) {
            userViewHolder.deleteText.setVisibility(View.VISIBLE);
        } else {
            userViewHolder.deleteText.setVisibility(View.GONE);
        }
    }

    private void bindContact(UserViewHolder userViewHolder) {
        // Without both contact visibility and manage rights the row shows the description. With
        // both, the formatted phone replaces it.
        if (!activity.isContactVisible() || !activity.canManage()) {
            userViewHolder.contactContainer.setVisibility(View.GONE);
            userViewHolder.description.setVisibility(View.VISIBLE);
            return;
        }
        Logger.debug(FavDetailUserActivity.TAG, "phoneNo=" + userViewHolder.user.getTemporaryContact());
        userViewHolder.contactContainer.setVisibility(View.VISIBLE);
        userViewHolder.phoneText.setText(formatPhone(userViewHolder.user.getTemporaryContact()));
        userViewHolder.description.setVisibility(View.GONE);
    }

	/**
	 * The signed-in user's own row hides the follow controls and shows the self marker. With no
	 * signed-in user, every row shows the controls.
	 */
	public void bindAttentionState(UserViewHolder userViewHolder, User user) {
		// 是当前用户
        if (SdkClient.getInstance().accountMgr.getCurrentUser() != null && user.id == SdkClient.getInstance().accountMgr.getCurrentUser().id) {
            userViewHolder.actionLayout.setVisibility(View.GONE);
            userViewHolder.attentionIcon.setVisibility(View.GONE);
            userViewHolder.attentionText.setVisibility(View.GONE);
            userViewHolder.selfMarker.setVisibility(View.VISIBLE);
        } else {
            userViewHolder.selfMarker.setVisibility(View.GONE);
            userViewHolder.actionLayout.setVisibility(View.VISIBLE);
            userViewHolder.attentionText.setVisibility(View.VISIBLE);
            userViewHolder.attentionIcon.setVisibility(View.VISIBLE);
            // attentionType 1 and 2 share the label and color and differ only in icon. Every other
            // value shows the other label in dark text.
            switch (user.attentionType) {
                case 1://已关注
                    userViewHolder.attentionText.setText(R.string.str_attention_removed);
                    userViewHolder.attentionText.setTextColor(activity
                            .getResources().getColor(
                            		R.color.cc08008));
                    userViewHolder.attentionIcon.setBackgroundResource(R.drawable.attention_plus);
                    break;
                case 2:
                    userViewHolder.attentionText.setText(R.string.str_attention_removed);
                    userViewHolder.attentionText.setTextColor(activity
                            .getResources().getColor(
                            		R.color.cc08008));
                    userViewHolder.attentionIcon.setBackgroundResource(R.drawable.attention_mutual);
                    
                    break;

                default:
                    userViewHolder.attentionText.setText(R.string.str_fans_attention_mutual);
                    userViewHolder.attentionText.setTextColor(activity
                            .getResources().getColor(R.color.color_232323));
                    userViewHolder.attentionIcon
                            .setBackgroundResource(R.drawable.btn_bg_accept_friends);
                    break;
            }
        }
	}
    
    
    private String formatPhone(String phone) {
        // Null or empty input becomes "", so setText never gets null.
        if (StringUtils.isEmpty(phone)) {
            phone = "";
        } else {
            if (phone.contains("-")) {
                // Keeps the part after the last hyphen, so "12-345" gives "345". String.split
                // drops trailing empty parts, so "123-" gives "123", and "-" alone yields an empty
                // array, which leaves "-" unchanged.
                String[] num = phone.split("-");
                if (num.length > 0) {
                    phone = num[num.length - 1];
                }
            }
           
        }
        return phone;
    }

    /**
     * contains relies on User.equals, so a user already present is skipped. The dedup pass below
     * also catches matches by loginName or id.
     */
    public void addUsers(List<User> users) {
        if (users != null) {
            Iterator<User> it = users.iterator();
            while (it.hasNext()) {
                User user = it.next();
                if (!activity.users.contains(user)) {
                    activity.users.add(user);
                }
            }
            // For a nonempty list removeDuplicates returns a new ArrayList, so activity.users then
            // refers to a different object than before this call.
            activity.users = removeDuplicates(activity.users);
            notifyDataSetChanged();
        }
    }
    
    /**
     * Two users match when the earlier one's loginName equals the later one's, or, when the
     * earlier loginName is null, when their ids match. For each match the earlier user is
     * collected, and null entries are collected too.
     */
    private  List<User> removeDuplicates(List<User> list) {
        if (list == null || list.size() == 0) {
            return list;
        }
        
        List<User> res = new ArrayList<User>();
        res.addAll(list);
        
        List<User> sameUsers = new ArrayList<User>();
        
        for (int i = 0; i < res.size(); i++) {
            User user = res.get(i);
            if (user == null) {
                sameUsers.add(user);
                continue;
            }
            for (int j = i + 1; j < res.size(); j++) {
                User user2 = res.get(j);
                if(user2 != null){
                    if(user.loginName == null){
                        if(user.id == user2.id){
                            sameUsers.add(user);
                            break;
                        }
                    }else if(user.loginName.equals(user2.loginName)){
                        sameUsers.add(user);
                        break;
                    }
                }
            }
        }
        
        // removeAll drops every element equal to a collected one. In [A, B, A2], where A and A2
        // share a loginName, A is removed and A2 is kept unless User.equals also matches A2 to A.
        res.removeAll(sameUsers);
        
        return res;
    }

    /**
     * 根据id删除用户
     * 
     * @param itemId 用户id
     */
    public void removeUserById(long itemId) {
        // Uses the iterator's remove so deleting inside the loop does not throw
        // ConcurrentModificationException. Every user with that id is removed, and the caller must
        // call notifyDataSetChanged.
        if (activity.users != null) { 
            Iterator<User> itor = activity.users.iterator();
            while (itor.hasNext()) {
                User item = itor.next();
                if (item != null && item.id == itemId) {
                    itor.remove();
                }
            }
        }
    }

    @Override
    public int getViewTypeCount() {
        // Returns BaseAdapter's default of a single row type.
        return super.getViewTypeCount();
    }

    /**
     * Follows the same rule as the comment adapter: only designation type 5 gets the icon and the
     * blue nickname, and all others get gray and no icon. -1 marks "no icon", since resource ids
     * are positive.
     */
    private void applyDesignationStyle(UserViewHolder userViewHolder, User user) {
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
        if (designationIconResId > 0) {
            userViewHolder.designationIcon.setVisibility(View.VISIBLE);
            userViewHolder.designationIcon.setImageResource(designationIconResId);
        } else {
            userViewHolder.designationIcon.setVisibility(View.GONE);
        }
        userViewHolder.nickname.setTextColor(activity.getResources().getColor(designationColorResId));
    }
}
