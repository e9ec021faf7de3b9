/*
 * RecyclerView adapter that renders each slope as one row, converting raw values for display. Each
 * row is inflated from one layout, and its holder looks up the views once. onBindViewHolder then
 * formats the slope at that position into them. The list is held by reference, not copied.
 */
package im.xingzhe.activity.slope;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import im.xingzhe.R;
import im.xingzhe.model.json.WorkoutSlopeBean;
import im.xingzhe.util.CommonUtils;
import im.xingzhe.util.DateTimeUtil;
import im.xingzhe.util.map.SlopeIcons;

import java.text.DecimalFormat;
import java.util.List;

class SlopeListAdapter extends RecyclerView.Adapter<SlopeListAdapter.SlopeViewHolder> {
    /**
     * Both patterns use the default locale's decimal separator and half-even rounding.
     */
    private DecimalFormat oneDecimalFormat = new DecimalFormat("0.0");
    private DecimalFormat twoDecimalFormat = new DecimalFormat("0.00");
    private List<WorkoutSlopeBean.SlopesBean> slopes;

    SlopeListAdapter(List<WorkoutSlopeBean.SlopesBean> slopes) {
        this.slopes = slopes;
    }

    static String formatDuration(WorkoutSlopeBean.SlopesBean slope) {
        return DateTimeUtil.format(slope.getDuration(), 2);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return slopes == null ? 0 : slopes.size();
    }

    @Override
    public void onBindViewHolder(SlopeViewHolder holder, int position) {
        WorkoutSlopeBean.SlopesBean slope = slopes.get(position);
        holder.itemView.getContext();
        // The icon depends on the category and on whether direction is "down", compared ignoring
        // case; any other or null direction counts as not down.
        holder.levelIcon.setImageDrawable(SlopeIcons.getLevelIcon(slope.getCategory(), "down".equalsIgnoreCase(slope.getDirection())));
        holder.distanceText.setText(CommonUtils.getFormatDistance(slope.getDistance()));
        // Grade is scaled by 100 for display: 0.084 shows as "8.4".
        holder.avgMaxGradeText.setText(oneDecimalFormat.format(slope.getAvg_grade() * 100));
        // Gain is rounded to a whole number before formatting, so the decimal is always 0: 152.6
        // shows as "153.0".
        holder.elevationGainText.setText(oneDecimalFormat.format(Math.round(slope.getElevation_gain())));
        holder.timeText.setText(formatDuration(slope));
        // Zero or negative averages show "--" instead of a number.
        holder.hrText.setText(slope.getAvg_heartrate() > 0 ? slope.getAvg_heartrate() + "" : "--");
        holder.cadenceText.setText(slope.getAvg_cadence() > 0 ? slope.getAvg_cadence() + "" : "--");
        holder.powerText.setText(slope.getAvg_power() > 0 ? slope.getAvg_power() + "" : "--");
        // Speed is multiplied by 3.6, the factor from metres per second to kilometres per hour: 5
        // shows as "18.0".
        holder.avgSpeedText.setText(oneDecimalFormat.format(slope.getAvg_speed() * 3.6));
        // VAM is divided by 100: 1234 shows as "12.3".
        holder.climbingAbilityText.setText(oneDecimalFormat.format(slope.getVam() / 100d));
    }

    @Override
    public SlopeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_workout_slope_full_layout, parent, false);
        return new SlopeViewHolder(item);
    }

    class SlopeViewHolder extends RecyclerView.ViewHolder {
        private ImageView levelIcon;
        private TextView distanceText;
        private TextView climbingAbilityText;
        private TextView timeText;
        private TextView avgMaxGradeText;
        private TextView elevationGainText;
        private TextView avgSpeedText;
        private TextView hrText;
        private TextView cadenceText;
        private TextView powerText;

        /**
         * Views are looked up once per holder rather than on every bind.
         */
        SlopeViewHolder(View itemView) {
            super(itemView);
            bindView(itemView);
        }

        private void bindView(View itemView) {
            levelIcon = itemView.findViewById(R.id.iv_slope_level);
            distanceText = itemView.findViewById(R.id.item_slope_distance);
            avgMaxGradeText = itemView.findViewById(R.id.item_slope_avg_max_grade);
            elevationGainText = itemView.findViewById(R.id.item_slope_elevation_gain);
            climbingAbilityText = itemView.findViewById(R.id.item_slope_Climbing_ability);
            timeText = itemView.findViewById(R.id.item_slope_time);
            avgSpeedText = itemView.findViewById(R.id.item_slope_avg_speed);
            hrText = itemView.findViewById(R.id.item_slope_hr);
            cadenceText = itemView.findViewById(R.id.item_slope_cadence);
            powerText = itemView.findViewById(R.id.item_slope_power);
        }

    }

}
