/*
 * Fills a RecyclerView with one row per route slope, each row showing its level icon, length,
 * average grade, climb, start-to-end distance and altitude ranges, and estimated time.
 * onCreateViewHolder inflates the row layout and the holder looks up its views once;
 * onBindViewHolder then writes the slope at the bound position into those cached views. The list
 * passed to the constructor is kept by reference, not copied.
 */
package im.xingzhe.activity.route;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import im.xingzhe.R;
import im.xingzhe.map.util.MapIconHelper;
import im.xingzhe.model.database.RouteSlope;
import im.xingzhe.util.DateTimeUtil;
import im.xingzhe.util.RoutePreviewLimit;

import java.text.DecimalFormat;
import java.util.List;

class RouteSlopeAdapter extends RecyclerView.Adapter<RouteSlopeAdapter.SlopeViewHolder>{

    /**
     * The percent pattern multiplies by 100 and keeps one decimal, so an average grade of 0.053
     * shows as 5.3% and 0.1 as 10.0%.
     */
    private DecimalFormat percentFormat = new DecimalFormat("0.0%");
    private List<RouteSlope> slopes;

    RouteSlopeAdapter(List<RouteSlope> slopes) {
        this.slopes = slopes;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is never asked for a position in a null
        // list.
        return slopes == null ? 0 : slopes.size();
    }

    @Override
    public void onBindViewHolder(SlopeViewHolder holder, int position) {
        RouteSlope slope = slopes.get(position);
        Context context = holder.itemView.getContext();
        holder.levelIcon.setImageResource(MapIconHelper.getIconRes(slope.getLevel()));
        holder.distanceView.setText(RoutePreviewLimit.getFormatDistance(slope.getDistance()));
        holder.avgGradeView.setText(percentFormat.format(slope.getAvgGrade()));
        // Elevation gain and both altitudes are rounded to whole numbers, so 123.6 becomes 124 and
        // 123.4 becomes 123.
        holder.elevationGainView.setText(String.valueOf(Math.round(slope.getElevationGain())));
        // Both interval rows reuse the same placeholder string, filled with the start value and
        // then the end value.
        holder.distanceIntervalView.setText(context.getString(R.string.route_chart_table_item_interval_placeholder,
                RoutePreviewLimit.getFormatDistance(slope.getStartDist()),
                RoutePreviewLimit.getFormatDistance(slope.getEndDist())));
        holder.altitudeIntervalView.setText(context.getString(R.string.route_chart_table_item_interval_placeholder,
                String.valueOf(Math.round(slope.getStartAltitude())),
                String.valueOf(Math.round(slope.getEndAltitude()))));
        holder.estimatedTimeView.setText(DateTimeUtil.format(slope.getEstimatedTime(), 2));
    }

    @Override
    public SlopeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_route_slope_layout, parent, false);
        return new SlopeViewHolder(itemView);
    }

    class SlopeViewHolder extends RecyclerView.ViewHolder{

        ImageView levelIcon;
        TextView distanceView;
        TextView avgGradeView;
        TextView elevationGainView;
        TextView distanceIntervalView;
        TextView altitudeIntervalView;
        TextView estimatedTimeView;

        /**
         * Views are looked up once here, so binding a recycled row only sets text and images.
         */
        SlopeViewHolder(View itemView) {
            super(itemView);
            levelIcon = itemView.findViewById(R.id.item_slope_level);
            distanceView = itemView.findViewById(R.id.item_slope_distance);
            avgGradeView = itemView.findViewById(R.id.item_slope_avg_grade);
            elevationGainView = itemView.findViewById(R.id.item_slope_elevation_gain);
            distanceIntervalView = itemView.findViewById(R.id.item_slope_distance_interval);
            altitudeIntervalView = itemView.findViewById(R.id.item_slope_altitude_interval);
            estimatedTimeView = itemView.findViewById(R.id.item_slope_estimated_time);
        }
    }
}
