/*
 * Shows a list of Workout records, using the same row layout as the ServerWorkout list. getView
 * inflates a row once, keeps a ViewHolder as its tag, and on each call fills it from the workout
 * at that position. It fills in time, server id, distance, duration, average speed, calories,
 * climb and a route map loaded through the shared ImageLoader. The avatar is hidden on every row
 * and this adapter sets no click listeners.
 */
package im.xingzhe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import im.xingzhe.util.CalorieCalculator;
import im.xingzhe.R;
import im.xingzhe.manager.UserManager;
import im.xingzhe.model.database.Workout;
import im.xingzhe.util.DurationFormatUtil;
import im.xingzhe.util.DistanceFormatUtil;
import im.xingzhe.util.LogUtil;
import im.xingzhe.util.MapUrlUtil;
import im.xingzhe.view.FontTextView;

import java.text.DecimalFormat;
import java.util.List;

public class WorkoutBaseAdapter extends BaseAdapter {

    Context context;
    private DecimalFormat speedFormat = new DecimalFormat("0.00");

    LayoutInflater inflater;
    List<Workout> workouts;

    /**
     * Uses one default map drawable for loading, an empty URL and a failure, and caches results in
     * memory and on disk.
     */
    private DisplayImageOptions mapOptions;

    public WorkoutBaseAdapter(Context context, List<Workout> workouts) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);

        this.workouts = workouts;

        mapOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.summary_default_map)
                .showImageForEmptyUri(R.drawable.summary_default_map)
                .showImageOnFail(R.drawable.summary_default_map)
                .cacheInMemory(true).cacheOnDisk(true)
                .build();
    }

    @Override
    public int getCount() {
        return workouts.size();
    }

    @Override
    public Object getItem(int position) {
        return workouts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, not a record id, so it moves with the list order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // This is the same row layout the other workout adapter inflates. The holder here also
            // requires an isValid view in it.
            convertView = inflater.inflate(R.layout.others_workout_adapter, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);

            int mapCardWidth = UserManager.getInstance().getScreenWidth();
            // The height keeps the 640:280 ratio to the screen width; a width of 720 gives 201600
            // / 640 = 315. It is set only on inflation, and recycled rows keep it.
            int mapCardQFKHeight = mapCardWidth * 280 / 640;
            LinearLayout.LayoutParams mapCardLayoutParams = new LinearLayout.LayoutParams(mapCardWidth,
                    mapCardQFKHeight);
            holder.staticMapView.setLayoutParams(mapCardLayoutParams);


        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Workout workout = workouts.get(position);
        // Any exception while filling the row is printed and the row is still returned. Fields set
        // before the failure show the new workout, and the rest keep what the reused row last
        // showed.
        try{
            holder.timeView.setText(DurationFormatUtil.format(workout.getStartTime(), 6));

            // The number shown is the workout's server id.
            holder.idView.setText("#" + workout.getServerId());

            String dis = DistanceFormatUtil.format(workout.getDistance());
            // The 1000L factor makes the multiplication happen in long arithmetic.
            String duration = DurationFormatUtil.format(
                    workout.getDuration() * 1000L,
                    2);
            double speed = calcAverageSpeed(workout.getDistance(),
                    workout.getDuration());
            // m/s to km/h
            String speedStr = speedFormat.format(speed * 3.6);
            // Calories here are computed from the whole workout record, then divided by 1000 for
            // display.
            String cal = String.valueOf(CalorieCalculator.calcTotalCalorie(workout) / 1000);
            // The cast to int keeps any fractional part of the climb off the screen.
            String total_climd = String.valueOf((int) workout.getElevationGain());

            holder.historyDistCell.setText(dis);
            holder.historyDurationCell.setText(duration);
            holder.speedView.setText(speedStr);
            holder.historyCalorieCell.setText(cal);
            holder.historyElevationGainCell.setText(total_climd);

            String routeImageUrl = MapUrlUtil.getRouteImageUrl(workout.getUuid());
            LogUtil.log(getClass().getSimpleName() + " routeImageUrl : " +
                    routeImageUrl);
            ImageLoader.getInstance().displayImage(routeImageUrl, holder.staticMapView, mapOptions);

            // The avatar is hidden on every bind, so a row never shows it in this list.
            holder.avatarView.setVisibility(View.GONE);
            // Stores the built route URL on the workout record; this adapter does not read it
            // back.
            workout.setMapUrl(routeImageUrl);
        }catch (Exception e){
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * Returns distance over duration, or 0 when duration is not positive. For example, 6000 over
     * 1200 gives 5.0, which shows as 18.00 after the 3.6 factor.
     */
    private double calcAverageSpeed(double dis, long duration) {
        double speed = 0; // m/s
        if (duration > 0) {
            speed = dis / duration;
        }
        return speed;
    }

    /**
     * Holds one row's views. ButterKnife fills every annotated field from the row view by the ids
     * listed here.
     */
    static class ViewHolder {

        @InjectView(R.id.avatarView)
        ImageButton avatarView;
        @InjectView(R.id.staticMapView)
        ImageView staticMapView;
        @InjectView(R.id.timeView)
        FontTextView timeView;
        @InjectView(R.id.idView)
        FontTextView idView;
        @InjectView(R.id.history_map_info_layout)
        LinearLayout historyMapInfoLayout;
        @InjectView(R.id.historyDistCell)
        FontTextView historyDistCell;
        @InjectView(R.id.speedView)
        FontTextView speedView;
        @InjectView(R.id.historyDurationCell)
        FontTextView historyDurationCell;
        @InjectView(R.id.historyCalorieCell)
        FontTextView historyCalorieCell;
        @InjectView(R.id.historyElevationGainCell)
        FontTextView historyElevationGainCell;
        @InjectView(R.id.isValid)
        TextView isValid;

        ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }

    }
}
