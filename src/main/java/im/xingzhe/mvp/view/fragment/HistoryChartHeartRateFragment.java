/*
 * Shows the heart-rate chart for a past workout that is passed in as a Parcelable argument.
 * onCreateView binds the views. onViewCreated reads the workout and shows either the chart with
 * its interval view or a placeholder panel, depending on the workout's maximum heart rate. Samples
 * arrive through the PaceDataView callback onSampleDataResult, possibly before the view exists.
 * refreshData draws them once both lists are present and the chart is visible on screen, and
 * onHiddenChanged retries the draw after a show.
 */
package im.xingzhe.mvp.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.contract.PaceDataView;
import im.xingzhe.R;
import im.xingzhe.calc.PaceHelper;
import im.xingzhe.chart.line.HeartRateChartView;
import im.xingzhe.chat.utils.IntentUtils;
import im.xingzhe.model.database.ITrackPoint;
import im.xingzhe.model.database.IWorkout;
import im.xingzhe.model.json.WorkOutEstPower;
import im.xingzhe.model.json.WorkoutExtraInfo;
import im.xingzhe.view.HeartRateIntervalView;

import java.util.List;

public class HistoryChartHeartRateFragment extends BaseViewFragment implements PaceDataView {

    private HeartRateChartView chartView;
    private HeartRateIntervalView intervalView;
    private LinearLayout powerPanel;
    private TextView noneChartText1;
    private TextView noneChartText2;
    private TextView noneChartText3;
    private ImageView noneChartImage;

    private View buyButton;

    private IWorkout workout;
    private int chartMode;
    private double axisMax;
    private WorkoutExtraInfo extraInfo;
    /**
     * These are filled by onSampleDataResult. Drawing needs both of them to be non-null.
     */
    List<ITrackPoint> trackPoints;
    List<Double> distances;

    private boolean hasExtraInfo = false;

    private void bindViews(View rootView){
        chartView = (HeartRateChartView) rootView.findViewById(R.id.heartrateChartView);
        intervalView = (HeartRateIntervalView) rootView.findViewById(R.id.heartRateIntervalView);
        powerPanel = (LinearLayout) rootView.findViewById(R.id.ll_power_panel);
        noneChartText1 = (TextView) rootView.findViewById(R.id.tv_none_chart1);
        noneChartText2 = (TextView) rootView.findViewById(R.id.tv_none_chart2);
        noneChartText3 = (TextView) rootView.findViewById(R.id.tv_none_chart3);
        noneChartImage = (ImageView) rootView.findViewById(R.id.iv_none_chart);

        buyButton = rootView.findViewById(R.id.btn_do);
        // The btn_do button opens the mall page through IntentUtils.
        buyButton.setOnClickListener((v) -> {
            gotoMall();
        });
    }
    private void gotoMall() {
        String url = "https://shop.example/h5/trade/mall/456/index/";
        IntentUtils.gotoWebBrowser(getContext(), url, null, true);
    }
    private void initView(){
        // 1: distance axis, 2: time axis
        chartMode = (workout.getDistance() == 0) ? 2 : 1;
        // For example, a workout with distance 0 gets chartMode 2 and axisMax equal to its
        // duration. A workout with a nonzero distance gets chartMode 1 and axisMax equal to that
        // distance.
        axisMax = (chartMode == 1) ? workout.getDistance() : workout.getDuration();
        // A maximum heart rate of 0 or less hides the chart and interval view and shows the
        // placeholder texts and image.
        if (workout.getMaxHeartrate() > 0) {
            intervalView.setVisibility(View.VISIBLE);
            intervalView.initData(workout);
            chartView.setVisibility(View.VISIBLE);
            powerPanel.setVisibility(View.GONE);
            // If the samples came in before the view was created, they are drawn here.
            refreshData();
        } else {
            intervalView.setVisibility(View.GONE);
            chartView.setVisibility(View.GONE);
            powerPanel.setVisibility(View.VISIBLE);
            noneChartText1.setText(R.string.none_heart_rate_text1);
            noneChartText2.setText(R.string.none_heart_rate_text2);
            noneChartText3.setText(R.string.none_heart_rate_text3);
            noneChartImage.setImageResource(R.drawable.none_heart_rate);
        }
    }

    public static HistoryChartHeartRateFragment newInstance(IWorkout workout) {
        Bundle args = new Bundle();
        args.putParcelable("workout", workout);
        HistoryChartHeartRateFragment fragment = new HistoryChartHeartRateFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onViewCreated has already decided whether the chart is visible.
        if (chartView != null){
            chartView.doAnimation();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // intervalView is bound in onCreateView, so a fragment destroyed before its view existed
        // skips this release.
        if (intervalView != null) intervalView.onDestory();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history_chart_heart_rate, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The workout Parcelable is stored under "workout" by newInstance.
        workout = (IWorkout) getArguments().getParcelable("workout");
        initView();
    }

    @Override
    public void onHiddenChanged(boolean hidden){
        super.onHiddenChanged(hidden);
        refreshData();
    }

    private void refreshData(){
        if (trackPoints != null && distances != null) {
            // isShown is false when the chart is GONE or the fragment is hidden. The draw is then
            // deferred until onHiddenChanged calls this again.
            if (chartView.isShown()) {
                chartView.setPointData(workout, axisMax, chartMode, trackPoints, distances);
            }
        }
    }

    @Override
    public void onSampleDataResult(List<ITrackPoint> pointList, List<Double> distances) {
        // Stores the samples and redraws the chart if its view exists.
        this.trackPoints = pointList;
        this.distances = distances;
        // chartView is null until onCreateView. In that case the samples wait for initView to draw
        // them.
        if (chartView != null) {
            refreshData();
        }
    }

    /**
     * The pace and estimated power callbacks are not used by the heart-rate chart.
     */
    @Override
    public void getPaceData(PaceHelper paceHelper) {
    }

    @Override
    public void onEstPowerDataResult(WorkOutEstPower estPower) {
    }

    @Override
    public void onEstPowerStatus(Integer status, String message) {

    }

    @Override
    public void onRequestWorkoutExtraInfoResult(WorkoutExtraInfo info) {
        this.extraInfo = info;
    }

}
