/*
 * Shows a ranked list of clubs and asks for more data as the user nears the end of the list. The
 * caller fills or replaces the list through setClubV4List. getView fires the load-more callback,
 * reuses or inflates a row, and passes the club and its position to ViewHolder.setData. rankType,
 * fixed at construction, decides whether each row shows the yearly or the monthly hot value.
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
import im.xingzhe.util.MedalUtil;
import im.xingzhe.util.image.GlideUtils;

import java.util.ArrayList;
import java.util.List;

public class ClubListRankAdapter extends LoadMoreAdapter {


    private List<ClubV4> clubV4List;
    private Context context;
    /**
     * 3 selects the yearly hot value; any other number selects the monthly one.
     */
    private int rankType;

    public ClubListRankAdapter(Context context, List<ClubV4> clubV4s, int rankType) {
        this.clubV4List = clubV4s;
        this.context = context;
        this.rankType = rankType;
    }

    /**
     * With needclean true the old items are dropped, so the call replaces the data; otherwise the
     * items are appended, as for a further page. Either way the list given to the constructor is
     * changed in place.
     */
    public void setClubV4List(boolean needclean, List<ClubV4> clubV4List) {
        if (needclean){
            this.clubV4List.clear();
        }
        this.clubV4List.addAll(clubV4List);
    }


    @Override
    public int getCount() {
        return clubV4List.size();
    }

    @Override
    public Object getItem(int position) {
        return clubV4List.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        // Loading starts once the row is within two of the end; with 20 items, positions 18 and 19
        // qualify. loadingMore is set first, so later rows don't request again until the flag is
        // cleared.
        if (loadMoreEnabled && !loadingMore//满足进行加载更多的条件
                && position >= clubV4List.size() - 2//倒数剩余第二个时触发进行加载更多
                && onLoadEndListener != null) {
            loadingMore = true;

            onLoadEndListener.onLoadEnd();
        }
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.club_list_rank_adapter, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // An empty list binds nothing and returns null, even though a view may just have been
        // inflated.
        if (clubV4List.size() == 0) {
            return null;
        }
        viewHolder.setData(clubV4List.get(position), position);
        return convertView;
    }


    class ViewHolder {
        private TextView tvClubRanking, hotValue, tvClubName, tvCity, tvMemberCount;
        private ImageView ivClubAvatar;
        private ImageView mIvAuthFrame;
        private ViewGroup medals;

        private void bindView(View view) {
            tvClubRanking = (TextView) view.findViewById(R.id.tv_club_ranking);
            hotValue = (TextView) view.findViewById(R.id.hotValue);
            tvCity = (TextView) view.findViewById(R.id.tv_city);
            tvMemberCount = (TextView) view.findViewById(R.id.tv_member_count);
            tvClubName = (TextView) view.findViewById(R.id.tv_club_name);
            ivClubAvatar = (ImageView) view.findViewById(R.id.iv_club_avatar);
            mIvAuthFrame = view.findViewById(R.id.iv_auth_frame);
            medals = view.findViewById(R.id.club_medal_container);
        }

        public ViewHolder(View view) {
            bindView(view);
        }

        public void setData(ClubV4 clubV4, int position) {
            // The rank is the list position plus one, so list order is the ranking.
            tvClubRanking.setText((position + 1) + "");
            if (rankType == 3){
                // Hot values are rounded to whole numbers, so 12.5 shows as 13.
                hotValue.setText(String.valueOf( Math.round( clubV4.getYearHotValue() )));
            }else {

                hotValue.setText(String.valueOf( Math.round( clubV4.getMonthHotValue() )));
            }
            tvCity.setText(clubV4.getCityName());
            tvMemberCount.setText(clubV4.getMemberCount() + "人");
            tvClubName.setText(clubV4.getTitle());

            String picUrl = GlideUtils.Companion.appendImagePath(clubV4.getPicUrl(), 10);
            GlideUtils.Companion.loadRoundImage(ivClubAvatar.getContext(), picUrl, ivClubAvatar, R.drawable.ic_placeholder, R.drawable.ic_placeholder);

            // The frame is hidden explicitly, so a recycled row can't keep another club's frame.
            if (clubV4.getIsPartner() ==1){
                mIvAuthFrame.setVisibility(View.VISIBLE);
            }else {
                mIvAuthFrame.setVisibility(View.GONE);
            }
            // A null medal list clears the container for the same recycling reason. Otherwise
            // MedalUtil gets a copy of the list.
            List clubMedals = clubV4.getMedals();
            if (clubMedals != null) {
                MedalUtil.showMedals(medals, new ArrayList(clubMedals));
            } else {
                medals.removeAllViews();
            }
        }
    }
}
