/*
 * Shows the analysis charts for the workout held by the host WorkoutDetailActivity. onViewCreated
 * runs loadWorkout, which fills the slope bar, then loadPoint. loadPoint sets which charts are
 * visible and starts a new presenter that requests extra info and, for pace sports, pace data. The
 * extra-info callback picks a sampling mode and requests sampled points. The sample callback then
 * fills each chart that is shown. The training profile for the interval views is set per user id
 * and reloaded on each resume. A reloaded profile is applied only if the same workout is still
 * loaded. dataReady and the charts' loaded flags decide isShareReady.
 */
package im.xingzhe.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import im.xingzhe.R;
import im.xingzhe.activity.workout.WorkoutDetailActivity;
import im.xingzhe.calc.PaceHelper;
import im.xingzhe.chart.line.CadenceChartView;
import im.xingzhe.chart.line.HeartRateChartView;
import im.xingzhe.chart.line.PowerChartView;
import im.xingzhe.chart.line.SpeedAltitudeChartView;
import im.xingzhe.chat.utils.IntentUtils;
import im.xingzhe.model.database.ITrackPoint;
import im.xingzhe.model.database.IWorkout;
import im.xingzhe.model.database.Workout;
import im.xingzhe.model.json.Cycling;
import im.xingzhe.model.json.TrainingProfileValues;
import im.xingzhe.model.json.WorkOutEstPower;
import im.xingzhe.model.json.WorkoutExtraInfo;
import im.xingzhe.mvp.presetner.TrackPointChartPresenter;
import im.xingzhe.mvp.presetner.workout.WorkoutAnalysisPresenter;
import im.xingzhe.util.CommonUtils;
import im.xingzhe.util.SportTypeResources;
import im.xingzhe.view.CadenceIntervalView;
import im.xingzhe.view.CadenceSectionView;
import im.xingzhe.view.CircularProgress;
import im.xingzhe.view.HeartRateIntervalView;
import im.xingzhe.view.HeartrateSectionView;
import im.xingzhe.view.LinearPercentView;
import im.xingzhe.view.PaceChatView;
import im.xingzhe.view.RoadTypeSectionView;

import java.util.ArrayList;
import java.util.List;

import app.contract.PaceDataView;

public class HistoryChartFragment extends BaseFragment implements PaceDataView, WorkoutDetailActivity.WorkoutTabPage {
    private View rootView;
    /**
     * Runs the chart animations on the looper of the thread that constructed the fragment.
     */
    private Handler handler = new Handler();
    /**
     * Cleared by each loadWorkout and loadPoint, and set once the animation has started for the
     * current workout.
     */
    private boolean animated = false;
    /**
     * Training workouts set this at once in loadPoint. Other workouts set it only when extra info
     * arrives.
     */
    private boolean dataReady = false;

    private CircularProgress progressView;
    private SpeedAltitudeChartView speedAltitudeChart;
    private RoadTypeSectionView roadTypeSection;
    private PaceChatView paceChart;
    private HeartRateChartView heartRateChart;
    private HeartrateSectionView heartRateSection;
    private CadenceChartView cadenceChart;
    private CadenceSectionView cadenceSection;
    private PowerChartView powerChart;
    private LinearLayout noHeartRateLayout;
    private LinearLayout noCadenceLayout;
    private HeartRateIntervalView heartRateInterval;
    private LinearPercentView slopePercent;
    private CadenceIntervalView cadenceInterval;
    private View noHeartRateImage;
    private View noCadenceImage;

    private WorkoutAnalysisPresenter dataPresenter;
    private IWorkout workout;
    private Cycling trainingProfile;
    private final WorkoutTrainingProfileLoader profileLoader = new WorkoutTrainingProfileLoader();
    /**
     * The sentinel makes the first workout always count as a change of user.
     */
    private long lastUserId = Long.MIN_VALUE;

    private WorkoutExtraInfo workoutExtraInfo;
    private double sampleDistance;
    /**
     * Set in onRequestWorkoutExtraInfoResult. Mode 1 means sampleDistance holds the workout
     * distance; mode 2 means it holds the duration.
     */
    private int sampleMode;

    /**
     * Reacts only when the user id differs from the last one. It cancels any pending profile load,
     * takes the profile from TrainingProfileValues, and reloads the intervals if the fragment is
     * resumed. A second workout from the same user returns early and keeps the current profile.
     */
    private void onWorkoutChanged(IWorkout nextWorkout) {
        long nextUserId = nextWorkout.getUserId();
        if (lastUserId == nextUserId) {
            return;
        }
        profileLoader.cancel();
        lastUserId = nextUserId;
        trainingProfile = TrainingProfileValues.forWorkout(nextWorkout);
        if (isResumed()) {
            refreshIntervals();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The animation runs only once per load, and only when the page is visible and a workout
        // is already set. If data arrives while the page is hidden, the animation waits for the
        // next visible hint.
        if (isVisibleToUser && workout != null && !animated){
            animated = true;
            doAnimation();
        }
    }

    private void doAnimation(){
        // Posting runs the animations after the current message, on views already bound by
        // bindViews.
        handler.post(new Runnable() {
            @Override
            public void run() {
                speedAltitudeChart.doAnimation();
                roadTypeSection.doAnimation();
                heartRateChart.doAnimation();
                heartRateSection.doAnimation();
                heartRateInterval.doAnimation();
                cadenceChart.doAnimation();
                cadenceSection.doAnimation();
                cadenceInterval.doAnimation();
                powerChart.doAnimation();
            }
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast requires the host to be WorkoutDetailActivity. Any exception is only printed,
        // and the charts stay empty. loadPoint runs after loadWorkout, so its onWorkoutChanged
        // call returns early for the same user.
        try {
            IWorkout workout = ((WorkoutDetailActivity)getActivity()).getWorkout();
            loadWorkout(workout);
            loadPoint(workout);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept across view recreations. bindViews runs each time to refresh
        // the field references and click handlers.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.fragment_history_chart, container, false);
        }
        bindViews(rootView);
        return rootView;
    }

    @Override
    public void refreshComplete() {
        progressView.setVisibility(View.GONE);
    }

    private void bindViews(View root) {
        progressView = (CircularProgress) root.findViewById(R.id.progressView);
        speedAltitudeChart = (SpeedAltitudeChartView) root.findViewById(R.id.speedAltitudeView);
        roadTypeSection = (RoadTypeSectionView) root.findViewById(R.id.roadTypeSectionView);
        paceChart = (PaceChatView) root.findViewById(R.id.paceChartView);
        heartRateChart = (HeartRateChartView)root.findViewById(R.id.heartrateChartView);
        heartRateSection = (HeartrateSectionView) root.findViewById(R.id.heartrateSectionView);
        cadenceChart = (CadenceChartView)root.findViewById(R.id.cadenceChartView);
        cadenceSection = (CadenceSectionView) root.findViewById(R.id.cadenceSectionView);
        powerChart = (PowerChartView)root.findViewById(R.id.powerChartView);

        noHeartRateLayout = (LinearLayout)root.findViewById(R.id.ll_none_heart_rate);
        noCadenceLayout = (LinearLayout)root.findViewById(R.id.ll_none_cadence);

        heartRateInterval = (HeartRateIntervalView) root.findViewById(R.id.heartRateIntervalView);
        slopePercent = (LinearPercentView) root.findViewById(R.id.ll_percent_slope);
        cadenceInterval = (CadenceIntervalView) root.findViewById(R.id.cadenceIntervalView);

        noHeartRateImage = root.findViewById(R.id.img_none_heart_rate);
        noCadenceImage = root.findViewById(R.id.img_none_cadence);

        noHeartRateImage.setOnClickListener(v -> openHeartRateMall());
        noCadenceImage.setOnClickListener(v -> openCadenceMall());

    }

    @Override
    public void loadWorkout(IWorkout workout) {
        // Ignores a null workout and calls made while the fragment is not attached.
        if(null == workout || !isAdded() || isDetached()){
            return;
        }
        this.workout = workout;
        onWorkoutChanged(workout);
        animated = false;

        // The slope bar is shown only when some slope distance exists and the sport is neither
        // running nor training. The early return keeps it visible; every other case ends at GONE.
        if(workout.getUpDistance() > 0 || workout.getFlatDistance() > 0 || workout.getDownDistance() > 0) {
            if (workout.getSport() != Workout.TYPE_RUNNING && workout.getSport() != Workout.TYPE_TRAINING) {
                slopePercent.setVisibility(View.VISIBLE);
                showSlopePercent(workout);
                return;
            }
        }
        slopePercent.setVisibility(View.GONE);
    }

    @Override
    public void loadPoint(final IWorkout workout) {
        if(null == workout
                || !isAdded()
                || isDetached()){
            return;
        }
        this.workout = workout;
        onWorkoutChanged(workout);
        dataReady = workout.getSport() == Workout.TYPE_TRAINING;
        animated = false;

        // A max heart rate of 0 or below swaps the chart for the placeholder layout. Cadence below
        // follows the same rule.
        int maxHeartRate = workout.getMaxHeartrate();
        if (maxHeartRate > 0) {
            heartRateChart.setVisibility(View.VISIBLE);
            noHeartRateLayout.setVisibility(View.GONE);
        } else {
            heartRateChart.setVisibility(View.GONE);
            noHeartRateLayout.setVisibility(View.VISIBLE);
        }
        int maxCadence = workout.getMaxCadence();
        if (maxCadence > 0) {
            cadenceChart.setVisibility(View.VISIBLE);
            noCadenceLayout.setVisibility(View.GONE);
        } else {
            cadenceChart.setVisibility(View.GONE);
            noCadenceLayout.setVisibility(View.VISIBLE);
        }

        //最大心率大于0，显示心率区间图
        if (maxHeartRate > 0) {
            heartRateInterval.setVisibility(View.VISIBLE);
            // Uses the profile set by onWorkoutChanged just above.
            heartRateInterval.initData(workout, trainingProfile);
        } else {
            heartRateInterval.setVisibility(View.GONE);
        }
        //使用配速的运动不显示踏频区间图
        if (SportTypeResources.usesPace(workout.getSport()) || maxCadence <= 0) {
            cadenceInterval.setVisibility(View.GONE);
        } else {
            cadenceInterval.setVisibility(View.VISIBLE);
            cadenceInterval.initData(workout, trainingProfile);
        }

        // Destroys the presenter from any earlier load before a new one is made.
        if (dataPresenter != null) {
            dataPresenter.destroy();
        }
        dataPresenter = new TrackPointChartPresenter(this);
        //获取各种图表所需数据
        dataPresenter.getWorkoutExtraInfo(workout, null);
        //使用配速的运动，获取配速数据
        if(SportTypeResources.usesPace(workout.getSport())) {
            dataPresenter.getPaceViewData(workout);
        }

    }

    @Override
    public void onRequestWorkoutExtraInfoResult(WorkoutExtraInfo extraInfo) {
        // Marks data ready. If the workout has no positive max speed, it borrows the max speed
        // from the extra info.
        this.workoutExtraInfo = extraInfo;
        dataReady = true;
        double maxSpeed = workout.getMaxSpeed();
        if (maxSpeed <= 0){
            workout.setMaxSpeed(workoutExtraInfo.getMaxSpeed());
        }
        //当点的个数大于0时，显示速度海拔图表
        long pointCounts = workout.getPointCounts();
        // For example, 500 points with max speed 0 and altitude 30..30 hide the chart. The same
        // points with max speed 8 show it.
        if (pointCounts > 0 && (extraInfo.getMaxSpeed() > 0
                || extraInfo.getMinAltitude() != extraInfo.getMaxAltitude())) {
            speedAltitudeChart.setVisibility(View.VISIBLE);
        } else {
            speedAltitudeChart.setVisibility(View.GONE);
        }

        // 1：按距离采样，2：按时长采样
        double distance = workout.getDistance();
        // For example, a distance of 12000 gives mode 1 and sampleDistance 12000. A distance of 0
        // with a duration of 3600 gives mode 2 and sampleDistance 3600.
        sampleMode = distance != 0 ? 1 : 2;
        sampleDistance = sampleMode == 1 ? workout.getDistance() : workout.getDuration();
        dataPresenter.getSamplePoints(workout, sampleDistance, null);
    }

    @Override
    public void onSampleDataResult(List<ITrackPoint> points, List<Double> xAxisValues) {
        // Points and x values are paired by index, so missing, empty or unequal lists are dropped.
        if (points == null || xAxisValues == null || points.size() == 0 || points.size() != xAxisValues.size()){
            return;
        }

        //心率图
        if(heartRateChart.isShown()) {
            // isShown is true only when the view and all its ancestors are visible and attached,
            // so hidden charts never receive points.
            heartRateChart.setPointData(workout, sampleDistance, sampleMode, points, xAxisValues);
        }

        //踏频图
        if(cadenceChart.isShown()) {
            cadenceChart.setPointData(workout, sampleDistance, sampleMode, points, xAxisValues);
        }

        //速度海拔图
        if(speedAltitudeChart.isShown()) {
            // Uses the larger of the two max speeds. The average is distance over duration, so
            // 12000 over 3600 gives about 3.33.
            double speedMax = workout.getMaxSpeed() > workoutExtraInfo.getMaxSpeed() ? workout.getMaxSpeed() : workoutExtraInfo.getMaxSpeed();
            double avespeed = workout.getDistance() / workout.getDuration();
            speedAltitudeChart.setPointData(workoutExtraInfo.getMaxAltitude(), workoutExtraInfo.getMinAltitude(), speedMax, avespeed, sampleDistance, sampleMode, points, xAxisValues);
        }
        //功率图
        if (powerChart.isShown()) {
            // Max power comes from the extra info, while average power comes from the workout.
            powerChart.setPointData(workout, workoutExtraInfo.getMaxPower(), workout.getAvgPower(), sampleDistance, sampleMode, points, xAxisValues);
        }
    }

    @Override
    public void onEstPowerDataResult(WorkOutEstPower power) {

    }

    @Override
    public void onEstPowerStatus(Integer status, String desc) {
    }

    @Override
    public void shareState(boolean isShare) {
    }

    @Override
    public List<View> getShareViews() {
        // After slot 0, only views whose own visibility is VISIBLE are added, in the order passed
        // below.
        List<View> list = new ArrayList<>();
        list.add(null); //第一个位置留空
        addVisibleViews(list, speedAltitudeChart, roadTypeSection,
                heartRateChart, heartRateSection, heartRateInterval,
                cadenceChart, cadenceSection, cadenceInterval, paceChart, powerChart);
        return list;
    }

    /**
     * Checks each view's own visibility, not its ancestors', so a visible child inside a hidden
     * parent would still be added.
     */
    private void addVisibleViews(List<View> target, View... views) {
        for (View view : views) {
            if (view.getVisibility() == View.VISIBLE) {
                target.add(view);
            }
        }
    }

    @Override
    public void getPaceData(PaceHelper helper) {
        // Called with pace data after getPaceViewData. The pace chart stays hidden when the helper
        // reports invalid pace.
        if (helper.isPaceValid()){
            paceChart.init(helper);
            paceChart.setVisibility(View.VISIBLE);
        } else {
            paceChart.setVisibility(View.GONE);
        }
    }

    @Override
    public void setShowRedDot(boolean showRedDot) {

    }

    @Override
    public boolean isShareReady(){
        // Only the five line charts are checked; the section and interval views do not hold up
        // sharing.
        return dataReady
                && speedAltitudeChart.isChardLoaded()
                && heartRateChart.isChardLoaded()
                && cadenceChart.isChardLoaded()
                && paceChart.isChardLoaded()
                && powerChart.isChardLoaded();
    }

    @Override
    public boolean shouldShowRedDot() {
        return false;
    }

    /**
     * 展示比例
     * @param workout
     */
    private void showSlopePercent(IWorkout workout) {

        // Each share is its distance over the sum of the three. For example, up 2000, flat 5000
        // and down 3000 give 20, 50 and 30 percent. The items are listed down, flat, then up.
        double totalDistance = workout.getUpDistance() + workout.getFlatDistance() + workout.getDownDistance();
        double upPercent = workout.getUpDistance() / totalDistance * 100;
        double flatPercent = workout.getFlatDistance() / totalDistance * 100;
        double downPercent = workout.getDownDistance() / totalDistance * 100;
        List<LinearPercentView.PercentItem> itemList = new ArrayList<>();
        itemList.add(new LinearPercentView.PercentItem(R.color.green_81d955, "下坡：" + CommonUtils.getFormatDistance(workout.getDownDistance()) + "km",downPercent));
        itemList.add(new LinearPercentView.PercentItem(R.color.color_ffc107, "平路：" + CommonUtils.getFormatDistance(workout.getFlatDistance()) + "km", flatPercent));
        itemList.add(new LinearPercentView.PercentItem(R.color.red_fb6c50, "上坡：" + CommonUtils.getFormatDistance(workout.getUpDistance()) + "km",upPercent));
        slopePercent.setPercentItems(itemList);
    }

    private void openCadenceMall() {
        // Opened from the no-cadence placeholder image wired in bindViews.
        IntentUtils.gotoWebBrowser(getContext(), "https://shop.example/h5/trade/mall/499/index/", null, true);
    }

    private void openHeartRateMall() {
        // Opened from the no-heart-rate placeholder image wired in bindViews.
        IntentUtils.gotoWebBrowser(getContext(), "https://shop.example/h5/trade/mall/456/index/", null, true);
    }

    /**
     * 重新加载训练配置后，刷新心率区间和踏频区间
     */
    private void refreshIntervals() {
        // Captures the workout so the asynchronous result can be checked against the one still
        // loaded.
        final IWorkout w = workout;
        if (w == null) {
            return;
        }
        profileLoader.load(w.getUserId(), flowProfile -> {
            // A result for a replaced workout, or one that arrives after the fragment detached or
            // lost its view, is dropped. The intervals are refilled under the same conditions
            // loadPoint uses to show them.
            if (workout == w && isAdded() && getView() != null) {
                trainingProfile = flowProfile;
                if (w.getMaxHeartrate() > 0) {
                    heartRateInterval.initData(w, flowProfile);
                }
                if (w.getMaxCadence() > 0 && !SportTypeResources.usesPace(w.getSport())) {
                    cadenceInterval.initData(w, flowProfile);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the profile on every resume, so the intervals follow the latest loaded profile.
        refreshIntervals();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The pending profile load ends with the view. rootView itself is kept for reuse by
        // onCreateView.
        profileLoader.cancel();
        heartRateInterval.onDestory();
        cadenceInterval.onDestory();
        heartRateSection.onDestory();
        cadenceSection.onDestory();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter lives until the fragment is destroyed, so it survives view recreation.
        if(dataPresenter != null){
            dataPresenter.destroy();
        }
    }
}
