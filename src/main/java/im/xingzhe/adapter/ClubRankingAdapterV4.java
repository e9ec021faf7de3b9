/*
 * Shows clubs as ranked rows in a RecyclerView: row 0 sits under a "mine" header and the rows
 * after it sit under an "all" header starting at rank one. updateRanking fills the shared club
 * list, onBindViewHolder hands each club to RankingVH.bind, and onClick maps a tapped row back to
 * its club through the RecyclerView stored on attach.
 */
package im.xingzhe.adapter;

import androidx.annotation.DrawableRes;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nostra13.universalimageloader.core.ImageLoader;

import im.xingzhe.R;
import im.xingzhe.model.json.club.ClubV4;
import im.xingzhe.util.CommonUtil;
import im.xingzhe.util.ImageLoaderUtil;
import im.xingzhe.util.ui.ILoadableView;
import im.xingzhe.view.GroupItemWrap;

import java.util.ArrayList;
import java.util.List;

/**
 * 俱乐部排行榜适配器
 *
 */
public class ClubRankingAdapterV4 extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private int mRankingType;
    /**
     * Set on attach and cleared on detach; onClick needs it to turn a clicked view into an adapter
     * position.
     */
    private RecyclerView mRecyclerView;
    private RankingListener mRankingListener;
    /**
     * Null until the first updateRanking call; getItemCount treats that as an empty list.
     */
    private List<ClubV4> mClubList;

    public ClubRankingAdapterV4(int rankingType, RankingListener listener) {
        mRankingType = rankingType;
        mRankingListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        GroupItemWrap itemWrap = GroupItemWrap.wrap(R.layout.item_club_ranking, parent, true);
        return new RankingVH(itemWrap);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ClubV4 clubV4 = mClubList.get(position);
        RankingVH rankingVH = (RankingVH) holder;
        rankingVH.itemView.setOnClickListener(this);
        rankingVH.bind(clubV4, mRankingType);
    }

    @Override
    public int getItemCount() {
        return mClubList != null ? mClubList.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets its own view type, so a holder built for one position is never
        // reused at another, and the headers at positions 0 and 1 stay with those rows.
        return position;
    }

    @Override
    public void onClick(View v) {
        if (mRankingListener != null) {
            // The listener check also covers the detached state, since detach nulls the listener
            // along with mRecyclerView. The bounds check drops taps whose position is NO_POSITION
            // (-1) or past the list.
            int pos = mRecyclerView.getChildAdapterPosition(v);
            if (mClubList != null && pos >= 0 && pos < mClubList.size()) {
                mRankingListener.onItemClick(mClubList.get(pos));
            }
        }
    }

    /**
     * The first call creates the list and ignores clear; later calls append, or replace the
     * contents when clear is true. No notify method is called here.
     */
    public void updateRanking(List<ClubV4> clubList, boolean clear) {
        if (mClubList == null) {
            mClubList = new ArrayList<>();
        } else if (clear) {
            mClubList.clear();
        }
        mClubList.addAll(clubList);
    }

    static class RankingVH extends RecyclerView.ViewHolder {

        @InjectView(R.id.tv_group_title)
        TextView titleView;

        @InjectView(R.id.tv_club_name)
        TextView nameView;
        @InjectView(R.id.tv_club_ranking)
        TextView rankingView;

        @InjectView(R.id.tv_distance)
        TextView distanceView;
        @InjectView(R.id.tv_member_count)
        TextView memberCountView;

        @InjectView(R.id.iv_club_avatar)
        ImageView photoView;

        @InjectView(R.id.tv_city)
        TextView cityView;

        @InjectView(R.id.tv_club_id)
        TextView clubId;

        @DrawableRes
        int[] mRankBg = {
                R.drawable.ring_2dip_no_side_rank_first,
                R.drawable.ring_2dip_no_side_rank_second,
                R.drawable.ring_2dip_no_side_rank_third,
                R.drawable.ring_2dip_no_side_rank_other
        };

        public RankingVH(View v) {
            super(v);
            ButterKnife.inject(this, v);
            clubId.setVisibility(View.GONE);
        }

        public void bind(ClubV4 club, int randType) {
            int position = getAdapterPosition();
            int rank;
            // Row 0 takes the club's own rank from the data, while later rows derive it from the
            // position: position 1 gives rank 0, shown as 1, and position 2 is shown as 2.
            if (position == 0) {
                // 我的俱乐部
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(R.string.club_ranking_group_tag_mine);
                rank = club.getRank();
            } else if (position == 1) {
                // 所有俱乐部
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(R.string.club_ranking_group_tag_all);
                rank = position - 1;
            } else {
                titleView.setVisibility(View.GONE);
                rank = position - 1;
            }

            int rankingBg;
            // Ranks 0 to 2 get the first, second and third backgrounds; anything from 3 up, such
            // as a row 0 club with rank 7, uses the other background.
            if (rank >= mRankBg.length) {
                rankingBg = R.drawable.ring_2dip_no_side_rank_other;
            } else {
                rankingBg =  mRankBg[rank];
            }

            rankingView.setText(String.valueOf(rank + 1));
            rankingView.setBackgroundResource(rankingBg);

            nameView.setText(club.getTitle());

            // The getMiles value is divided by 1000 before formatting, so 12500 is passed as 12.5,
            // with km appended.
            distanceView.setText(CommonUtil.getKMDistance(club.getMiles() / 1000d) + "km");
            memberCountView.setText(memberCountView.getContext().
                    getString(R.string.club_list_item_member_num, club.getMemberCount()));

            ImageLoader.getInstance().displayImage(club.getPicUrl(), photoView, ImageLoaderUtil.roundPicOptions);

            // A null or empty city name clears the text, so a rebound holder does not keep an
            // earlier club's city.
            if (TextUtils.isEmpty(club.getCityName())) {
                cityView.setText("");
            } else {
                cityView.setText(club.getCityName());
            }
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Clearing the listener as well keeps onClick from reaching the now null RecyclerView.
        mRecyclerView = null;
        mRankingListener = null;
    }

    public interface RankingListener extends ILoadableView {
        void onItemClick(ClubV4 club);
    }
}
