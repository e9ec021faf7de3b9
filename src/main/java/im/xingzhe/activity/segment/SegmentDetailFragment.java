/*
 * Fills a detail screen with the figures of one track segment's workout: sport type, time,
 * distance, speed, altitude, heart rate, cadence, power and description. onCreateView inflates the
 * layout and caches every widget in fields. onViewCreated then takes the segment from the hosting
 * SegmentDetailActivity and calls loadData, which needs those fields to be set already. The host
 * can later push another segment through loadPoint or loadTrackSegment; each stores it in the
 * shared trackSegment field and runs loadData again. Each optional block (speed, altitude, heart
 * rate, cadence, power) is shown or hidden on its own, depending on whether its data is present
 * and positive.
 */
package im.xingzhe.activity.segment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import im.xingzhe.R;
import im.xingzhe.fragment.BaseFragment;
import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.model.database.Workout;
import im.xingzhe.model.database.WorkoutOther;
import im.xingzhe.model.json.TrackSegment;
import im.xingzhe.model.json.WorkoutExtraInfo;
import im.xingzhe.util.CommonUtils;
import im.xingzhe.util.DateTimeUtil;
import im.xingzhe.util.SportTypeResources;

import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.List;

/**
 * 本次运动本段路书详情
 *
 */
public class SegmentDetailFragment extends BaseFragment implements SegmentDetailActivity.SegmentFragment{

    private View rootView;
    private TextView typeText;
    private TextView totalTimeText;
    private TextView distanceText;
    private LinearLayout speedLayout;
    private TextView totalAvgSpeedText;
    private TextView maxSpeedText;
    private LinearLayout altitudeLayout;
    private TextView elevationGainText;
    private TextView elevationLossText;
    private TextView altitudeText;
    private TextView gradeText;
    private LinearLayout heartrateLayout;
    private TextView maxHeartrateText;
    private TextView avgHeartrateText;
    private LinearLayout cadenceLayout;
    private TextView maxCadenceText;
    private TextView avgCadenceText;
    private TextView cadenceTitleText;
    private TextView cadenceMaxTitleText;
    private TextView cadenceAvgTitleText;
    private LinearLayout powerLayout;
    private TextView maxPowerText;
    private TextView avgPowerText;
    private LinearLayout descriptionLayout;
    private TextView descriptionText;
    /**
     * Shared by the speed and power values; the pattern "0.00" always prints two decimals, so 5
     * becomes "5.00" and 36 becomes "36.00".
     */
    private DecimalFormat decimalFormat;
    /**
     * Segment currently shown; set from the host activity when the view is created and replaced by
     * loadPoint or loadTrackSegment. loadData does nothing while it is null.
     */
    private TrackSegment trackSegment;

    public SegmentDetailFragment() {
        decimalFormat = new DecimalFormat("0.00");
    }

    /**
     * Looks up every widget once from the inflated layout so loadData can write to the fields
     * directly; it must run before loadData, which is why onCreateView calls it.
     */
    private void bindViews(View rootView) {

        typeText = (TextView) rootView.findViewById(R.id.typeView);
        totalTimeText = (TextView) rootView.findViewById(R.id.totalTimeView);
        distanceText = (TextView) rootView.findViewById(R.id.distanceView);
        speedLayout = (LinearLayout) rootView.findViewById(R.id.speedLayout);
        totalAvgSpeedText = (TextView) rootView.findViewById(R.id.totalAvgSpeedView);
        maxSpeedText = (TextView) rootView.findViewById(R.id.maxSpeedView);
        altitudeLayout = (LinearLayout) rootView.findViewById(R.id.altitudeLayout);
        elevationGainText = (TextView) rootView.findViewById(R.id.elevationGainView);
        elevationLossText = (TextView) rootView.findViewById(R.id.elevationGossView);
        altitudeText = (TextView) rootView.findViewById(R.id.altitudeView);
        gradeText = (TextView) rootView.findViewById(R.id.gradeView);
        heartrateLayout = (LinearLayout) rootView.findViewById(R.id.heartrate_layout);
        maxHeartrateText = (TextView) rootView.findViewById(R.id.maxHeartrateView);
        avgHeartrateText = (TextView) rootView.findViewById(R.id.avgHeartrateView);
        cadenceLayout = (LinearLayout) rootView.findViewById(R.id.cadence_layout);
        maxCadenceText = (TextView) rootView.findViewById(R.id.maxCadenceView);
        avgCadenceText = (TextView) rootView.findViewById(R.id.avgCadenceView);
        cadenceTitleText = (TextView) rootView.findViewById(R.id.cadence_title);
        cadenceMaxTitleText = (TextView) rootView.findViewById(R.id.cadence_max_title);
        cadenceAvgTitleText = (TextView) rootView.findViewById(R.id.cadence_avg_title);
        powerLayout = (LinearLayout) rootView.findViewById(R.id.power_layout);
        maxPowerText = (TextView) rootView.findViewById(R.id.maxPowerView);
        avgPowerText = (TextView) rootView.findViewById(R.id.avgPowerView);
        descriptionLayout = (LinearLayout) rootView.findViewById(R.id.descriptionLayout);
        descriptionText = (TextView) rootView.findViewById(R.id.descriptionView);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast assumes the fragment is hosted by SegmentDetailActivity; any other host throws
        // ClassCastException here.
        SegmentDetailActivity activity = (SegmentDetailActivity)getActivity();
        this.trackSegment = activity.getTrackSegment();

        // Runs after onCreateView has bound the views, so every field loadData writes to is
        // already set.
        loadData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_segment_detail, container,false);
        bindViews(rootView);

        return rootView;
    }


    /**
     * Writes the segment's workout figures into the bound views. It returns early and leaves the
     * views as they were when there is no segment, when the fragment is not attached, or when the
     * segment has no workout.
     */
    private void loadData() {
        if (trackSegment == null) {
            return;
        }
        if (!isAdded() || isDetached()) {
            return;
        }
        WorkoutOther workout = trackSegment.getWorkout();
        if (workout == null) {
            return;
        }

        typeText.setText(SportTypeResources.getTypeTextRes(workout.getSport()));

        // sport types 2 and 1 count cadence in steps
        if (workout.getSport() == Workout.TYPE_RUNNING
                || workout.getSport() == Workout.TYPE_WALKING) {
            cadenceTitleText.setText(R.string.workout_detail_tag_cadence_foot);
            cadenceMaxTitleText.setText(R.string.workout_detail_label_max_cadence_foot);
            cadenceAvgTitleText.setText(R.string.workout_detail_label_avg_cadence_foot);
        }

        Dorrorix dorrorix = trackSegment.getDorrorix();
        // Extra info is looked up for the segment's start-to-end span. When it is null, max speed
        // falls back to the workout's own maximum, and the altitude and power blocks are hidden.
        WorkoutExtraInfo extra = workout.getWorkoutExtraInfo(trackSegment.getStart(), trackSegment.getEnd());

        double speed = workout.getMaxSpeed();
        if (extra != null) {
            speed = extra.getMaxSpeed();
        }
        if (speed > 0) {
            // Values are scaled by 3.6 before formatting, so a maximum of 10 shows as "36.00".
            maxSpeedText.setText(decimalFormat.format(speed * 3.6));
            // The average comes from the whole workout's distance divided by its end-minus-start
            // time, times 1000, not from the extra info. For example, distance 18000 over a span
            // of 3600000 gives 5, shown as "18.00" after the 3.6 scaling. It is shown only when
            // the maximum is positive.
            speed = workout.getDistance() / (workout.getEndTime() - workout.getStartTime()) * 1000;
            totalAvgSpeedText.setText(decimalFormat.format(speed * 3.6));
            speedLayout.setVisibility(View.VISIBLE);
        } else {
            speedLayout.setVisibility(View.GONE);
        }

        distanceText.setText(CommonUtils.getFormatDistance(workout.getDistance()));
        // Uses the same end-minus-start span as the average speed above.
        totalTimeText.setText(DateTimeUtil.format(workout.getEndTime() - workout.getStartTime(), 2));

        // A missing altitude range or route info, or a flat range where min equals max, hides
        // gain, loss, range and grade together.
        if (extra != null && dorrorix != null && extra.getMinAltitude() != extra.getMaxAltitude()) {
            // The int cast truncates before abs is applied, so a value of -12.7 becomes -12 and is
            // shown as 12.
            elevationGainText.setText(MessageFormat.format("{0}", Math.abs((int)dorrorix.getElevationGain())));
            elevationLossText.setText(MessageFormat.format("{0}", Math.abs((int)dorrorix.getElevationLoss())));
            // The #.# pattern keeps at most one decimal, so a range from 100 to 250.5 shows as
            // "100 ~ 250.5".
            altitudeText.setText(MessageFormat.format("{0,number,#.#} ~ {1,number,#.#}",
                    extra.getMinAltitude(), extra.getMaxAltitude()));
            gradeText.setText(MessageFormat.format("{0}% ~ {1}%", dorrorix.getMinGrade(), dorrorix.getMaxGrade()));
            altitudeLayout.setVisibility(View.VISIBLE);
        } else {
            altitudeLayout.setVisibility(View.GONE);
        }

        // A maximum heart rate of zero or below counts as no heart-rate data and hides the whole
        // block, average included.
        int tmp = workout.getMaxHeartrate();
        if (tmp > 0) {
            maxHeartrateText.setText(String.valueOf(tmp));
            avgHeartrateText.setText(String.valueOf(workout.getAvgHeartrate()));
            heartrateLayout.setVisibility(View.VISIBLE);
        } else {
            heartrateLayout.setVisibility(View.GONE);
        }

        // tmp is reused for cadence; the same zero-or-below rule hides the cadence block.
        tmp = workout.getMaxCadence();
        if (tmp > 0) {
            maxCadenceText.setText(String.valueOf(tmp));
            avgCadenceText.setText(String.valueOf(workout.getAvgCadence()));
            cadenceLayout.setVisibility(View.VISIBLE);
        } else {
            cadenceLayout.setVisibility(View.GONE);
        }

        double tmpPower = 0;
        // tmpPower is assigned inside the condition and read only when extra is non-null and the
        // maximum is positive; otherwise the power block is hidden.
        if (extra != null && (tmpPower = extra.getMaxPower()) > 0) {
            powerLayout.setVisibility(View.VISIBLE);
            maxPowerText.setText(decimalFormat.format(tmpPower));
            avgPowerText.setText(decimalFormat.format(extra.getAvgPower()));
        } else {
            powerLayout.setVisibility(View.GONE);
        }

        String description = workout.getDescription();
        // TextUtils.isEmpty treats null and "" alike, so both show the no-description placeholder.
        if (!TextUtils.isEmpty(description)) {
            descriptionText.setText(description);
        } else {
            descriptionText.setText(R.string.workout_detail_label_no_desc);
        }

    }

    @Override
    public void loadPoint(TrackSegment trackSegment) {
        this.trackSegment = trackSegment;
        loadData();
    }

    @Override
    public List<View> getShareViews() {
        return null;
    }

    @Override
    public boolean isShareReady() {
        return true;
    }

    @Override
    public void shareState(boolean prepared) {

    }

    @Override
    public void loadTrackSegment(TrackSegment trackSegment) {
        this.trackSegment = trackSegment;
        loadData();
    }
}
