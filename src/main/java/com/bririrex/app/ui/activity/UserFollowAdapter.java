/*
 * Backs the follow list for UserFollowActivity. It keeps de-duplicated Attention rows and binds
 * each to a fans_item view with profile fields and a follow button. getView reuses recycled views
 * through a holder tag. updateActionView picks the button's look from the row's attentionType and
 * hides it on the signed-in user's own row. setData merges pages while dropping repeated ids,
 * FollowTask calls updateActionView to redraw a row, and removeAttention drops a single row.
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
import com.bririrex.app.sdk.bz.usermgr.model.account.Attention;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.ui.widget.CircleNetworkImageView;
import com.bririrex.app.ui.widget.emojicon.EmojiconTextView;

import java.util.ArrayList;
import java.util.List;

class UserFollowAdapter extends BaseAdapter{
    /**
     * The owning activity, used for inflating rows, for resources and as the target of button
     * clicks.
     */
    final UserFollowActivity activity;
    /**
     * Filtered on construction and in setData, so repeated ids and nulls are removed at those
     * points; removeAttention only ever shrinks it.
     */
    private List<Attention> attentions;

    public UserFollowAdapter(UserFollowActivity activity, List<Attention> attentions) {
        super();
        this.activity = activity;
        this.attentions = filterDuplicates(attentions);
    }

    @Override
    public int getCount() {
        return attentions.size();
    }

    @Override
    public Object getItem(int position) {
        return attentions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift when rows are appended, replaced or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserFollowViewHolder holder;
        Attention attention = attentions.get(position);
        // Child lookups happen once per inflated view; later binds of a recycled view read the
        // holder back from its tag.
        if (convertView == null) {
            holder = new UserFollowViewHolder();
            convertView = View.inflate(activity, R.layout.fans_item, null);
            holder.avatar = (CircleNetworkImageView) convertView.findViewById(R.id.avatar);
            holder.nickName = (EmojiconTextView) convertView.findViewById(R.id.nickname);
            holder.desc = (EmojiconTextView) convertView.findViewById(R.id.desc);
            holder.designationIcon = (ImageView) convertView.findViewById(R.id.verified_icon);
            holder.sexIcon = (ImageView) convertView.findViewById(R.id.sex);
            holder.actionIcon = (ImageView) convertView.findViewById(R.id.attention_action_icon);
            holder.actionText = (TextView) convertView.findViewById(R.id.attention_action_text);
            holder.container = (LinearLayout) convertView.findViewById(R.id.attention_button_container);
            // The holder tag on the container is what lets a click on the button be traced back to
            // its row.
            holder.container.setOnClickListener(new UserFollowViewClickListener(activity));
            holder.container.setTag(holder);
            convertView.setTag(holder);
        } else {
            holder = (UserFollowViewHolder) convertView.getTag();
        }
        // This must be set before updateActionView, which reads holder.attention rather than the
        // attention argument.
        holder.attention = attention;
        bindAttention(holder, attention);
        updateActionView(holder);
        bindDesignation(holder, attention);
        return convertView;
    }

    private void bindAttention(UserFollowViewHolder holder, Attention attention) {
        // A missing nickname or description falls back to nick_name_default or
        // person_desc_default, and a missing cover path shows the built-in default avatar.
        if (!StringUtils.isEmpty(attention.nickName)) {
            holder.nickName.setString(attention.showNickName());
        } else {
            holder.nickName.setString(activity.getString(R.string.nick_name_default));
        }
        if (!StringUtils.isEmpty(attention.des)) {
            holder.desc.setString(attention.des);
        } else {
            holder.desc.setString(activity.getString(R.string.person_desc_default));
        }
        if (!StringUtils.isEmpty(attention.coverPath)) {
            holder.avatar.setImageUrl(attention.coverPath);
        } else {
            holder.avatar.setImageResource(R.drawable.avatar_default_normal);
        }
        // Only 1 and 2 show an icon; any other sex value hides it.
        if (attention.sex == 2) {
            holder.sexIcon.setVisibility(View.VISIBLE);
            holder.sexIcon.setImageResource(R.drawable.male);
        } else if (attention.sex == 1) {
            holder.sexIcon.setVisibility(View.VISIBLE);
            holder.sexIcon.setImageResource(R.drawable.female);
        } else {
            holder.sexIcon.setVisibility(View.GONE);
        }
    }

    /**
     * 更新关注状态按钮的显示
     * 
     * @param holder
     */
    public void updateActionView(UserFollowViewHolder holder) {
        /** 自己的item不显示“关注”标签 */
        if (SdkClient.getInstance().accountMgr.getCurrentUser() != null
                && holder.attention.id == SdkClient.getInstance().accountMgr.getCurrentUser().id) {
            // The container, text and icon are all set to GONE, so the signed-in user's own row
            // takes no button space. With no current user, every row shows a button.
            holder.container.setVisibility(View.GONE);
            holder.actionText.setVisibility(View.GONE);
            holder.actionIcon.setVisibility(View.GONE);
        } else {
            holder.container.setVisibility(View.VISIBLE);
            holder.actionText.setVisibility(View.VISIBLE);
            holder.actionIcon.setVisibility(View.VISIBLE);
            // Type 1 shows str_attention_removed with attention_plus regardless of isSelf. Type 2
            // shows the same label with attention_mutual, and all other types show
            // str_fans_attention_mutual with btn_bg_accept_friends.
            switch (holder.attention.attentionType) {
                case 1:
                    holder.actionText.setText(R.string.str_attention_removed);
                    holder.actionText.setTextColor(activity.getResources().getColor(R.color.cc08008));
                    holder.actionIcon.setBackgroundResource(R.drawable.attention_plus);
                    break;
                case 2:
                    holder.actionText.setText(R.string.str_attention_removed);
                    holder.actionText.setTextColor(activity.getResources().getColor(R.color.cc08008));
                    holder.actionIcon.setBackgroundResource(R.drawable.attention_mutual);
                    break;
                default:
                    holder.actionText.setText(R.string.str_fans_attention_mutual);
                    holder.actionText.setTextColor(activity.getResources().getColor(R.color.color_232323));
                    holder.actionIcon.setBackgroundResource(R.drawable.btn_bg_accept_friends);
                    break;
            }
        }
    }

    /**
     * 绑定标签字段的属性
     * 
     * @param holder
     * @param attention
     */
    private void bindDesignation(UserFollowViewHolder holder, Attention attention) {
        // -1 cannot be a resource id, so only a matched designation type sets an icon.
        int iconImage = -1;
        // Reset on each bind, so a recycled row shows color_0b85ee only while its own designation
        // type is 5.
        int textColor = R.color.color_808080;
        if (attention != null) {
            // 根据标签类型决定是否显示标签
            switch (attention.getShowDesignationType()) {
                case 5:
                    iconImage = R.drawable.v_ugcvideo;
                    textColor = R.color.color_0b85ee;
                    break;
                default:
                    break;
            }
        }
        if (iconImage > 0) {
            holder.designationIcon.setVisibility(View.VISIBLE);
            holder.designationIcon.setImageResource(iconImage);
        } else {
            holder.designationIcon.setVisibility(View.GONE);
        }
        holder.nickName.setTextColor(activity.getResources().getColor(textColor));
    }

    /**
     * 设置新数据，append为true时追加，否则完全替换.
     *
     * @param list
     * @param append
     */
    public void setData(List<Attention> list, boolean append){
        // Null input leaves both the list and the view untouched.
        if (list != null) {
            notifyDataSetInvalidated();
            if (attentions == null) {
                attentions = list;
            } else {
                if (append) {
                    // The append happens in place, on the caller's own list when the adapter last
                    // received a null or empty one.
                    attentions.addAll(list);
                } else {
                    attentions = list;
                }
            }
            // Ids repeated across pages collapse here. With ids [1, 2] shown and a page [2, 5]
            // appended, the 2 at index 1 is the entry queued for removal.
            attentions = filterDuplicates(attentions);
            notifyDataSetChanged();
        }
    }

    /**
     * 过滤列表重复数据
     *
     * @param list
     */
    private List<Attention> filterDuplicates(List<Attention> list) {
        List<Attention> listNew = null;
        // Null or an empty list is returned as given, without a copy.
        if (list == null || list.size() == 0) {
            return list;
        } else {
            listNew = new ArrayList<Attention>();
            listNew.addAll(list);
            List<Attention> removeList = new ArrayList<Attention>();
            // Each entry is checked only against later ones, and a match queues the current entry
            // and ends the inner scan. An id seen three times therefore has its first two copies
            // queued over two outer passes.
            for (int x = 0; x < listNew.size(); x++) {
                Attention attention = listNew.get(x);
                if (attention == null) {
                    // Nulls are queued as well, so they never reach the result.
                    removeList.add(attention);
                    continue;
                }
                for (int y = x + 1; y < listNew.size(); y++) {
                    Attention item = listNew.get(y);
                    if (item != null && attention.id == item.id ) {
                        removeList.add(attention);
                        break;
                    }
                }
            }
            // Removal goes through Attention.equals, and every element equal to a queued one is
            // dropped.
            listNew.removeAll(removeList);
        }

        return listNew;
    }

    /**
     * Removes the first element equal to the argument and redraws; a null argument is ignored.
     */
    public void removeAttention(Attention attention) {
        if (attention != null) {
            attentions.remove(attention);
            notifyDataSetChanged();
        }
    }
}
