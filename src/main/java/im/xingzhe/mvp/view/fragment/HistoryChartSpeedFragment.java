/*
 * Shows a recorded workout's speed and altitude curve, pace chart and road-type breakdown, hiding
 * each one when it has no data. newInstance passes the workout as a parcelable argument, and
 * onViewCreated reads it back and then decides whether the road-type breakdown is shown. Among the
 * PaceDataView callbacks, onRequestWorkoutExtraInfoResult stores the extra info and sets curve
 * visibility, and onSampleDataResult then uses that stored info to feed the curve. getPaceData
 * drives the pace chart, and the curve animates the first time the page becomes visible to the
 * user.
 */
package im.xingzhe.mvp.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import im.xingzhe.R;
import im.xingzhe.calc.PaceHelper;
import im.xingzhe.chart.line.SpeedAltitudeChartView;
import im.xingzhe.model.database.ITrackPoint;
import im.xingzhe.model.database.IWorkout;
import im.xingzhe.model.database.Workout;
import im.xingzhe.model.json.WorkOutEstPower;
import im.xingzhe.model.json.WorkoutExtraInfo;
import im.xingzhe.view.PaceChatView;
import im.xingzhe.view.RoadTypeSectionView;

import java.util.List;

import app.contract.PaceDataView;

public class HistoryChartSpeedFragment extends BaseViewFragment implements PaceDataView {

    /**
     * Set by onRequestWorkoutExtraInfoResult; onSampleDataResult reads it, so that callback must
     * come first.
     */
    private WorkoutExtraInfo workoutExtraInfo;
    private SpeedAltitudeChartView speedAltitudeChart;
    private PaceChatView paceChart;
    private RoadTypeSectionView roadTypeSection;
    private IWorkout workout;

    /**
     * Keeps setUserVisibleHint from animating the curve more than once per fragment instance.
     */
    private boolean animated = false;

    private void initViews(View view) {
        speedAltitudeChart = (SpeedAltitudeChartView) view.findViewById(R.id.speedAltitudeView);
        paceChart = (PaceChatView) view.findViewById(R.id.paceChartView);
        roadTypeSection = (RoadTypeSectionView) view.findViewById(R.id.roadTypeSectionView);
    }

    private void initView() {
        // The breakdown shows only for sports other than running and training, and only when at
        // least one of the up, flat or down distances is positive; a ride with all three at zero
        // hides it.
        if (workout.getSport() != Workout.TYPE_RUNNING &&
                workout.getSport() != Workout.TYPE_TRAINING &&
                (workout.getUpDistance() > 0 || workout.getFlatDistance() > 0 || workout.getDownDistance() > 0)) {
            roadTypeSection.setVisibility(View.VISIBLE);
            roadTypeSection.initData(workout);
        }else {
            roadTypeSection.setVisibility(View.GONE);
        }
    }

    public static HistoryChartSpeedFragment newInstance(IWorkout workout) {
        Bundle bundle = new Bundle();
        // onViewCreated reads the workout back under this same key.
        bundle.putParcelable("workout", workout);
        HistoryChartSpeedFragment fragment = new HistoryChartSpeedFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public void doAnimation() {
        // The null checks cover calls made before onCreateView has bound the views.
        if (speedAltitudeChart != null) {
            speedAltitudeChart.doAnimation();
        }
        if (roadTypeSection != null) {
            roadTypeSection.doAnimation();
        }
    }

    @Override
    public void onSampleDataResult(List<ITrackPoint> pointList, List<Double> altList) {
        // 1: 按距离, 2: 按时间
        int order_by_field = workout.getDistance() != 0 ? 1 : 2;
        // With a distance of zero the curve is laid out by time, so total becomes the duration;
        // for example, duration 3600 gives total 3600 with order 2.
        double total = order_by_field == 1 ? workout.getDistance() : workout.getDuration();

        //曲线数据结果返回
        if (speedAltitudeChart.isShown()) {
            // Takes the larger of the two stored maxima, so a missing value on one side does not
            // shrink the speed axis.
            double maxSpeed = workout.getMaxSpeed() > workoutExtraInfo.getMaxSpeed() ? workout.getMaxSpeed() : workoutExtraInfo.getMaxSpeed();
            // Distance divided by duration, for example 10000 over 2000 gives 5.
            double averageSpeed = workout.getDistance() / workout.getDuration();
            speedAltitudeChart.setPointData(workoutExtraInfo.getMaxAltitude(), workoutExtraInfo.getMinAltitude(), maxSpeed,
                    averageSpeed, total, order_by_field, pointList, altList);
        }
    }

    @Override
    public void onRequestWorkoutExtraInfoResult(WorkoutExtraInfo workoutExtraInfo) {
        this.workoutExtraInfo = workoutExtraInfo;
        // Fills the workout's max speed from the extra info only when the workout has none of its
        // own.
        if (workout.getMaxSpeed() <= 0) {
            workout.setMaxSpeed(workoutExtraInfo.getMaxSpeed());
        }

        //有轨迹点且有速度或海拔变化时才显示曲线
        if (workout.getPointCounts() > 0 && (workoutExtraInfo.getMaxSpeed() > 0 || workoutExtraInfo.getMinAltitude() != workoutExtraInfo.getMaxAltitude())) {
            speedAltitudeChart.setVisibility(View.VISIBLE);
        } else {
            speedAltitudeChart.setVisibility(View.GONE);
        }
    }

    @Override
    public void getPaceData(PaceHelper paceHelper) {

        // An invalid pace result hides the chart rather than drawing it empty.
        if (paceHelper.isPaceValid()) {
            paceChart.init(paceHelper);
            paceChart.setVisibility(View.VISIBLE);
        } else {
            paceChart.setVisibility(View.GONE);
        }
    }

    @Override
    public void onEstPowerStatus(Integer responseCode, String responseMessage) {

    }

    @Override
    public void onEstPowerDataResult(WorkOutEstPower workOutEstPower) {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history_chart_speed, container, false);
        initViews(view);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The workout is read here, so initView and setUserVisibleHint can rely on it only after
        // this point.
        workout = (IWorkout) getArguments().getParcelable("workout");
        initView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // A null workout means the view is not yet created; the animation then waits for a
            // later visibility change.
            if (workout != null && !animated) {
                animated = true;
                speedAltitudeChart.doAnimation();
            }
        }
    }

}
