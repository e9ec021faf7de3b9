/*
 * Shows a club leaderboard. Each row shows a 1-based rank taken from its position, a hot value
 * picked by rankType, the club's city, member count, name, avatar, partner frame and medals. The
 * list handed to the constructor is kept as the backing list and is changed in place by
 * setClubV4List. getView also fires the load-more callback as the list nears its end, using the
 * loadMoreEnabled, loadingMore and onLoadEndListener fields of LoadMoreAdapter.
 */
package im.xingzhe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import im.xingzhe.R;
import im.xingzhe.model.json.club.ClubV4;
import im.xingzhe.util.AvatarMedals;
import im.xingzhe.util.image.GlideImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜
 */

public class ClubRankAdapter extends LoadMoreAdapter{

    /**
     * This is the caller's list object itself, so clearing or adding through setClubV4List changes
     * that same list.
     */
    private List<ClubV4> clubs;
    private Context context;
    /**
     * A value of 3 selects the yearly hot value, and any other value selects the monthly one.
     */
    private int rankType;

    public ClubRankAdapter(Context context, List<ClubV4> clubV4s , int rankType) {
        this.clubs = clubV4s;
        this.context = context;
        this.rankType = rankType;
    }

    @Override
    public int getCount() {
        return clubs.size();
    }

    @Override
    public Object getItem(int position) {
        return clubs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Load-more fires once a row within the last two positions is requested; with 20 clubs
        // that means position 18 or 19. loadingMore is set before the callback, so later getView
        // calls do not fire it again until that flag is cleared.
        if (loadMoreEnabled && !loadingMore && position >= clubs.size() - 2) {
            if (onLoadEndListener != null) {
                loadingMore = true;
                onLoadEndListener.onLoadEnd();
            }
        }
        ViewHolder holder = null ;
        if(convertView == null){
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.club_list_rank_adapter, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        if(clubs.size() == 0 ) return null ;

        holder.setData(clubs.get(position) , position);

        return convertView;
    }

    /**
     * Clears the list first only when needclean is true. It does not notify, so the caller must
     * refresh the list.
     */
    public void setClubV4List(boolean needclean , List<ClubV4> clubV4List){
        if(needclean) clubs.clear();
        clubs.addAll(clubV4List);
    }

    /**
     * ViewHolder
     */
    class ViewHolder{
        private TextView rankingView;
        private TextView hotValueView;
        private TextView cityView;
        private TextView memberCountView;
        private TextView nameView;
        private ImageView avatarView;
        private ImageView authFrameView;
        private ViewGroup medalContainer;

        public ViewHolder(View view) {
            bindViews(view);
        }

        private void bindViews(View view){
            rankingView = (TextView) view.findViewById(R.id.tv_club_ranking);
            hotValueView = (TextView) view.findViewById(R.id.hotValue);
            cityView = (TextView) view.findViewById(R.id.tv_city);
            memberCountView = (TextView) view.findViewById(R.id.tv_member_count);
            nameView = (TextView) view.findViewById(R.id.tv_club_name);
            avatarView = (ImageView) view.findViewById(R.id.iv_club_avatar);
            authFrameView = (ImageView) view.findViewById(R.id.iv_auth_frame);
            medalContainer = (ViewGroup) view.findViewById(R.id.club_medal_container);
        }

        public void setData(ClubV4 clubV4, int position) {
            // The rank is the row position plus one, so the list must already be in ranking order;
            // position 0 shows "1".
            rankingView.setText((position + 1) + "");
            int rankType = ClubRankAdapter.this.rankType;
            if(rankType == 3){
                // The hot value is rounded to a whole number for display.
                hotValueView.setText(String.valueOf(Math.round(clubV4.getYearHotValue())));
            }else{
                hotValueView.setText(String.valueOf(Math.round(clubV4.getMonthHotValue())));
            }
            cityView.setText(clubV4.getCityName());
            // The member count is shown with the "人" suffix.
            memberCountView.setText(clubV4.getMemberCount() + "人");
            nameView.setText(clubV4.getTitle());
            final String url = GlideImageLoader.Companion.appendImagePath(clubV4.getPicUrl(), 10);
            GlideImageLoader.Companion.loadRoundImage(
                    avatarView.getContext(),
                    url,
                    avatarView,
                    R.drawable.ic_placeholder,
                    R.drawable.ic_placeholder);
            if(clubV4.getIsPartner() == 1){
                authFrameView.setVisibility(View.VISIBLE);
            }else{
                authFrameView.setVisibility(View.GONE);
            }

            // The raw medal list is copied into a new ArrayList before showMedals. When there are
            // no medals the container is emptied, so a recycled row does not show the previous
            // club's medals.
            List medals = clubV4.getMedals();
            if (medals != null) {
                AvatarMedals.showMedals(medalContainer, new ArrayList(medals));
            } else {
                medalContainer.removeAllViews();
            }

        }
    }

}
