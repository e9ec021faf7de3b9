/*
 * Shows one chart card for each statistic available in the presenter's club data. getItemCount
 * rebuilds a map from position to chart type in a fixed order and skips charts whose data is null,
 * so positions stay contiguous. onBindViewHolder and getItemViewType both read that map. They
 * therefore see the layout from the latest count call.
 */
package im.xingzhe.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import im.xingzhe.R;
import im.xingzhe.adapter.holder.ClubDataStatisticChart;
import im.xingzhe.model.json.club.ClubStatistic;
import im.xingzhe.mvp.presetner.ClubStatisticPresenter;
import im.xingzhe.util.club.ChartType;

public class ClubDataStatisticAdapter extends RecyclerView.Adapter<ClubDataStatisticChart> {

    private ClubStatisticPresenter presenter;
    private SparseArray<ChartType> chartTypes;

    public ClubDataStatisticAdapter(ClubStatisticPresenter presenter) {
        this.presenter = presenter;
        chartTypes = new SparseArray<>();
    }

    @Override
    public int getItemCount() {
        // With no data the count is 0 and the map keeps its previous content.
        ClubStatistic data = presenter.getData();
        if (data == null) {
            return 0;
        }
        // Cleared first so statistics that disappeared leave no stale positions.
        chartTypes.clear();
        int count = 0;
        // The active chart needs both series. If only hots per month and the local rank are
        // present, position 0 maps to HOTS_PER_MONTH, position 1 to LOCAL_RANKING, and the count
        // is 2.
        if (data.getActivePeoples() != null && data.getContributioner() != null) {
            chartTypes.put(count++, ChartType.ACTIVE);
        }

        if (data.getMainClubCount() != null && data.getMemberTotalCount() != null) {
            chartTypes.put(count++, ChartType.MEMBERS);
        }

        if (data.getAvgHotsPerMonth() != null) {
            chartTypes.put(count++, ChartType.PEOPLE_AVA_HOTS_PER_MONTH);
        }

        if (data.getHotsPerMonth() != null) {
            chartTypes.put(count++, ChartType.HOTS_PER_MONTH);
        }

        if (data.getCupsRecord() != null) {
            chartTypes.put(count++, ChartType.CUPS_PER_MONTH);
        }

        if (data.getLocalRank() != null) {
            chartTypes.put(count++, ChartType.LOCAL_RANKING);
        }

        if (data.getNationwideRank() != null) {
            chartTypes.put(count++, ChartType.NATIONWIDE_RANKING);
        }
        return chartTypes.size();
    }

    @Override
    public ClubDataStatisticChart onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.item_club_data_statistic_chart, parent, false);
        return new ClubDataStatisticChart(itemView);
    }

    @Override
    public void onBindViewHolder(ClubDataStatisticChart holder, int position) {
        Context context = holder.itemView.getContext();
        ClubStatistic statistic = presenter.getData();
        ChartType type = chartTypes.get(position);
        // The chart type is set on the view before the data is bound.
        holder.chartView.setChartType(type);
        switch (type) {
            case ACTIVE: {
                holder.bind(
                        context.getString(R.string.club_data_statistic_active_chart_title),
                        statistic.getContributioner(),
                        statistic.getActivePeoples());
                break;
            }
            case MEMBERS: {
                holder.bind(
                        context.getString(R.string.club_data_statistic_member_chart_title),
                        statistic.getMainClubCount(),
                        statistic.getMemberTotalCount());
                break;
            }
            case PEOPLE_AVA_HOTS_PER_MONTH: {
                holder.bind(statistic.getAvgHotsPerMonth());
                break;
            }
            case HOTS_PER_MONTH: {
                holder.bind(statistic.getHotsPerMonth());
                break;
            }
            case CUPS_PER_MONTH: {
                holder.bind(statistic.getCupsRecord());
                break;
            }
            case LOCAL_RANKING: {
                holder.bind(statistic.getLocalRank());
                break;
            }
            case NATIONWIDE_RANKING: {
                holder.bind(statistic.getNationwideRank());
                break;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        ChartType chartType = chartTypes != null ? chartTypes.get(position) : null;
        if (chartType != null) {
            // The enum ordinal is the view type, so holders are recycled only among cards of the
            // same chart type. A position missing from the map falls back to the default type.
            return chartType.ordinal();
        }
        return super.getItemViewType(position);
    }
}
