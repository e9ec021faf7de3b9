/*
 * Renders a list of users with avatar, medals, name, city, main team and a follow button whose
 * look depends on the relation to each user. As one of the last rows is drawn, getView asks the
 * base class's load-end listener for more data, guarded by the loadingMore flag. The adapter is
 * itself the click listener of every follow button: each bind stores the row position in the
 * button's tag, and onClick maps that position back to the user for the FollowsClickListener. The
 * current user's id, read once at construction, hides the button on that user's own row.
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

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.lib.widget.utils.Density;
import im.xingzhe.model.json.ServerUser;
import im.xingzhe.util.MedalUtil;
import im.xingzhe.view.UserAvatarView;

public class FriendListAdapter extends BaseListAdapter<ServerUser> implements View.OnClickListener {

    private FollowsClickListener listener;
    /**
     * Read once at construction; any row whose user id equals it gets no follow button.
     */
    private long curUserId;

    public FriendListAdapter(Context context) {
        super(context);
        curUserId = App.getContext().getUserId_2();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Fires when one of the last two rows is drawn: with 20 items, position 18 or 19 triggers
        // it. Setting loadingMore before the call keeps later getView calls from firing again
        // until the flag is cleared.
        if(loadMoreEnabled && !loadingMore && position >= dataSet.size() - 2 && onLoadEndListener != null) {
            loadingMore = true;
            onLoadEndListener.onLoadEnd();
        }

        final ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_follows_fans_layout, parent, false);
            viewHolder = new ViewHolder(convertView);
            // The listener is attached only when the row is created; which user a click acts on
            // comes from the tag set on every bind.
            viewHolder.followBtn.setOnClickListener(this);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final ServerUser follow = getItem(position);

        viewHolder.avatarView.setAvatarMode(3);
        viewHolder.avatarView.setAvatarForUrl(follow.getPhotoUrl());
        viewHolder.avatarView.setUserLevelText(follow.getLevel());

        boolean displayFrame = false;
        // A non-empty pro name turns on the avatar frame; both branches set the title and frame so
        // a reused row never keeps the previous user's frame.
        if (follow.getProName() != null && !follow.getProName().isEmpty()) {
            viewHolder.avatarView.setProTitle(follow.getProName());
            viewHolder.avatarView.isShowAvatarFrame(true);
            displayFrame = true;
        } else {
            viewHolder.avatarView.setProTitle(null);
            viewHolder.avatarView.isShowAvatarFrame(false);
        }

        // displayFrame tells the medal display whether the avatar frame is shown on this row.
        MedalUtil.showAvatarMedal(follow.getMedalSmall(), viewHolder.medalContainer, follow.getPlateNum(), displayFrame, mContext, follow.getUserAvatarMedals(), follow.getLicenseNumberSkin(), follow.getLicenseNumberColor());

        String label = follow.getSinaName();
        String showUserName;
        // A non-empty label is appended to the name through the bracket format string; otherwise
        // the plain name is shown.
        if (!TextUtils.isEmpty(label)) {
            showUserName = follow.getName() + mContext.getString(R.string.brackets_container_comment, label);
        } else {
            showUserName = follow.getName();
        }

        viewHolder.userName.setText(showUserName);
        viewHolder.cityText.setText(follow.getCity());
        viewHolder.mainTeam.setText(follow.getMainTeamName());

        // The current user's own row gets no follow button.
        if (curUserId == follow.getUserId()) {
            viewHolder.followBtn.setVisibility(View.GONE);
        } else {
            viewHolder.followBtn.setVisibility(View.VISIBLE);

            int relation = follow.getRelation();
            // Values 0 and -1 share the not-following style, 1 uses the follow_already text and
            // icon, and 2 the follow_both ones; each case sets the background, text, color, icon
            // and horizontal padding.
            switch (relation) {
                case 0:
                case -1:
                    viewHolder.followBtn.setBackgroundResource(R.drawable.btn_bg_follow_none);
                    viewHolder.followBtn.setText(R.string.relation_state_none);
                    viewHolder.followBtn.setTextColor(Color.WHITE);
                    viewHolder.followBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_follow_add, 0, 0, 0);
                    viewHolder.followBtn.setPadding(Density.dp2px(mContext, 12), 0, Density.dp2px(mContext, 12), 0);
                    break;
                case 2:
                    viewHolder.followBtn.setBackgroundResource(R.drawable.btn_bg_follow_already);
                    viewHolder.followBtn.setText(R.string.relation_state_follow_both);
                    viewHolder.followBtn.setTextColor(mContext.getResources().getColor(R.color.grey_999999));
                    viewHolder.followBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_follow_both, 0, 0, 0);
                    viewHolder.followBtn.setPadding(Density.dp2px(mContext, 5), 0, Density.dp2px(mContext, 5), 0);
                    break;
                case 1:
                    viewHolder.followBtn.setBackgroundResource(R.drawable.btn_bg_follow_already);
                    viewHolder.followBtn.setText(R.string.relation_state_follow_already);
                    viewHolder.followBtn.setTextColor(mContext.getResources().getColor(R.color.grey_999999));
                    viewHolder.followBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_follow_already, 0, 0, 0);
                    viewHolder.followBtn.setPadding(Density.dp2px(mContext, 10), 0, Density.dp2px(mContext, 10), 0);
                    break;
            }
        }


        // Set on every bind, because a reused button may still carry an older row's position.
        viewHolder.followBtn.setTag(position);

        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored until a listener is set.
        if (listener == null) return;

        // The tag holds the boxed position set in getView; unboxing it picks that row's user.
        int follow = (int) v.getTag();
        listener.onFriendClick(getItem(follow));
    }

    /**
     * Holds the row's child views, found once when the row is inflated.
     */
    class ViewHolder {

        private UserAvatarView avatarView;
        private TextView userName;
        private TextView cityText;
        private TextView mainTeam;
        private TextView followBtn;

        private LinearLayout medalContainer;

        private void bindView(View view) {
            avatarView = (UserAvatarView) view.findViewById(R.id.user_avatar);
            userName = (TextView) view.findViewById(R.id.user_name);
            medalContainer = view.findViewById(R.id.medal_container_layout);
            cityText = (TextView) view.findViewById(R.id.city_text);
            mainTeam = (TextView) view.findViewById(R.id.main_team_text);
            followBtn = (TextView) view.findViewById(R.id.friend_follow_btn);//关注

        }

        public ViewHolder(View parent) {
            bindView(parent);
        }

    }

    public FollowsClickListener getListener() {
        return listener;
    }

    public void setListener(FollowsClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the user whose follow button was tapped; the adapter itself does not change the
     * relation.
     */
    public interface FollowsClickListener {
        void onFriendClick(ServerUser user);
    }

}
