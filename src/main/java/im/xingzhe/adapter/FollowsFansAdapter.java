/*
 * Builds the rows of a follows or fans list: avatar, pro title, medals, name, city, team and a
 * follow button. The button's look depends on the user's relation value and is hidden on the row
 * for the signed-in user. Each bind stores the row position on the button, so one shared click
 * handler can find the user and pass it to an optional listener. Binding one of the last two rows
 * starts the next page load through the base class's load-end listener.
 */
package im.xingzhe.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import im.xingzhe.util.DensityUtils;
import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.model.json.ServerUser;
import im.xingzhe.util.AvatarMedals;
import im.xingzhe.view.UserAvatarView;

/**
 * 用于好友关注/粉丝列表的Adapter
 *
 */
public class FollowsFansAdapter extends BaseListAdapter<ServerUser> implements View.OnClickListener {

    /**
     * Read once when the adapter is created and used to hide the follow button on the user's own
     * row.
     */
    private long currentUserId = App.getContext().getUserId_2();

    /**
     * 当前条目被点击后的事件回调接口
     */
    public interface OnFriendClickListener {
        void onFriendClick(ServerUser user);
    }

    private OnFriendClickListener listener;

    public OnFriendClickListener getListener() {
        return listener;
    }

    public FollowsFansAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The loadingMore flag stops the callback firing again while a load is in progress. For
        // example, with 20 items, binding position 18 or 19 triggers it once.
        if (loadMoreEnabled && !loadingMore) {
            // 最后倒数两个条目的时候自动触发加载更多
            if (position >= (dataSet.size() - 2) && onLoadEndListener != null) {
                // Set before the call, so binding another of the last rows does not start a second
                // load while the flag is still set.
                loadingMore = true;
                onLoadEndListener.onLoadEnd();
            }
        }

        UserViewHolder holder;
        View myConvertView;
        // A new row is inflated and given a holder only when there is nothing to recycle. The
        // click handler goes on the follow button once here, and later binds only update its
        // position tag.
        if (convertView == null) {
            myConvertView = LayoutInflater.from(mContext).inflate(R.layout.item_follows_fans_layout, parent, false);
            holder = new UserViewHolder(myConvertView);
            holder.getFollowButton().setOnClickListener(this);
            myConvertView.setTag(holder);
        } else {
            holder = (UserViewHolder) convertView.getTag();
            myConvertView = convertView;
        }

        ServerUser user = getItem(position);

        holder.getAvatar().setAvatarMode(3);
        holder.getAvatar().setAvatarForUrl(user.getPhotoUrl());
        holder.getAvatar().setUserLevelText(user.getLevel());

        boolean isPro = false;

        // A null or empty pro name counts as not pro: no title and no avatar frame. The else
        // branch clears both so a recycled row does not keep another user's frame.
        if (user.getProName() != null && !user.getProName().isEmpty()) {
            holder.getAvatar().setProTitle(user.getProName());
            holder.getAvatar().isShowAvatarFrame(true);
            isPro = true;
        } else {
            holder.getAvatar().setProTitle(null);

            holder.getAvatar().isShowAvatarFrame(false);
        }

        // The pro flag found above is passed along with the medal, plate and licence skin data so
        // the medal strip is drawn for this user.
        AvatarMedals.showAvatarMedal(user.getMedalSmall(),
                holder.getMedalContainer(), user.getPlateNum(), isPro, mContext, user.getUserAvatarMedals(), user.getLicenseNumberSkin(), user.getLicenseNumberColor());
        String userName = user.getName();
        String sinaName = user.getSinaName();
        String titleStr = userName;

        // When there is a Sina name, the title is the user name followed by that name formatted
        // through the brackets string resource. With no Sina name, the title is the user name
        // alone.
        if (!TextUtils.isEmpty(sinaName)) {
            titleStr = mContext.getString(R.string.brackets_container_comment, sinaName);
            titleStr = userName + titleStr;
        }

        holder.getName().setText(titleStr);
        holder.getCity().setText(user.getCity());
        holder.getTeam().setText(user.getMainTeamName());

        // 关注状态
        if (currentUserId == user.getUserId()) {
            // The follow button is hidden only on the signed-in user's own row. Every other row
            // shows it again, which matters for recycled rows.
            holder.getFollowButton().setVisibility(View.GONE);
        } else {
            holder.getFollowButton().setVisibility(View.VISIBLE);

            // Relation -1 and 0 share the not-following style, 1 is following and 2 is mutual. Any
            // other value matches no case, so the button keeps whatever look it last had.
            switch (user.getRelation()) {
                case -1:
                case 0: {
                    // 未关注
                    holder.getFollowButton().setBackgroundResource(R.drawable.btn_bg_follow_none);
                    holder.getFollowButton().setText(R.string.relation_state_none);
                    holder.getFollowButton().setTextColor(Color.WHITE);
                    holder.getFollowButton().setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_follow_add, 0, 0, 0);
                    // The horizontal padding changes with the state: 12dp for not following, 10dp
                    // for following and 5dp for mutual.
                    holder.getFollowButton().setPadding(DensityUtils.dp2px(mContext, 12.0F), 0, DensityUtils.dp2px(mContext, 12.0F), 0);
                }
                break;
                case 1:
                    // 已关注
                    holder.getFollowButton().setBackgroundResource(R.drawable.btn_bg_follow_already);
                    holder.getFollowButton().setText(R.string.relation_state_follow_already);
                    holder.getFollowButton().setTextColor(mContext.getResources().getColor(R.color.grey_999999));
                    holder.getFollowButton().setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_follow_already, 0, 0, 0);
                    holder.getFollowButton().setPadding(DensityUtils.dp2px(mContext, 10.0F), 0, DensityUtils.dp2px(mContext, 10.0F), 0);
                    break;
                case 2:
                    // 互相关注
                    holder.getFollowButton().setBackgroundResource(R.drawable.btn_bg_follow_already);
                    holder.getFollowButton().setText(R.string.relation_state_follow_both);
                    holder.getFollowButton().setTextColor(mContext.getResources().getColor(R.color.grey_999999));
                    holder.getFollowButton().setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_follow_both, 0, 0, 0);
                    holder.getFollowButton().setPadding(DensityUtils.dp2px(mContext, 5.0F), 0, DensityUtils.dp2px(mContext, 5.0F), 0);
                    break;
            }
        }

        // Set on every bind, because a recycled button may still hold the position of the row it
        // showed before.
        holder.getFollowButton().setTag(position);

        return myConvertView;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // The tag is always an Integer set in getView, so it unboxes to the row position.
            int position = (int) v.getTag();
            ServerUser user = getItem(position);
            listener.onFriendClick(user);
        }
    }

    public void setListener(OnFriendClickListener listener) {
        this.listener = listener;
    }

    class UserViewHolder {
        private UserAvatarView avatarView;
        private TextView nameView;

        private LinearLayout medalContainer;

        private TextView cityView;
        private TextView teamView;
        private TextView followButton;

        public UserViewHolder(View parent) {
            bindViews(parent);
        }

        public UserAvatarView getAvatar() {
            return avatarView;
        }

        public TextView getCity() {
            return cityView;
        }

        public TextView getFollowButton() {
            return followButton;
        }

        public TextView getTeam() {
            return teamView;
        }

        public LinearLayout getMedalContainer() {
            return medalContainer;
        }

        public TextView getName() {
            return nameView;
        }

        private void bindViews(View parent) {
            avatarView = (UserAvatarView) parent.findViewById(R.id.user_avatar);
            nameView = (TextView) parent.findViewById(R.id.user_name);

            medalContainer = (LinearLayout) parent.findViewById(R.id.medal_container_layout);

            cityView = (TextView) parent.findViewById(R.id.city_text);
            teamView = (TextView) parent.findViewById(R.id.main_team_text);
            followButton = (TextView) parent.findViewById(R.id.friend_follow_btn);
        }
    }
}
