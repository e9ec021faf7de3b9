/*
 * Lists the climbs of one workout and opens SlopeChartActivity on a tap. Each row shows distance,
 * average grade, elevation gain, duration and a level icon. Data arrives through updateSlopeInfo,
 * which stores the list and the workout id used both for binding and for the intent. It must run
 * before the RecyclerView asks for the item count, since slopes starts out null. Tapping a row
 * sends the whole list with the tapped index, so the chart screen can show that slope among the
 * others.
 */
package im.xingzhe.mvp.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import im.xingzhe.R;
import im.xingzhe.activity.slope.SlopeChartActivity;
import im.xingzhe.model.json.WorkoutSlopeBean;
import im.xingzhe.util.map.SlopeIcons;
import im.xingzhe.util.CommonUtils;
import im.xingzhe.util.DateTimeUtil;
import im.xingzhe.view.FontTextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class WorkoutSlopeAdapter extends RecyclerView.Adapter<WorkoutSlopeAdapter.ViewHolder> {

    List<WorkoutSlopeBean.SlopesBean> slopes;
    long workoutId;

    /**
     * The percent pattern multiplies by 100 and keeps one decimal, so an average grade of 0.052
     * becomes "5.2%".
     */
    DecimalFormat decimalFormat = new DecimalFormat("0.0%");

    @Override
    public int getItemCount() {
        return slopes.size();
    }

    /**
     * Swaps the backing list reference without notifying the RecyclerView; redrawing a list that
     * is already shown is left to the caller.
     */
    public void updateSlopeInfo(List<WorkoutSlopeBean.SlopesBean> slopes, long workoutId) {
        this.slopes = slopes;
        this.workoutId = workoutId;
    }

    public WorkoutSlopeAdapter() {

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_workout_slope_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        WorkoutSlopeBean.SlopesBean slopesBean = slopes.get(position);
        holder.distanceText.setText(CommonUtils.getFormatDistance(slopesBean.getDistance()) + "km");
        holder.slopeText.setText(decimalFormat.format(slopesBean.getAvg_grade()));
        // Elevation gain is rounded to whole meters, so 123.6 shows as "124m".
        holder.climbText.setText(String.valueOf(Math.round(slopesBean.getElevation_gain())) + "m");
        holder.timeText.setText(DateTimeUtil.format(slopesBean.getDuration(), 2));

        // The second argument is true only when the direction reads "down" in any letter case.
        holder.levelIcon.setImageDrawable(SlopeIcons.getLevelIcon(slopesBean.getCategory(), "down".equalsIgnoreCase(slopesBean.getDirection())));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = holder.itemView.getContext();
                Intent intent = new Intent(context, SlopeChartActivity.class);
                // The raw cast needs slopes to be an ArrayList at run time, or the tap ends in a
                // ClassCastException.
                intent.putParcelableArrayListExtra("slopes", (ArrayList) slopes);
                intent.putExtra("workout_id", workoutId);
                intent.putExtra("index", position);
                context.startActivity(intent);
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView levelIcon;
        private FontTextView distanceText;
        private FontTextView slopeText;
        private FontTextView climbText;
        private FontTextView timeText;

        public ViewHolder(View itemView) {
            super(itemView);
            bindView(itemView);
        }

        private void bindView(View itemView) {
            this.levelIcon = (ImageView) itemView.findViewById(R.id.iv_slope_level);
            this.distanceText = (FontTextView) itemView.findViewById(R.id.tv_distance);
            this.slopeText = (FontTextView) itemView.findViewById(R.id.tv_slope);
            this.climbText = (FontTextView) itemView.findViewById(R.id.tv_climb);
            this.timeText = (FontTextView) itemView.findViewById(R.id.tv_time);
        }
    }
}
