/*
 * Binds workout laps to RecyclerView rows. setList replaces the adapter's own list and refreshes
 * every row. onBindViewHolder numbers each row from its position and converts each optional lap
 * field to text, showing "--" for any null value.
 */
package im.xingzhe.mvp.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import im.xingzhe.R;
import im.xingzhe.model.WorkoutLap;
import im.xingzhe.util.CommonUtils;
import im.xingzhe.util.DateTimeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The laps of a workout in the detail screen's history tab: number, distance, timer time and
 * average speed of each lap, as the device recorded them (metres, seconds, metres per second).
 */
public class WorkoutLapAdapter extends RecyclerView.Adapter<WorkoutLapAdapter.ViewHolder> {

    private final List<WorkoutLap> laps = new ArrayList<>();

    /**
     * Replaces the rows; null clears them.
     */
    public void setList(List<WorkoutLap> laps) {
        // The adapter keeps its own copy, so later changes to the caller's list are not seen until
        // setList runs again.
        this.laps.clear();
        if (laps != null) {
            this.laps.addAll(laps);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return laps.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_workout_lap, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        WorkoutLap lap = laps.get(position);
        // The number comes from the row position, not from the lap, so the first row shows 1.
        holder.indexText.setText(String.valueOf(position + 1));
        Double distance = lap.getTotal_distance();
        holder.distanceText.setText(distance != null ? CommonUtils.getFormatDistance(distance) + "km" : "--");
        Integer seconds = lap.getTotal_timer_time();
        // Timer time is in whole seconds; multiplying by 1000L converts to milliseconds in long
        // arithmetic, so 3725 becomes 3725000 before DateTimeUtil formats it with style 2.
        holder.timeText.setText(seconds != null ? DateTimeUtil.format(seconds * 1000L, 2) : "--");
        Double speed = lap.getEnhanced_avg_speed();
        // Metres per second times 3.6 gives km/h, so 5.0 shows as "18.0km/h". Locale.US keeps a
        // dot as the decimal separator.
        holder.speedText.setText(speed != null ? String.format(Locale.US, "%.1fkm/h", speed * 3.6) : "--");
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        final TextView indexText;
        final TextView distanceText;
        final TextView timeText;
        final TextView speedText;

        ViewHolder(View itemView) {
            super(itemView);
            indexText = itemView.findViewById(R.id.tv_lap_index);
            distanceText = itemView.findViewById(R.id.tv_lap_distance);
            timeText = itemView.findViewById(R.id.tv_lap_time);
            speedText = itemView.findViewById(R.id.tv_lap_speed);
        }
    }
}
