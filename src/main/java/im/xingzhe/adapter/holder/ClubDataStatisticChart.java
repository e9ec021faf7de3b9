/*
 * Holder for a club statistics chart. The single-item bind reuses that data's own title, while the
 * varargs bind passes a caller-supplied title and any number of chart data sets to the
 * ClubDataChartView.
 */
package im.xingzhe.adapter.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import im.xingzhe.R;
import im.xingzhe.model.json.club.ClubStatistic;
import im.xingzhe.view.ClubDataChartView;

public class ClubDataStatisticChart extends RecyclerView.ViewHolder {

    public ClubDataChartView chartView;

    public ClubDataStatisticChart(View itemView) {
        super(itemView);

        chartView = (ClubDataChartView) itemView.findViewById(R.id.chart_club_data_statistic);
    }

    public void bind(ClubStatistic.ClubChartData data) {
        bind(data.getTitle(), data);
    }

    public void bind(String title, ClubStatistic.ClubChartData... data) {
        chartView.setTitle(title);
        chartView.setChartData(data);
    }

}
