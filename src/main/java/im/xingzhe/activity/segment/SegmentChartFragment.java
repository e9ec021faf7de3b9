/*
 * Draws speed/altitude, heart-rate, cadence and pace charts for the track segment held by the
 * segment detail activity. onViewCreated takes that segment and calls loadPoint, which makes a new
 * presenter and asks it for extra workout info and, for running or walking workouts with a uuid,
 * pace data. The extra-info reply decides which charts are visible and then requests sampled
 * points; that reply is passed to each chart still shown. Loading a segment clears the animated
 * flag, so the charts animate once when the page next becomes visible. Sharing waits until every
 * chart reports it has loaded.
 */
package im.xingzhe.activity.segment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.contract.PaceDataView;
import im.xingzhe.R;
import im.xingzhe.calc.PaceHelper;
import im.xingzhe.chart.line.CadenceChartView;
import im.xingzhe.chart.line.HeartRateChartView;
import im.xingzhe.chart.line.SpeedAltitudeChartView;
import im.xingzhe.fragment.BaseFragment;
import im.xingzhe.model.database.ITrackPoint;
import im.xingzhe.model.database.Workout;
import im.xingzhe.model.database.WorkoutOther;
import im.xingzhe.model.json.TrackSegment;
import im.xingzhe.model.json.WorkOutEstPower;
import im.xingzhe.model.json.WorkoutExtraInfo;
import im.xingzhe.mvp.presetner.TrackPointChartPresenter;
import im.xingzhe.mvp.presetner.workout.WorkoutAnalysisPresenter;
import im.xingzhe.view.CircularProgress;
import im.xingzhe.view.PaceChatView;

import java.util.ArrayList;
import java.util.List;

public class SegmentChartFragment extends BaseFragment implements SegmentDetailActivity.SegmentFragment, PaceDataView {
    private CircularProgress progressView;
    private SpeedAltitudeChartView speedAltitudeView;
    private CadenceChartView cadenceView;
    private HeartRateChartView heartRateView;
    private PaceChatView paceView;
    private WorkoutAnalysisPresenter presenter;
    private WorkoutOther workout;
    private WorkoutExtraInfo extraInfo;
    /**
     * Points of the current segment; the extra-info reply reads them and expects loadPoint to have
     * stored a non-null list first.
     */
    List<ITrackPoint> trackPoints;
    private TrackSegment trackSegment;

    /**
     * 1 when the x axis is distance and 2 when it is duration, as chosen in
     * onRequestWorkoutExtraInfoResult; chartDistance holds the matching workout total.
     */
    private int chartType;
    private double chartDistance;

    private Handler handler = new Handler();
    private boolean animated = false;
    private boolean extraInfoLoaded = false;

    private void doAnimation() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                speedAltitudeView.doAnimation();
                heartRateView.doAnimation();
                cadenceView.doAnimation();
            }
        });
    }

    /**
     * Keeps the given order and skips charts that are not VISIBLE, so hidden charts are left out
     * of the share views.
     */
    private void addVisibleViews(List<View> views, View... viewList) {
        for(View view : viewList) {
            if (view.getVisibility() == View.VISIBLE) {
                views.add(view);
            }
        }
    }

    private void bindViews(View rootView) {
        progressView = rootView.findViewById(R.id.progressView);
        speedAltitudeView = rootView.findViewById(R.id.speedAltitudeView);
        paceView = rootView.findViewById(R.id.paceChartView);
        heartRateView = rootView.findViewById(R.id.heartrateChartView);
        cadenceView = rootView.findViewById(R.id.cadenceChartView);
    }

    @Override
    public void getPaceData(PaceHelper paceHelper) {
        if (paceHelper.isPaceValid()) {
            paceView.init(paceHelper);
            paceView.setVisibility(View.VISIBLE);
        } else {
            paceView.setVisibility(View.GONE);
        }
    }

    @Override
    public List<View> getShareViews() {
        List<View> views = new ArrayList<>();
        // The list always starts with a null entry, followed by the visible charts in
        // speed/altitude, heart-rate, cadence, pace order.
        views.add(null);
        addVisibleViews(views, speedAltitudeView, heartRateView, cadenceView, paceView);
        return views;
    }

    @Override
    public boolean isShareReady() {
       // Stays false until the extra-info reply arrives and all four charts report loaded; if the
       // segment has no point list, no request is made, so it never becomes true.
       return extraInfoLoaded && speedAltitudeView.isChardLoaded() && heartRateView.isChardLoaded()
                && cadenceView.isChardLoaded() && paceView.isChardLoaded();
    }

    @Override
    public void loadPoint(TrackSegment trackSegment) {
        if (trackSegment != null && isAdded() && !isDetached()) {
            this.trackSegment = trackSegment;
            animated = false;
            workout = trackSegment.getWorkout();
            trackPoints = trackSegment.getPointList();
            if (trackPoints != null) {
                // Any earlier presenter is destroyed before a new one is made for this segment.
                if (presenter != null) {
                    presenter.destroy();
                }
                presenter = new TrackPointChartPresenter(this);
                presenter.getWorkoutExtraInfo(workout, trackSegment);
                // Pace data is requested only for running or walking workouts that have a uuid;
                // otherwise paceView keeps the visibility the layout gives it.
                if (workout.getUuid() != null &&
                        (workout.getSport() == Workout.TYPE_RUNNING
                                || workout.getSport() == Workout.TYPE_WALKING)) {
                    presenter.getPaceViewData(workout);
                }
            }
        }
    }

    @Override
    public void loadTrackSegment(TrackSegment trackSegment) {
        if (trackSegment != null && isAdded() && !isDetached()) {
            this.trackSegment = trackSegment;
            animated = false;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_segment_chart, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.destroy();
        }
    }

    @Override
    public void onEstPowerDataResult(WorkOutEstPower workOutEstPower) {

    }

    @Override
    public void onEstPowerStatus(Integer integer, String s) {

    }

    @Override
    public void onRequestWorkoutExtraInfoResult(WorkoutExtraInfo workoutExtraInfo) {
        extraInfoLoaded = true;
        extraInfo = workoutExtraInfo;
        // The workout's max speed and altitude are overwritten from the reply, and the
        // speed/altitude chart later reads these values.
        workout.setMaxSpeed(workoutExtraInfo.getMaxSpeed());
        workout.setMaxAltitude(workoutExtraInfo.getMaxAltitude());
        // 速度高度曲线
        if (trackPoints.size() > 0) {
            speedAltitudeView.setVisibility(View.VISIBLE);
        } else {
            speedAltitudeView.setVisibility(View.GONE);
        }

        // 心率曲线
        int heartRate = workout.getMaxHeartrate();
        // Heart-rate and cadence charts need points, a source other than none, and a positive
        // maximum; a maximum of 0 hides the chart even when a source is set.
        if (trackPoints.size() > 0 && workout.getHeartSource() != Workout.HEARTRATE_SOURCE_NONE && heartRate > 0) {
            heartRateView.setVisibility(View.VISIBLE);
        } else {
            heartRateView.setVisibility(View.GONE);
        }

        // 踏频曲线
        int cadence = workout.getMaxCadence();
        if (trackPoints.size() > 0 && workout.getCadenceSource() != Workout.CADENCE_SOURCE_NONE && cadence > 0) {
            cadenceView.setVisibility(View.VISIBLE);
        } else {
            cadenceView.setVisibility(View.GONE);
        }

        // 默认采样距离
        chartType = workout.getDistance() != 0 ? 1 : 2;
        chartDistance = (chartType == 1) ? workout.getDistance() : workout.getDuration();
        presenter.getSamplePoints(workout, chartDistance, trackPoints);
    }

    @Override
    public void onSampleDataResult(List<ITrackPoint> trackPoints, List<Double> distances) {
        // Null, empty or mismatched lists are dropped, because each sampled point is paired with
        // the distance at the same index.
        if (trackPoints == null || distances == null || trackPoints.size() == 0 || trackPoints.size() != distances.size()) {
            return;
        }

        // isShown also needs every parent to be visible, so charts hidden in the extra-info step
        // get no data.
        if (heartRateView.isShown()) {
            heartRateView.setPointData(workout, chartDistance, chartType, trackPoints, distances);

        }
        if (cadenceView.isShown()) {
            cadenceView.setPointData(workout, chartDistance, chartType, trackPoints, distances);
        }
        if (speedAltitudeView.isShown()) {
            double avgSpeed = workout.getAvgSpeed();
            // When the workout average speed is not positive, the segment's distance divided by
            // its duration is used; for example, 1000 over 200 gives 5.
            if (avgSpeed <= 0) {
                avgSpeed = trackSegment.getDistance() / trackSegment.getDuration();
            }
            speedAltitudeView.setPointData(workout.getMaxAltitude(), extraInfo != null ? extraInfo.getMinAltitude() : 0 , workout.getMaxSpeed(), avgSpeed,
                    chartDistance, chartType, trackPoints, distances);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SegmentDetailActivity activity = (SegmentDetailActivity) getActivity();
        trackSegment = activity.getTrackSegment();
        loadTrackSegment(trackSegment);
        loadPoint(trackSegment);
    }

    @Override
    public void refreshComplete() {
        progressView.setVisibility(View.GONE);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Animates only when the page is visible, a segment is present, and it has not yet
        // animated for that segment.
        if (isVisibleToUser && trackSegment != null && !animated) {
            animated = true;
            doAnimation();
        }
    }

    @Override
    public void shareState(boolean shareStart) {

    }
}
