/*
 * Binds RankUserDetail entries to rows of a user ranking list built on LoadMoreAdapter. Unlike the
 * team list, the rank text comes from each user's own rank value rather than the row position.
 * Each getView may trigger a load of more users, reuses or inflates a row with a UserViewHolder
 * tag, then fills the text fields, the main-team label, the avatar with its level and pro title,
 * and the medal row, which is also told whether a pro title was set.
 */
package im.xingzhe.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import im.xingzhe.R;
import im.xingzhe.model.json.RankUserDetail;
import im.xingzhe.util.AppLog;
import im.xingzhe.util.AvatarMedals;
import im.xingzhe.view.FontTextView;
import im.xingzhe.view.UserAvatarView;

import java.util.List;

public class RankUserAdapter extends LoadMoreAdapter{

    private List<RankUserDetail> users;
    /**
     * Only the medal row uses this context.
     */
    private Context context;

    public RankUserAdapter(List<RankUserDetail> users, Context context) {
        this.users = users;
        this.context = context;

    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AppLog.d("position = "+position+" size = "+users.size()+" , "+loadingMore +", "+loadMoreEnabled);
        // Triggers a load when binding one of the last two rows and none is running; loadingMore
        // blocks repeat calls. Example: with 10 users, positions 8 and 9 trigger it.
        if (loadMoreEnabled && !loadingMore
                && (position >= users.size() - 2)
                && onLoadEndListener != null) {
            loadingMore = true;
            onLoadEndListener.onLoadEnd();
        }

        UserViewHolder viewHolder;

        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rank_list_detail_item, parent, false);
            viewHolder = new UserViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (UserViewHolder)convertView.getTag();
        }

        // The row is inflated before this check, so an empty list still returns a row, just
        // unbound.
        if(users.size() <= 0){
            return convertView;
        }

        RankUserDetail user = users.get(position);
        UserViewHolder.getNameView(viewHolder).setText(user.getUserName());
        UserViewHolder.getRankingView(viewHolder).setText(String.valueOf(user.getRank()));
        UserViewHolder.getHotView(viewHolder).setText(String.valueOf(user.getHots()));
        UserViewHolder.getCityNameView(viewHolder).setText(user.getCityName());

        // The main-team label is hidden when empty. Otherwise the value is split on ":" and the
        // part before the first colon shows only if there are at least two parts: "Riders:42"
        // shows "Riders", while "Riders" or "Riders:" leave the label visible but empty.
        if(TextUtils.isEmpty(user.getMainTeam())){
            UserViewHolder.getMainTeamView(viewHolder).setVisibility(View.GONE);
        }else{
            UserViewHolder.getMainTeamView(viewHolder).setVisibility(View.VISIBLE);
            String[] mainTeam = user.getMainTeam().split(":");
            String teamName = "";
            if(mainTeam.length>=2){
                teamName = mainTeam[0];
            }
            UserViewHolder.getMainTeamView(viewHolder).setText(teamName);
        }

        // Avatar mode 2 is set on every bind, before the URL and level.
        UserViewHolder.getAvatarView(viewHolder).setAvatarMode(2);
        UserViewHolder.getAvatarView(viewHolder).setAvatarForUrl(user.getAvator());
        UserViewHolder.getAvatarView(viewHolder).setUserLevelText(user.getLevel());
        // A non-empty pro name turns on the avatar frame and title; otherwise both are cleared so
        // a recycled row drops them. The same flag goes to the medal row.
        boolean hasProTitle  = false;
        if (user.getProName() != null && !user.getProName().isEmpty()) {
            hasProTitle = true;
            UserViewHolder.getAvatarView(viewHolder).isShowAvatarFrame(true);
            UserViewHolder.getAvatarView(viewHolder).setProTitle(user.getProName());
        } else {
            UserViewHolder.getAvatarView(viewHolder).isShowAvatarFrame(false);
            UserViewHolder.getAvatarView(viewHolder).setProTitle(null);
        }
        // Passes the medal container along with the user's medal, plate, avatar-medal and
        // license-number fields and the pro-title flag.
        AvatarMedals.showAvatarMedal(user.getMedalSmall(), UserViewHolder.getMedalContainer(viewHolder),
                user.getPlateNum(), hasProTitle, context, user.getUserAvatarMedals(),
                user.getLicenseNumberSkin(), user.getLicenseNumberColor());

        return convertView;
    }

    /**
     * Caches the row's child views looked up once per inflated row; the static accessors take the
     * holder and return its fields.
     */
    public class UserViewHolder {

        public View rootView;
        private TextView nameView;
        private TextView rankingView;
        private FontTextView hotView;
        private TextView mainTeamView;
        private TextView cityNameView;
        private UserAvatarView avatarView;
        private LinearLayout medalContainer;

        public UserViewHolder(View view) {
            rootView = view;
            bindViews(view);
        }

        static TextView getCityNameView(UserViewHolder userViewHolder){
            return  userViewHolder.cityNameView;
        }

        static FontTextView getHotView(UserViewHolder userViewHolder){
            return  userViewHolder.hotView;
        }

        static TextView getMainTeamView(UserViewHolder userViewHolder){
            return  userViewHolder.mainTeamView;
        }

        static LinearLayout getMedalContainer(UserViewHolder userViewHolder){
            return  userViewHolder.medalContainer;
        }

        static TextView getNameView(UserViewHolder userViewHolder){
            return  userViewHolder.nameView;
        }

        static UserAvatarView getAvatarView(UserViewHolder userViewHolder){
            return  userViewHolder.avatarView;
        }

        static TextView getRankingView(UserViewHolder userViewHolder){
            return  userViewHolder.rankingView;
        }

        /**
         * 绑定view与成员变量
         * 根据id
         * @param view
         */
        private void bindViews(View view) {
            nameView = (TextView) view.findViewById(R.id.nameView);
            rankingView = (TextView) view.findViewById(R.id.rankingView);
            hotView = (FontTextView) view.findViewById(R.id.hotView);
            mainTeamView = (TextView) view.findViewById(R.id.mainTeam);
            cityNameView = (TextView) view.findViewById(R.id.cityName);
            avatarView = (UserAvatarView) view.findViewById(R.id.photoView);
            medalContainer = (LinearLayout) view.findViewById(R.id.medal_container_layout);
        }

    }
}
