/*
 * Lists workouts, one row per workout, with day, start and end time, duration, distance, title and
 * a sport icon. getView inflates a row or reuses one whose ViewHolder rides in the tag, then
 * overwrites every bound view from the workout at that position. getItem, getCount and getItemId
 * all read the same list, which must not be null.
 */
package im.xingzhe.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.common.base.Strings;

import im.xingzhe.R;
import im.xingzhe.activity.HistoryActivity;
import im.xingzhe.model.database.Workout;
import im.xingzhe.util.DurationFormatUtil;

import java.text.MessageFormat;
import java.util.List;

public class HistoryAdapter extends BaseAdapter {
    private List<Workout> workouts;
    private HistoryActivity activity;

    public HistoryAdapter(HistoryActivity activity,List<Workout> workouts){
        this.activity=activity;
        this.workouts=workouts;

    }

    public HistoryAdapter(List<Workout> workouts){

        this.workouts=workouts;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final HistoryAdapter.ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.history_item, parent, false);

            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (HistoryAdapter.ViewHolder) convertView.getTag();
        }
        // Every view below is rewritten on each bind, so nothing from a recycled row's earlier
        // workout remains.
        final Workout workout = workouts.get(position);
        holder.dayView.setText(DurationFormatUtil.format(workout.getStartTime(), 1));
        holder.timeView.setText(DurationFormatUtil.format(workout.getStartTime(), 4) + " - " + DurationFormatUtil.format(workout.getEndTime(), 4));
        // Duration is scaled by 1000 in long arithmetic before formatting, while start and end
        // times go to the formatter as they are.
        holder.durationView.setText(DurationFormatUtil.format(workout.getDuration() * 1000L, 2));
        // Distance divided by 1000 prints with at most two decimals and no trailing zeros, so
        // 12340 gives 12.34 and 5000 gives 5.
        holder.distanceView.setText(MessageFormat.format("{0,number,#.##}", workout.getDistance() / 1000.0));
        // A null or empty title clears the text so a recycled row does not show the previous
        // workout's title.
        if (Strings.isNullOrEmpty(workout.getTitle())){
            holder.descriptionView.setText("");
        }else {
            holder.descriptionView.setText(workout.getTitle());
        }
        // sport: 1 walking, 2 running, 3 biking
        if (workout.getSport()==Workout.TYPE_WALKING){
            holder.photoView.setImageResource(R.drawable.v1_walking_2);
        }else if (workout.getSport()==Workout.TYPE_RUNNING){
            holder.photoView.setImageResource(R.drawable.v1_running_2);
        }else if (workout.getSport()==Workout.TYPE_CYCLING){
            holder.photoView.setImageResource(R.drawable.v1_biking_2);
        }else {
            // Any sport value outside the three checked types gets the generic icon.
            holder.photoView.setImageResource(R.drawable.v1_other_2);

        }



        return convertView;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return workouts.get(position);
    }

    @Override
    public int getCount() {
        return workouts.size();
    }

    /**
     * rootView keeps the row view; inject fills the annotated fields through the matching
     * injector.
     */
    public class ViewHolder {
        public View rootView;
        @InjectView(R.id.dayView)
        TextView dayView;
        @InjectView(R.id.timeView)
        TextView timeView;
        @InjectView(R.id.photoView)
        ImageView photoView;
        @InjectView(R.id.durationView)
        TextView durationView;
        @InjectView(R.id.distanceView)
        TextView distanceView;
        @InjectView(R.id.descriptionView)
        TextView descriptionView;
        public ViewHolder(View rootView) {
            this.rootView = rootView;
            ButterKnife.inject(this, this.rootView);
        }

    }
}
