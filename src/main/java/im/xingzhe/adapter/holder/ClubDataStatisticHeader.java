/*
 * Holder for the club statistics header. It looks up six text views once in the constructor and
 * fills them from a DataOverview on each bind. Active count, contributor count and ranks are shown
 * as plain numbers, while today's and this month's hot values go through the
 * club_home_club_hots_fm format string.
 */
package im.xingzhe.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import im.xingzhe.R;
import im.xingzhe.model.json.club.ClubStatistic;

public class ClubDataStatisticHeader extends RecyclerView.ViewHolder {

    private TextView activeTodayText;
    private TextView hotsTodayText;
    private TextView localRankText;
    private TextView contributionerTodayText;
    private TextView hotsInMonthText;
    private TextView nationwideRankText;

    public ClubDataStatisticHeader(View itemView) {
        super(itemView);
        bindView(itemView);
    }

    private void bindView(View view) {
        activeTodayText = (TextView) view.findViewById(R.id.tv_club_data_statistic_active_peoples_today);
        hotsTodayText = (TextView) view.findViewById(R.id.tv_club_data_statistic_hots_today);
        localRankText = (TextView) view.findViewById(R.id.tv_club_data_statistic_local_rank);
        contributionerTodayText = (TextView) view.findViewById(R.id.tv_club_data_statistic_contributioner_today);
        hotsInMonthText = (TextView) view.findViewById(R.id.tv_club_data_statistic_hots_in_this_month);
        nationwideRankText = (TextView) view.findViewById(R.id.tv_club_data_statistic_nationwide_rank);
    }


    /**
     * Overwrites all six fields on every call, so a reused holder keeps nothing from its earlier
     * item. The overview must not be null.
     */
    public void bind(ClubStatistic.DataOverview overview) {

        Context context = itemView.getContext();
        activeTodayText.setText(String.valueOf(overview.getActiveToday()));
        hotsTodayText.setText(context.getString(R.string.club_home_club_hots_fm, overview.getHotToday()));
        localRankText.setText(String.valueOf(overview.getRankMonthLocal()));
        contributionerTodayText.setText(String.valueOf(overview.getHotContributeCount()));
        hotsInMonthText.setText(context.getString(R.string.club_home_club_hots_fm, overview.getHotMonth()));
        nationwideRankText.setText(String.valueOf(overview.getRankMonthNationwide()));
    }


}
