/*
 * Binds a list of workout slope segments to RecyclerView cards, one card per segment.
 * onCreateViewHolder inflates the full slope item layout, and SlopeViewHolder looks up the level
 * icon and text views once. onBindViewHolder then fills those views from the segment at that
 * position, turning raw values into display strings.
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
import im.xingzhe.util.CommonUtil;
import im.xingzhe.util.DateUtil;
import im.xingzhe.util.map.SlopeUtils;

import java.text.DecimalFormat;
import java.util.List;

class WorkoutSlopeAdapter extends RecyclerView.Adapter<WorkoutSlopeAdapter.SlopeViewHolder> {
    /**
     * Caches the card's child views so binding does not search the layout on every scroll.
     */
    class SlopeViewHolder extends RecyclerView.ViewHolder {
        ImageView mIvSlopeLevel;
        TextView distanceView;
        TextView avgGradeView;
        TextView elevationGainView;
        TextView tvClimbingAbility;

        TextView mItemSlopeTime;
        TextView mItemSlopeAvgSpeed;
        TextView mItemSlopeHr;
        TextView mItemSlopeCadence;
        TextView mItemSlopePower;

        private void bindView(View bindSource) {
            mIvSlopeLevel = bindSource.findViewById(R.id.iv_slope_level);
            distanceView = bindSource.findViewById(R.id.item_slope_distance);
            avgGradeView = bindSource.findViewById(R.id.item_slope_avg_max_grade);
            elevationGainView = bindSource.findViewById(R.id.item_slope_elevation_gain);
            tvClimbingAbility = bindSource.findViewById(R.id.item_slope_Climbing_ability);

            mItemSlopeTime= bindSource.findViewById(R.id.item_slope_time);
            mItemSlopeAvgSpeed= bindSource.findViewById(R.id.item_slope_avg_speed);
            mItemSlopeHr = bindSource.findViewById(R.id.item_slope_hr);
            mItemSlopeCadence = bindSource.findViewById(R.id.item_slope_cadence);
            mItemSlopePower = bindSource.findViewById(R.id.item_slope_power);

        }

        SlopeViewHolder(View itemView) {
            super(itemView);
            bindView(itemView);
        }
    }

    /**
     * The caller's list itself; it may be null, which getItemCount treats as empty.
     */
    private List<WorkoutSlopeBean.SlopesBean> slopes;

    /**
     * One-decimal format shared by grade, elevation gain, speed and climbing ability.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.0");
    private DecimalFormat speedFormat = new DecimalFormat("0.00");

    WorkoutSlopeAdapter(List<WorkoutSlopeBean.SlopesBean> slopes) {
        this.slopes = slopes;
    }

    @Override
    public SlopeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_workout_slope_full_layout,
                parent, false);
        return new SlopeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SlopeViewHolder holder, int position) {
        WorkoutSlopeBean.SlopesBean slope = slopes.get(position);
        holder.itemView.getContext();
        holder.mIvSlopeLevel.setImageDrawable(SlopeUtils.getLevelIcon(slope.getCategory()));
        holder.distanceView.setText(CommonUtil.getFormatDistance(slope.getDistance()));
        // Grade is stored as a fraction and shown as a percent: 0.056 becomes 5.6.
        holder.avgGradeView.setText(decimalFormat.format(slope.getAvg_grade() * 100.0));
        // Rounded to a whole number before formatting, so 123.6 shows as 124.0.
        holder.elevationGainView.setText(decimalFormat.format(Math.round(slope.getElevation_gain())));

        holder.mItemSlopeTime.setText(DateUtil.format(slope.getEstimate_time(), 2));
        // A zero or negative reading means no data and shows as two dashes; cadence and power
        // follow the same rule.
        holder.mItemSlopeHr.setText(slope.getAvg_heartrate() > 0 ? slope.getAvg_heartrate() + "" : "--");
        holder.mItemSlopeCadence.setText(slope.getAvg_cadence() > 0 ? slope.getAvg_cadence() + "" : "--");
        holder.mItemSlopePower.setText(slope.getAvg_power() > 0 ? slope.getAvg_power() + "" : "--");
        // Multiplied by 3.6, the factor from metres per second to kilometres per hour: 5.0 becomes
        // 18.0.
        holder.mItemSlopeAvgSpeed.setText(decimalFormat.format(slope.getAvg_speed() * 3.6));

        // Divided by 100 before display, so a stored 1250 shows as 12.5.
        double vam = slope.getVam() / 100.0;
        holder.tvClimbingAbility.setText(decimalFormat.format(vam));
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items instead of throwing.
        return null == slopes ? 0 : slopes.size();
    }
}
