/*
 * Draws the speed/altitude, heart-rate, cadence and pace charts for the host activity's track
 * segment. onViewCreated takes the segment and calls loadPoint, which creates a presenter and asks
 * it for the workout's extra info and, for running or walking, pace data. The extra-info callback
 * decides which charts are visible, fixes the x axis to distance or duration, and requests sampled
 * points. The sample callback then feeds only the visible charts. The share methods expose the
 * visible charts and report readiness from each chart's loaded flag.
 */
package im.xingzhe.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import im.xingzhe.R;
import im.xingzhe.activity.segment.SegmentDetailActivity;
import im.xingzhe.calc.PaceHelper;
import im.xingzhe.chart.line.CadenceChartView;
import im.xingzhe.chart.line.HeartRateChartView;
import im.xingzhe.chart.line.SpeedAltitudeChartView;
import im.xingzhe.model.database.ITrackPoint;
import im.xingzhe.model.database.Workout;
import im.xingzhe.model.database.WorkoutOther;
import im.xingzhe.model.json.TrackSegment;
import im.xingzhe.model.json.WorkOutEstPower;
import im.xingzhe.model.json.WorkoutExtraInfo;
import im.xingzhe.mvp.presetner.TrackPointChartPresenterImpl;
import im.xingzhe.mvp.presetner.i.ITrackPointChartPresenter;
import im.xingzhe.mvp.view.i.ITrackPointChartView;
import im.xingzhe.view.CircularProgress;
import im.xingzhe.view.PaceChatView;

import java.util.ArrayList;
import java.util.List;

public class SegmentChartFragment extends BaseFragment implements SegmentDetailActivity.SegmentFragment,ITrackPointChartView{

    private Handler handler = new Handler();
    /**
     * Ensures the chart animation runs at most once per segment load; loadTrackSegment and
     * loadPoint reset it.
     */
    private boolean mIsAnimDone = false;
    private CircularProgress progressView;
    private SpeedAltitudeChartView speedAltitudeView;
    private PaceChatView paceChartView;
    private HeartRateChartView heartrateChartView;
    private CadenceChartView cadenceChartView;

    private TrackSegment trackSegment;
    /**
     * Raw points of the segment. When they are null, loadPoint stops before creating the
     * presenter, so no chart receives data.
     */
    List<ITrackPoint> trackPoints;
    private boolean isPointLoaded = false;
    private ITrackPointChartPresenter trackPointChartPresenterImpl;

    private WorkoutExtraInfo info;
    private WorkoutOther workout;
    private double xTotalValue;
    /**
     * 1 means the x axis is distance, 2 means duration; xTotalValue holds the matching total.
     */
    private int xType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_segment_chart, container, false);
        bindView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Requires the host to be SegmentDetailActivity; any other activity fails this cast.
        trackSegment = ((SegmentDetailActivity)getActivity()).getTrackSegment();

        loadTrackSegment(trackSegment);
        loadPoint(trackSegment);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Before onViewCreated, trackSegment is still null, so an early visible hint does nothing.
        // onViewCreated does not start the animation itself.
        if (isVisibleToUser && trackSegment != null && !mIsAnimDone) {
            mIsAnimDone = true;
            doAnimation();
        }
    }

    public void loadTrackSegment(TrackSegment segment) {

        if (segment == null) {
            return;
        }

        // Skips the update while the fragment is not attached to an activity.
        if (!isAdded() || isDetached()) {
            return;
        }

        trackSegment = segment;
        mIsAnimDone = false;
    }

    //请求轨迹点
    public void loadPoint(final TrackSegment trackSegment) {

        if (trackSegment == null) {
            return;
        }

        if (!isAdded() || isDetached()) {
            return;
        }

        this.trackSegment = trackSegment;
        mIsAnimDone = false;

        //获取轨迹点数据
        workout = trackSegment.getWorkout();
        trackPoints = trackSegment.getPointList();
        if(trackPoints == null){
           return;
        }

        // The presenter reports back through the ITrackPointChartView callbacks below. The
        // extra-info request starts the chain that ends in onSampleDataResult.
        trackPointChartPresenterImpl = new TrackPointChartPresenterImpl(this);
        trackPointChartPresenterImpl.getWorkoutExtraInfo(workout,trackSegment);

        // Pace data is requested only for running or walking workouts that have a uuid; all other
        // workouts hide the pace chart immediately.
        if (workout.getUuid() != null && (workout.getSport() == Workout.TYPE_RUNNING || workout.getSport() == Workout.TYPE_WALKING)) {
            trackPointChartPresenterImpl.getPaceViewData(workout);
        } else {
            paceChartView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRequestWorkoutExtraInfoResult(WorkoutExtraInfo map) {

        // Sharing can only be ready after this callback. The charts' own loaded flags still gate
        // isShareReady afterwards.
        isPointLoaded = true;
        info = map;

        // Max speed and altitude from the extra info are copied into the workout, because the
        // speed/altitude chart later reads them from there.
        workout.setMaxSpeed(map.getMaxSpeed());
        workout.setMaxAltitude(map.getMaxAltitude());
        if (trackPoints.size() > 0) {
            speedAltitudeView.setVisibility(View.VISIBLE);
        } else {
            speedAltitudeView.setVisibility(View.GONE);
        }

        //获取心率数据
        int maxHeartrate = workout.getMaxHeartrate();
        // The heart-rate chart needs points, a heart-rate source other than none, and a positive
        // maximum; otherwise it is hidden and receives no data.
        if (trackPoints.size() > 0 && workout.getHeartSource() != Workout.HEARTRATE_SOURCE_NONE && maxHeartrate > 0) {
            heartrateChartView.setVisibility(View.VISIBLE);
        } else {
            heartrateChartView.setVisibility(View.GONE);
        }

        //获取踏频数据
        int maxCadence = workout.getMaxCadence();
        if (trackPoints.size() > 0 && workout.getCadenceSource() != Workout.CADENCE_SOURCE_NONE && maxCadence > 0) {
            cadenceChartView.setVisibility(View.VISIBLE);
        } else {
            cadenceChartView.setVisibility(View.GONE);
        }

        //缓存x轴相关参数
        xType = workout.getDistance() != 0 ? 1 : 2;
        xTotalValue = xType == 1 ? workout.getDistance() : workout.getDuration();

        trackPointChartPresenterImpl.getSamplePoints(workout,xTotalValue,trackPoints);
    }

    @Override
    public void onSampleDataResult(List<ITrackPoint> sampledTPList, List<Double> xList) {//获取采样数据

        if (sampledTPList == null || xList == null) {
            return;
        }

        // Each sampled point pairs with the x value at the same index, so an empty result or
        // unequal sizes are dropped.
        if (sampledTPList.size() == 0 || sampledTPList.size() != xList.size()) {
            return;
        }

        // isShown also requires every ancestor to be visible and the view to be attached, so a
        // detached view receives no data.
        if (heartrateChartView.isShown()) {//显示图表，才加载点数据
            heartrateChartView.setPointData(workout, xTotalValue, xType, sampledTPList, xList);
        }

        if (cadenceChartView.isShown()) {
            cadenceChartView.setPointData(workout, xTotalValue, xType, sampledTPList, xList);
        }

        if (speedAltitudeView.isShown()) {
            double avgSpeed = workout.getAvgSpeed();
            // Without a positive workout average, the segment's distance divided by its duration
            // is used. For example, 1000 over 200 gives 5.
            if(avgSpeed <= 0){
                avgSpeed = trackSegment.getDistance() / trackSegment.getDuration();
            }
            // The minimum altitude falls back to 0 when no extra info was stored.
            speedAltitudeView.setPointData(workout.getMaxAltitude(),
                    info == null ? 0 : info.getMinAltitude(), workout.getMaxSpeed(),
                    avgSpeed, xTotalValue, xType, sampledTPList, xList);
        }
    }


    @Override
    public void getPaceData(PaceHelper paceHelper){
        // An invalid pace result hides the pace chart instead of initialising it.
        if (paceHelper.isPaceValid()) {
            paceChartView.init(paceHelper);
            paceChartView.setVisibility(View.VISIBLE);
        } else {
            paceChartView.setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshComplete() {
        progressView.setVisibility(View.GONE);
    }

    //分享的控件集合
    @Override
    public List<View> getShareViews() {
        List<View> viewList = new ArrayList<>();
        // The list starts with a null element, followed by the visible charts in a fixed order:
        // speed/altitude, heart rate, cadence, pace.
        viewList.add(null);
        addVisibleView(viewList, speedAltitudeView, heartrateChartView, cadenceChartView, paceChartView);
        return viewList;
    }

    @Override
    public void shareState(boolean open) {

    }

    @Override
    public boolean isShareReady() {
        // Every visible chart must report loaded; hidden charts never receive data.
        return isPointLoaded && isLoadedOrHidden(speedAltitudeView, speedAltitudeView.isChardLoaded())
                && isLoadedOrHidden(heartrateChartView, heartrateChartView.isChardLoaded())
                && isLoadedOrHidden(cadenceChartView, cadenceChartView.isChardLoaded())
                && isLoadedOrHidden(paceChartView, paceChartView.isChardLoaded());
    }

    /**
     * A chart that is not VISIBLE never gets data, so it counts as loaded.
     */
    private boolean isLoadedOrHidden(View view, boolean loaded) {
        return view.getVisibility() != View.VISIBLE || loaded;
    }

    private void addVisibleView(List<View> views, View... viewsNeedAdd) {
        for (View view : viewsNeedAdd) {
            if (view.getVisibility() == View.VISIBLE) {
                views.add(view);
            }
        }
    }


    /**
     * Posted through a Handler bound to the looper of the thread that created the fragment. The
     * pace chart is not animated.
     */
    private void doAnimation() {

        handler.post(new Runnable() {
            @Override
            public void run() {
                speedAltitudeView.doAnimation();
                heartrateChartView.doAnimation();
                cadenceChartView.doAnimation();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is null when loadPoint returned early, for example when there are no
        // points.
        if(trackPointChartPresenterImpl != null){
            trackPointChartPresenterImpl.destroy();
        }
    }

    private void bindView(View itemView){

        progressView = itemView.findViewById(R.id.progressView);
        speedAltitudeView = itemView.findViewById(R.id.speedAltitudeView);
        paceChartView = itemView.findViewById(R.id.paceChartView);

        heartrateChartView = itemView.findViewById(R.id.heartrateChartView);
        cadenceChartView = itemView.findViewById(R.id.cadenceChartView);
    }

    /**
     * The estimated-power callbacks are ignored here.
     */
    @Override
    public void onEstPowerDataResult(WorkOutEstPower workOutEstPower) {

    }

    @Override
    public void onEstPowerStatus(Integer status, String mgs) {

    }
}
