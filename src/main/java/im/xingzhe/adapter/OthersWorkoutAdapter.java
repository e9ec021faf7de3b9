/*
 * Shows a list of ServerWorkout entries, one row per workout, with start time, id, distance,
 * duration, average speed, calories, climb, a route map image and the owner's avatar. getView
 * inflates a row once, keeps its views in a ViewHolder stored as the row's tag, and on every call
 * fills that holder from the workout at the given position. Both images load through the shared
 * ImageLoader, using the two option sets built in the constructor. Tapping the avatar opens the
 * owner's profile and tapping the data area opens the workout detail; both are started from the
 * adapter's context.
 */
package im.xingzhe.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import im.xingzhe.util.CalorieCalculator;
import im.xingzhe.R;
import im.xingzhe.activity.UserProfileActivity;
import im.xingzhe.activity.segment.OtherWorkoutActivity;
import im.xingzhe.manager.UserManager;
import im.xingzhe.model.database.Workout;
import im.xingzhe.model.json.ServerWorkout;
import im.xingzhe.util.DensityUtil;
import im.xingzhe.util.DistanceFormatUtil;
import im.xingzhe.util.DurationFormatUtil;
import im.xingzhe.util.LogUtil;
import im.xingzhe.util.MapUrlUtil;
import im.xingzhe.view.FontTextView;

import java.text.DecimalFormat;
import java.util.List;

public class OthersWorkoutAdapter extends BaseAdapter {

    Context context;
    /**
     * Always two decimals, so a speed of 18 shows as "18.00".
     */
    private DecimalFormat speedFormat = new DecimalFormat("0.00");

    LayoutInflater inflater;
    List<ServerWorkout> workouts;

    private DisplayImageOptions avatarOptions;
    private DisplayImageOptions mapOptions;

    public OthersWorkoutAdapter(Context context, List<ServerWorkout> workouts) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);

        this.workouts = workouts;

        // Avatars are drawn with corners rounded by 20 dp converted to pixels. The default profile
        // picture covers loading, an empty URL and a failed load, and results are cached both in
        // memory and on disk.
        avatarOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.v1_profile_photo_2x)
                .showImageForEmptyUri(R.drawable.v1_profile_photo_2x)
                .showImageOnFail(R.drawable.v1_profile_photo_2x)
                .displayer(new RoundedBitmapDisplayer(DensityUtil.dp2px(20.0F)))
                .cacheInMemory(true).cacheOnDisk(true)
                .build();

        // Map images use one default map drawable for loading, an empty URL and a failure, and
        // they get no rounding.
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

    /**
     * The id is the row position, so it does not stay attached to a workout if the list changes
     * order.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no row to reuse. The row is inflated, its views are
        // bound once, and the holder is kept in the tag so later calls skip the lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.others_workout_adapter, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);

            int mapCardWidth = UserManager.getInstance().getScreenWidth();
            // The map keeps a 640:280 shape at full screen width, and integer math truncates: a
            // width of 1080 gives 302400 / 640 = 472. Recycled rows keep these params, which is
            // why this runs only on inflation.
            int mapCardQFKHeight = mapCardWidth * 280 / 640;
            LinearLayout.LayoutParams mapCardLayoutParams = new LinearLayout.LayoutParams(mapCardWidth,
                    mapCardQFKHeight);
            holder.staticMapView.setLayoutParams(mapCardLayoutParams);


        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every field below is rewritten on each call, because a recycled row still shows the
        // values of its previous workout.
        final ServerWorkout serverWorkout = workouts.get(position);
        holder.timeView.setText(DurationFormatUtil.format(serverWorkout.getStartTime(), 6));
        holder.idView.setText("#" + serverWorkout.getWorkoutId());

        String dis = DistanceFormatUtil.format(serverWorkout.getDistance());
        // The duration is scaled by 1000 before formatting, while the start time above is passed
        // unscaled.
        String duration = DurationFormatUtil.format(serverWorkout.getDuration() * 1000, 2);
        // With the units in the comment below, 9000 m over 1800 s gives 5.0 m/s, which shows as
        // 18.00. A zero duration shows as 0.00.
        double speed = calcAverageSpeed(serverWorkout.getDistance(),
                serverWorkout.getDuration());
        // m/s to km/h
        String speedStr = speedFormat.format(speed * 3.6);
        // Calories are worked out from the sport type and the distance only, then divided by 1000
        // for display.
        String cal = String.valueOf(CalorieCalculator.calcTotalCalorie(serverWorkout.getSport(), serverWorkout.getDistance()) / 1000);
        String total_climd = String.valueOf(serverWorkout.getElevationGain());

        holder.historyDistCell.setText(dis);
        holder.historyDurationCell.setText(duration);
        holder.speedView.setText(speedStr);
        holder.historyCalorieCell.setText(cal);
        holder.historyElevationGainCell.setText(total_climd);

        // The URL is built from the workout's uuid and stored back on the workout further down, so
        // the detail click can pass it on.
        String routeImageUrl = MapUrlUtil.getRouteImageUrl(serverWorkout.getUuid());
        LogUtil.log(getClass().getSimpleName() + " routeImageUrl : " + routeImageUrl);
        ImageLoader.getInstance().displayImage(routeImageUrl, holder.staticMapView, mapOptions);
        ImageLoader.getInstance().displayImage(serverWorkout.getUser().getPhotoUrl(), holder.avatarView, avatarOptions);

        serverWorkout.setMapUrl(routeImageUrl);

        // Listeners are replaced on every bind, so a recycled row opens the user it now shows.
        // serverWorkout is final so that the anonymous classes can capture it.
        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, UserProfileActivity.class);
                intent.putExtra("user_id", serverWorkout.getUser().getUserId());
                context.startActivity(intent);
            }
        });
        // The detail screen receives the workout id, the map URL stored above and the owner's name
        // as extras.
        holder.dataContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, OtherWorkoutActivity.class);
                intent.putExtra("workout_id", serverWorkout.getWorkoutId());
                intent.putExtra("map_url", serverWorkout.getMapUrl());
                intent.putExtra("username", serverWorkout.getUser().getName());
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Divides distance by duration, and returns 0 instead when the duration is zero or negative.
     */
    private double calcAverageSpeed(double dis, long duration) {
        double speed = 0; // m/s
        if (duration > 0) {
            speed = dis / duration;
        }
        return speed;
    }

    /**
     * Holds the views of one row. The constructor fills every annotated field from the row view
     * through ButterKnife, by the ids listed here.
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
        @InjectView(R.id.dataContainer)
        View dataContainer;

        ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }

    }
}
