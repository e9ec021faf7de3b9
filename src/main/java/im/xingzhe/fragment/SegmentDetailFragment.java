/*
 * Fills a detail screen with one track segment's sport type, duration, distance, speed, altitude,
 * heart rate, cadence, power and description. onCreateView inflates the layout and bindView caches
 * its child views. onViewCreated then takes the segment from the hosting SegmentDetailActivity,
 * which can later push a newer segment through loadTrackSegment or loadPoint. Every path stores
 * the segment in trackSegment and reruns loadData. loadData reads the segment's WorkoutOther, its
 * Dorrorix and the WorkoutExtraInfo for the segment's start-to-end range, and shows or hides each
 * metric group by its own check.
 */
package im.xingzhe.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import im.xingzhe.R;
import im.xingzhe.activity.segment.SegmentDetailActivity;
import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.model.database.Workout;
import im.xingzhe.model.database.WorkoutOther;
import im.xingzhe.model.json.TrackSegment;
import im.xingzhe.model.json.WorkoutExtraInfo;
import im.xingzhe.util.CommonUtil;
import im.xingzhe.util.DateUtil;
import im.xingzhe.util.SportTypeResUtil;

import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.List;

public class SegmentDetailFragment extends BaseFragment implements SegmentDetailActivity.SegmentFragment{

    private View view;
    private TextView typeView;  //单项运动的类型名称

    private TextView totalTimeView; //持续时间
    private TextView distanceView; //运动距离

    private LinearLayout speedLayout; //最大和平均速度视图
    private TextView totalAvgSpeedView;  //均速
    private TextView maxSpeedView;   //最大速度

    private LinearLayout altitudeLayout; //海拔视图
    private TextView elevationGainView;  //累计上升
    private TextView elevationGossView;  //累计下降
    private TextView gradeView;  //爬坡百分比
    private TextView altitudeView;  //海拔

    private LinearLayout heartrateLayout;
    private TextView avgHeartrateView;  //平均心率
    private TextView maxHeartrateView;   //最大心率

    private LinearLayout cadenceLayout;
    private TextView avgCadenceView;      //平均踏频
    private TextView maxCadenceView;   //最大踏频
    private TextView cadenceTitleView;  //踏频标题
    private TextView maxCadenceTitleView; //最大踏频标题
    private TextView avgCadenceTitleView; //平均踏频标题

    private LinearLayout powerLayout; //功率布局
    private TextView avgPowerView; //平均功率
    private TextView maxPowerView; //最大功率

    private LinearLayout descriptionLayout; //运动描述
    private TextView descriptionView;

    /**
     * Always prints exactly two decimals, so 12.5 becomes "12.50" and 0 becomes "0.00".
     */
    private DecimalFormat decimalFormat =  new DecimalFormat("0.00");
    /**
     * Latest segment received from the activity; loadData draws nothing while it is null.
     */
    private TrackSegment trackSegment;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_segment_detail, container, false);
        bindView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast needs the host to be a SegmentDetailActivity. If the activity has no segment
        // yet, loadData returns at its null check and the view waits for loadTrackSegment or
        // loadPoint.
        trackSegment = ((SegmentDetailActivity)getActivity()).getTrackSegment();
        loadData();
    }

    @Override
    public void loadTrackSegment(TrackSegment trackSegment) {
        // Replaces the stored segment and redraws everything from it; loadPoint below does the
        // same.
        this.trackSegment = trackSegment;
        loadData();
    }

    @Override
    public void loadPoint(TrackSegment trackSegment) {
        this.trackSegment = trackSegment;
        loadData();
    }

    private void loadData() {
        // The activity callbacks can arrive while this fragment is not added or after it is
        // detached, so nothing is drawn then.
        if (trackSegment == null || !isAdded() || isDetached()) {
            return;
        }
        TrackSegment segment = trackSegment;
        WorkoutOther workout = segment.getWorkout();
        // Without a workout the views keep whatever the layout or an earlier run put in them.
        if (workout == null) {
            return;
        }
        typeView.setText(SportTypeResUtil.getTypeTextRes(workout.getSport()));
        // Only running and walking switch the three cadence titles to the step-rate strings; other
        // sports keep the titles already set.
        if(workout.getSport() == Workout.TYPE_RUNNING || workout.getSport() == Workout.TYPE_WALKING){ //这两类运动使用步频标题
            cadenceTitleView.setText(R.string.workout_detail_tag_cadence_foot);
            maxCadenceTitleView.setText(R.string.workout_detail_label_max_cadence_foot);
            avgCadenceTitleView.setText(R.string.workout_detail_label_avg_cadence_foot);
        }

        Dorrorix dorrorix = segment.getDorrorix();
        //速度  温馨提示，这里的速度全部转成km/h
        WorkoutExtraInfo workoutExtraInfo = workout.getWorkoutExtraInfo(segment.getStart(), segment.getEnd());

        // Starts from the whole workout's maximum speed and switches to the range-specific value
        // when extra info exists for the segment. The factor 3.6 turns metres per second into
        // km/h, so 10 becomes "36.00".
        double temp = workout.getMaxSpeed();
        if (workoutExtraInfo != null) {
            temp = workoutExtraInfo.getMaxSpeed();
        }
        // A maximum of zero or below hides the whole speed row, average included.
        if(temp > 0){    //无法计算速度，就隐藏速度view
            maxSpeedView.setText(decimalFormat.format(temp * 3.6));
            // 均速应该等于总距离除以运动时间
            temp = 1.0 * workout.getDistance() / (workout.getEndTime() - workout.getStartTime()) * 1000;
            totalAvgSpeedView.setText(decimalFormat.format(temp * 3.6));
            speedLayout.setVisibility(View.VISIBLE);
        }else{
            speedLayout.setVisibility(View.GONE);
        }

        distanceView.setText(CommonUtil.getFormatDistance(workout.getDistance()));
        // Uses the same end-minus-start span as the average speed.
        totalTimeView.setText(DateUtil.format(workout.getEndTime() - workout.getStartTime(), 2));
        //+218/-234m 下降斜率:xx%~xx%   海拔:82m-226m
        if (workoutExtraInfo == null || dorrorix == null || workoutExtraInfo.getMinAltitude()==workoutExtraInfo.getMaxAltitude()){
            // Hidden when there is no extra info for the range or no route info, or when min and
            // max altitude are equal (a flat track).
            altitudeLayout.setVisibility(View.GONE);
        }else{
            // The int cast drops the fraction before abs, so a loss of -234.7 is shown as "234".
            elevationGainView.setText(MessageFormat.format("{0}", Math.abs((int)dorrorix.getElevationGain())));
            elevationGossView.setText(MessageFormat.format("{0}", Math.abs((int)dorrorix.getElevationLoss())));
            // "#.#" keeps at most one decimal and drops a trailing zero, so 82.36 shows as "82.4"
            // and 226.0 shows as "226".
            altitudeView.setText(MessageFormat.format("{0,number,#.#} ~ {1,number,#.#}", workoutExtraInfo.getMinAltitude(), workoutExtraInfo.getMaxAltitude()));
            gradeView.setText(MessageFormat.format("{0}% ~ {1}%", dorrorix.getMinGrade(), dorrorix.getMaxGrade()));
            altitudeLayout.setVisibility(View.VISIBLE);
        }

        // 心率
        int heartrate = workout.getMaxHeartrate();
        // The row is shown only for a positive maximum. The average is printed as it stands, even
        // when it is zero.
        if (heartrate > 0){
            maxHeartrateView.setText(String.valueOf(heartrate));
            avgHeartrateView.setText(String.valueOf(workout.getAvgHeartrate()));
            heartrateLayout.setVisibility(View.VISIBLE);
        } else {
            heartrateLayout.setVisibility(View.GONE);
        }
        //踏频
        int maxCadence = workout.getMaxCadence();
        // Same rule as heart rate: a positive maximum shows both values and the average is not
        // checked.
        if (maxCadence > 0){
            maxCadenceView.setText(String.valueOf(maxCadence));
            avgCadenceView.setText(String.valueOf(workout.getAvgCadence()));
            cadenceLayout.setVisibility(View.VISIBLE);
        } else {
            cadenceLayout.setVisibility(View.GONE);
        }

        //功率
        if (workoutExtraInfo != null && workoutExtraInfo.getMaxPower() > 0){
            // Power needs range-specific extra info. Both values use the two-decimal format, e.g.
            // 250 becomes "250.00".
            powerLayout.setVisibility(View.VISIBLE);
            maxPowerView.setText(decimalFormat.format(workoutExtraInfo.getMaxPower()));
            avgPowerView.setText(decimalFormat.format(workoutExtraInfo.getAvgPower()));
        }else{
            powerLayout.setVisibility(View.GONE);
        }

        String description = workout.getDescription();
        // A null or empty description falls back to the placeholder string, so the text view is
        // never left blank.
        if (!TextUtils.isEmpty(description)){
            descriptionView.setText(description);
        } else {
            descriptionView.setText(R.string.workout_detail_label_no_desc);
        }
    }

    /**
     * Must run before loadData, since loadData writes to these fields without null checks. Each id
     * has to exist in fragment_segment_detail with the matching view class, or the cast fails.
     */
    private void bindView(View view) {
        typeView = (TextView) view.findViewById(R.id.typeView);
        totalTimeView = (TextView) view.findViewById(R.id.totalTimeView);
        distanceView = (TextView) view.findViewById(R.id.distanceView);

        speedLayout = (LinearLayout) view.findViewById(R.id.speedLayout);
        totalAvgSpeedView = (TextView) view.findViewById(R.id.totalAvgSpeedView);
        maxSpeedView = (TextView) view.findViewById(R.id.maxSpeedView);

        altitudeLayout = (LinearLayout) view.findViewById(R.id.altitudeLayout);
        elevationGainView = (TextView) view.findViewById(R.id.elevationGainView);
        elevationGossView = (TextView) view.findViewById(R.id.elevationGossView);
        altitudeView = (TextView) view.findViewById(R.id.altitudeView);
        gradeView = (TextView) view.findViewById(R.id.gradeView);

        heartrateLayout = (LinearLayout) view.findViewById(R.id.heartrate_layout);
        maxHeartrateView = (TextView) view.findViewById(R.id.maxHeartrateView);
        avgHeartrateView = (TextView) view.findViewById(R.id.avgHeartrateView);

        cadenceLayout = (LinearLayout) view.findViewById(R.id.cadence_layout);
        maxCadenceView = (TextView) view.findViewById(R.id.maxCadenceView);
        avgCadenceView = (TextView) view.findViewById(R.id.avgCadenceView);
        cadenceTitleView = (TextView) view.findViewById(R.id.cadence_title);
        maxCadenceTitleView = (TextView) view.findViewById(R.id.cadence_max_title);
        avgCadenceTitleView = (TextView) view.findViewById(R.id.cadence_avg_title);

        powerLayout = (LinearLayout) view.findViewById(R.id.power_layout);
        maxPowerView = (TextView) view.findViewById(R.id.maxPowerView);
        avgPowerView = (TextView) view.findViewById(R.id.avgPowerView);

        descriptionLayout = (LinearLayout) view.findViewById(R.id.descriptionLayout);
        descriptionView = (TextView) view.findViewById(R.id.descriptionView);
    }

    /**
     * No views are offered for sharing, the fragment always reports itself ready, and a change in
     * share state is ignored.
     */
    @Override
    public List<View> getShareViews() {
        return null;
    }

    @Override
    public boolean isShareReady() {
        return true;
    }

    @Override
    public void shareState(boolean sharing) {

    }
}
