/*
 * Stacks a workout's charts vertically in a LinearLayout for sharing, adding each chart only when
 * the workout has the data it needs. The x-axis basis is chosen once: mode 1 with total distance
 * if the distance is non-zero, otherwise mode 2 with duration. The same mode and total, together
 * with the track points and distance array, are passed to each point-based chart. The order of the
 * addView calls sets the order of the charts from top to bottom.
 */
package im.xingzhe.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import im.xingzhe.calc.PaceHelper;
import im.xingzhe.chart.line.CadenceChartView;
import im.xingzhe.chart.line.HeartRateChartView;
import im.xingzhe.chart.line.PowerChartView;
import im.xingzhe.chart.line.SpeedAltitudeChartView;
import im.xingzhe.model.database.ITrackPoint;
import im.xingzhe.model.database.IWorkout;
import im.xingzhe.model.database.Workout;
import im.xingzhe.model.json.WorkoutExtraInfo;
import im.xingzhe.util.DensityUtils;

import java.util.List;

public class ShareChartView extends LinearLayout {

    private static final String TAG = "ShareChartView";
    Context context;
    WorkoutExtraInfo workoutExtraInfo;
    IWorkout workout;
    PaceHelper helper;

    public ShareChartView(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Builds the chart stack and returns this view, so the caller can place or render it. The
     * caller should call it once per instance, because each call adds more children. The workout
     * and workoutExtraInfo must not be null; helper may be null.
     */
    public View initView(IWorkout workout, WorkoutExtraInfo workoutExtraInfo, PaceHelper helper, List<ITrackPoint> trackPoints, List<Double> distanceArray){
        this.setOrientation(VERTICAL);
        this.workout = workout;
        this.workoutExtraInfo = workoutExtraInfo;
        this.helper = helper;
        int chartMode = 0;
        double totalValue = 0;
        if (this.workout.getDistance() != 0) {
            chartMode = 1;
            totalValue = workout.getDistance();
        } else {
            chartMode = 2;
            totalValue = workout.getDuration();
        }
        // One params object with a 30 dp top margin is shared by every chart after the first. The
        // speed/altitude chart keeps its default params, so it sits flush at the top.
        ViewGroup.MarginLayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, DensityUtils.dp2px(30),0,0);
        // The speed/altitude chart needs at least one track point and either a positive extra max
        // speed or a non-zero altitude range.
        if (workout.getPointCounts() > 0 &&(workoutExtraInfo.getMaxSpeed() > 0.0 || workoutExtraInfo.getMinAltitude() != workoutExtraInfo.getMaxAltitude())){
            SpeedAltitudeChartView speedAltitudeChartView = new SpeedAltitudeChartView(context);
            // Uses the larger of the two recorded maximum speeds.
            double maxSpeed = (workout.getMaxSpeed() > workoutExtraInfo.getMaxSpeed() ? workout.getMaxSpeed() : workoutExtraInfo.getMaxSpeed());
            // Average speed is distance divided by duration, for example 10000 / 2000 = 5, in
            // whatever units the workout stores.
            double avgSpeed = workout.getDistance() / workout.getDuration();
            speedAltitudeChartView.setPointData(workoutExtraInfo.getMaxAltitude(), workoutExtraInfo.getMinAltitude(), maxSpeed, avgSpeed,
                    totalValue, chartMode, trackPoints, distanceArray);
            this.addView(speedAltitudeChartView);
        }

        // The road-type section is skipped for running and training workouts. It is also skipped
        // when none of the three road distances is positive.
        if (workout.getSport() != Workout.TYPE_RUNNING && workout.getSport() != Workout.TYPE_TRAINING && (workout.getUpDistance() > 0 || workout.getFlatDistance() > 0 || workout.getDownDistance() > 0)){
            RoadTypeSectionView roadTypeSectionView = new RoadTypeSectionView(context);
            roadTypeSectionView.initData(workout);
            roadTypeSectionView.setLayoutParams(layoutParams);
            this.addView(roadTypeSectionView);

        }

        if (workout.getMaxHeartrate() > 0){
            HeartRateChartView heartRateChartView = new HeartRateChartView(context);
            heartRateChartView.setPointData(workout, totalValue, chartMode, trackPoints, distanceArray);
            heartRateChartView.setLayoutParams(layoutParams);
            this.addView(heartRateChartView);
        }
        if (workout.getMaxCadence() > 0){
            CadenceChartView cadenceChartView = new CadenceChartView(context);
            cadenceChartView.setPointData(workout, totalValue, chartMode, trackPoints, distanceArray);
            cadenceChartView.setLayoutParams(layoutParams);
            this.addView(cadenceChartView);
        }
        // The power chart uses the extra info's max power but the workout's own average power.
        if (workoutExtraInfo.getMaxPower() > 0){
            PowerChartView powerChartView = new PowerChartView(context);
            powerChartView.setPointData(workout, workoutExtraInfo.getMaxPower(), workout.getAvgPower(),totalValue, chartMode, trackPoints, distanceArray);
            powerChartView.setLayoutParams(layoutParams);
            this.addView(powerChartView);
        }
        // The pace chart is added only when a helper is given and it reports valid pace data.
        if (helper != null && helper.isPaceValid()) {
            PaceChatView paceChatView = new PaceChatView(context);
            paceChatView.init(helper);
            paceChatView.setLayoutParams(layoutParams);
            this.addView(paceChatView);
        }
        return this;
    }
}
