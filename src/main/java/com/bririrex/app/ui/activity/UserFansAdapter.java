/*
 * Backs a fans list. It holds a de-duplicated list of Attention rows and binds each one to a
 * fans_item view showing nickname, description, avatar, sex icon, designation icon and a follow
 * button. getView reuses recycled views through a holder kept in the view's tag. The button's look
 * depends on the row's attentionType, on whether the row is the signed-in user and on
 * activity.isSelf. setData replaces or appends pages and runs the duplicate filter again each
 * time, while button clicks reach the activity through UserFansViewClickListener.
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

/**
 * 粉丝列表显示适配器
 * 
 */
class UserFansAdapter extends BaseAdapter{
    /**
     * The owning activity supplies the inflation context, strings and colors, and the isSelf flag
     * that updateActionView reads.
     */
    final UserFansActivity activity;
    /**
     * Set only through filterDuplicates, so when non-null it holds no null entry and no two
     * entries with the same id right after construction or setData.
     */
    private List<Attention> attentions;

    public UserFansAdapter(UserFansActivity activity, List<Attention> attentions) {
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
        // The position doubles as the id, so ids change whenever setData reorders or extends the
        // list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserFansViewHolder holder;
        Attention attention = attentions.get(position);
        // A row view is inflated only when no recycled one is offered; its child views are looked
        // up once and cached in a holder stored as the view's tag.
        if (convertView == null) {
            holder = new UserFansViewHolder(activity);
            convertView = View.inflate(activity, R.layout.fans_item, null);
            holder.avatar = (CircleNetworkImageView) convertView.findViewById(R.id.avatar);
            holder.nickName = (EmojiconTextView) convertView.findViewById(R.id.nickname);
            holder.desc = (EmojiconTextView) convertView.findViewById(R.id.desc);
            holder.designationIcon = (ImageView) convertView.findViewById(R.id.verified_icon);
            holder.sexIcon = (ImageView) convertView.findViewById(R.id.sex);
            holder.actionIcon = (ImageView) convertView.findViewById(R.id.attention_action_icon);
            holder.actionText = (TextView) convertView.findViewById(R.id.attention_action_text);
            holder.container = (LinearLayout) convertView.findViewById(R.id.attention_button_container);
            // Each new row gets its own listener, and the holder tag on the container lets whoever
            // receives the clicked container get back the row's holder.
            holder.container.setOnClickListener(new UserFansViewClickListener(activity));
            holder.container.setTag(holder);
            convertView.setTag(holder);
        } else {
            holder = (UserFansViewHolder) convertView.getTag();
        }
        // A recycled view still carries the previous row's attention, so it is replaced before
        // binding and before any click can read it.
        holder.attention = attention;
        bindAttention(holder, attention);
        updateActionView(holder);
        bindDesignation(holder, attention);
        return convertView;
    }

    private void bindAttention(UserFansViewHolder holder, Attention attention) {
        // An empty nickname, description or cover path falls back to the default strings and the
        // built-in default avatar.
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
        // sex 2 shows the male icon, 1 shows the female icon, and any other value hides the icon
        // with GONE.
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
    public void updateActionView(UserFansViewHolder holder) {
        /** 自己的item不显示“关注”标签 */
        if (SdkClient.getInstance().accountMgr.getCurrentUser() != null
                && holder.attention.id == SdkClient.getInstance().accountMgr.getCurrentUser().id) {
            // The signed-in user's own row hides the whole button. When getCurrentUser returns
            // null, the check fails, so every row shows a button.
            holder.container.setVisibility(View.GONE);
            holder.actionText.setVisibility(View.GONE);
            holder.actionIcon.setVisibility(View.GONE);
        } else {
            holder.container.setVisibility(View.VISIBLE);
            holder.actionText.setVisibility(View.VISIBLE);
            holder.actionIcon.setVisibility(View.VISIBLE);
            // Type 1 depends on isSelf. On one's own fans list it shows str_fans_attention_mutual
            // with btn_bg_accept_friends; elsewhere it shows str_attention_removed with
            // attention_plus. Type 2 shows str_attention_removed with attention_mutual, and every
            // other type gets the str_fans_attention_mutual look.
            switch (holder.attention.attentionType) {
                case 1:
                    if (activity.isSelf) {
                        holder.actionText.setText(R.string.str_fans_attention_mutual);
                        holder.actionText.setTextColor(activity.getResources().getColor(R.color.color_232323));
                        holder.actionIcon.setBackgroundResource(R.drawable.btn_bg_accept_friends);
                    } else {
                        holder.actionText.setText(R.string.str_attention_removed);
                        holder.actionText.setTextColor(activity.getResources().getColor(R.color.cc08008));
                        holder.actionIcon.setBackgroundResource(R.drawable.attention_plus);
                    }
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
    private void bindDesignation(UserFansViewHolder holder, Attention attention) {
        // -1 means no icon; Android resource ids are positive, so the iconImage > 0 check below
        // separates a chosen drawable from this value.
        int iconImage = -1;
        // The nickname color is set on every bind, so a recycled view drops a previous row's
        // color_0b85ee unless its own designation type is also 5.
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
        // A null list is ignored entirely, and no notify call is made.
        if (list != null) {
            // Invalidation is signalled before the backing list changes, and notifyDataSetChanged
            // follows only after filtering.
            notifyDataSetInvalidated();
            if (attentions == null) {
                attentions = list;
            } else {
                if (append) {
                    // Appending mutates the current list in place. Normally that is the copy made
                    // by filterDuplicates, but if the last input was null or empty, it is the
                    // caller's own list.
                    attentions.addAll(list);
                } else {
                    attentions = list;
                }
            }
            // Filtering the merged list also catches ids repeated across pages. For example, shown
            // ids [4, 9] plus a page [9, 2] give [4, 9, 9, 2], and the 9 at index 1 is the one
            // queued for removal.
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
        // Null or empty input comes back as passed, not copied, so the adapter then holds the
        // caller's list itself.
        if (list == null || list.size() == 0) {
            return list;
        } else {
            // Working on a copy keeps removeAll from touching the caller's list.
            listNew = new ArrayList<Attention>();
            listNew.addAll(list);
            List<Attention> removeList = new ArrayList<Attention>();
            // Each entry is compared with every later one, and the earlier of two entries sharing
            // an id is queued. For ids [7, 3, 7], x=0 finds 7 at y=2 and queues the first 7, while
            // x=1 and x=2 find nothing later.
            for (int x = 0; x < listNew.size(); x++) {
                Attention attention = listNew.get(x);
                if (attention == null) {
                    // Null entries are queued so that removeAll strips them too; the inner loop
                    // skips null items when comparing.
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
            // removeAll drops every element equal to a queued one, as decided by Attention.equals.
            listNew.removeAll(removeList);
        }

        return listNew;
    }
}
