/*
 * Binds RankTeam entries to rows of a team ranking list built on LoadMoreAdapter. The rank shown
 * comes from the row position, not from the team data, so the list has to be in rank order
 * already. Each getView logs its state, may trigger a load of more teams, reuses or inflates a row
 * with a TeamViewHolder tag, then sets the name, rank badge, distance, member count, avatar and
 * city. setRankType picks the distance icon for rows bound after it is called.
 */
package im.xingzhe.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import im.xingzhe.R;
import im.xingzhe.model.json.RankTeam;
import im.xingzhe.util.AppLog;
import im.xingzhe.util.CommonUtils;
import im.xingzhe.util.DensityUtils;
import im.xingzhe.util.image.GlideImageLoader;

import java.util.List;

public class RankTeamAdapter extends LoadMoreAdapter{

    private List<RankTeam> teams;
    /**
     * Read on each bind: 1 and 0 pick distance icons, and any other value leaves the icon
     * unchanged.
     */
    private int rankType;

    public RankTeamAdapter(List<RankTeam> teams) {
        this.teams = teams;
    }

    @Override
    public int getCount() {
        return teams.size();
    }

    @Override
    public Object getItem(int position) {
        return teams.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Logs position, list size, the loading flag and the load-more flag on every bind.
        AppLog.d("position = "+position+" size = "+teams.size()+" , "+loadingMore +", "+loadMoreEnabled);
        // Asks for more when binding one of the last two rows: with 30 teams, positions 28 and 29
        // call onLoadEnd, and loadingMore blocks repeat calls meanwhile.
        if (loadMoreEnabled && !loadingMore
                && (position >= teams.size() - 2)
                && onLoadEndListener != null) {
            loadingMore = true;
            onLoadEndListener.onLoadEnd();
        }
        TeamViewHolder viewHolder;

        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rank_team_item, parent, false);
            viewHolder = new TeamViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (TeamViewHolder)convertView.getTag();
        }

        // The row is inflated before this check, so an empty list still returns a row view, just
        // unbound.
        if(teams.size() <= 0){
            return convertView;
        }

        RankTeam team = teams.get(position);
        TeamViewHolder.getNameView(viewHolder).setText(team.getTeamTitle());

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) TeamViewHolder.getRankingView(viewHolder).getLayoutParams();

        // The badge grows with the digits of the shown rank, which is position plus one: positions
        // 0 to 98 (ranks 1 to 99) use 25dp, 99 to 998 (ranks 100 to 999) 30dp, 999 and above 35dp.
        // The params are edited and then set back so the new size applies.
        if(position<=98){
            layoutParams.width = DensityUtils.dp2px(25.0F);
            layoutParams.height = DensityUtils.dp2px(25.0F);
            TeamViewHolder.getRankingView(viewHolder).setLayoutParams(layoutParams);
        }else if(position<999&&position>=99){
            layoutParams.width = DensityUtils.dp2px(30.0F);
            layoutParams.height = DensityUtils.dp2px(30.0F);
            TeamViewHolder.getRankingView(viewHolder).setLayoutParams(layoutParams);
        }else if(position>=999){
            layoutParams.width = DensityUtils.dp2px(35.0F);
            layoutParams.height = DensityUtils.dp2px(35.0F);
            TeamViewHolder.getRankingView(viewHolder).setLayoutParams(layoutParams);
        }
        // The top three positions get their own drawables and no text; every other row uses the
        // circle background with its number.
        switch (position){
            case 0:
                TeamViewHolder. getRankingView(viewHolder).setBackgroundResource(R.drawable.rank_first);
                break;
            case 1:
                TeamViewHolder. getRankingView(viewHolder).setBackgroundResource(R.drawable.rank_second);
                break;
            case 2:
                TeamViewHolder.getRankingView(viewHolder).setBackgroundResource(R.drawable.rank_third);
                break;
            default:
                TeamViewHolder.getRankingView(viewHolder).setBackgroundResource(R.drawable.rank_circle);
                break;
        }
        // Example: position 3 shows "4".
        if(position>2){
            TeamViewHolder.getRankingView(viewHolder).setText(position + 1+"");
        }else{
            TeamViewHolder.getRankingView(viewHolder).setText("");
        }
        // teamMiles is divided by 1000.0 before formatting, so 12345 is passed as 12.345, and "km"
        // is appended to the result.
        TeamViewHolder.getDistanceView(viewHolder).setText(CommonUtils.getKMDistance(team.getTeamMiles()/1000.0)+"km");
        // Values other than 1 and 0 keep the icon the recycled row already had.
        if(rankType == 1){
            TeamViewHolder.getDistanceIconView(viewHolder).setImageResource(R.drawable.distance_month);
        }else if(rankType == 0){
            TeamViewHolder.getDistanceIconView(viewHolder).setImageResource(R.drawable.distance_green);
        }
        TeamViewHolder.getMemberCountView(viewHolder).setText(team.getTeamUserCounts()+"");

        // The avatar path goes through appendImagePath with 10 and loads as a circle, with
        // team_128 given for both drawable arguments.
        String avatarUrl = GlideImageLoader.Companion.appendImagePath(team.getTeamAvatar(), 10);
        GlideImageLoader.Companion.loadCircleImage(
                TeamViewHolder.getPhotoView(viewHolder).getContext(),
                avatarUrl,
                TeamViewHolder.getPhotoView(viewHolder),
                R.drawable.team_128
        , R.drawable.team_128);

        // With no city name the city icon is hidden and the text cleared, so a recycled row
        // doesn't show the previous team's city.
        if(TextUtils.isEmpty(team.getTeamCityName())){
            TeamViewHolder. getCityImageView(viewHolder).setVisibility(View.GONE);
            TeamViewHolder. getCityView(viewHolder).setText("");
        }else{
            TeamViewHolder.getCityImageView(viewHolder).setVisibility(View.VISIBLE);
            TeamViewHolder.getCityView(viewHolder).setText(team.getTeamCityName());
        }
        return convertView;
    }

    public void setRankType(int rankType) {
        this.rankType = rankType;
    }

    /**
     * Caches the row's child views looked up once per inflated row; the static accessors take the
     * holder and return its fields.
     */
    public class TeamViewHolder {

        public View rootView;
        private TextView nameView;
        private TextView rankingView;
        private TextView distanceView;
        private TextView memberCountView;
        private ImageView photoView;
        private ImageView cityImageView;
        private TextView cityView;
        private ImageView distanceIconView;

        public TeamViewHolder(View view) {
            rootView = view;
            bindViews(view);
        }

        static ImageView  getCityImageView(TeamViewHolder teamViewHolder){
            return  teamViewHolder.cityImageView;
        }

        static TextView getCityView(TeamViewHolder teamViewHolder){
            return  teamViewHolder.cityView;
        }

        static ImageView getDistanceIconView(TeamViewHolder teamViewHolder){
            return  teamViewHolder.distanceIconView;
        }

        static TextView getDistanceView(TeamViewHolder teamViewHolder){
            return  teamViewHolder.distanceView;
        }

        static TextView getMemberCountView(TeamViewHolder teamViewHolder){
            return  teamViewHolder.memberCountView;
        }

        static TextView getNameView(TeamViewHolder teamViewHolder){
            return  teamViewHolder.nameView;
        }

        static ImageView getPhotoView(TeamViewHolder teamViewHolder){
            return  teamViewHolder.photoView;
        }

        static TextView getRankingView(TeamViewHolder teamViewHolder){
            return  teamViewHolder.rankingView;
        }

        /**
         * 绑定view与成员变量
         * 根据id
         * @param view
         */
        private void bindViews(View view) {
            nameView = (TextView) view.findViewById(R.id.nameView);
            rankingView = (TextView) view.findViewById(R.id.rankingView);
            distanceView = (TextView) view.findViewById(R.id.distanceView);
            memberCountView = (TextView) view.findViewById(R.id.memberCountView);
            photoView = (ImageView) view.findViewById(R.id.photoView);
            cityImageView = (ImageView) view.findViewById(R.id.cityImage);
            cityView = (TextView) view.findViewById(R.id.cityView);
            distanceIconView = (ImageView) view.findViewById(R.id.distanceIcon);
        }

    }
}
