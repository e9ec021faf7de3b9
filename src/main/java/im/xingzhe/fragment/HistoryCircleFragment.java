/*
 * Shows the laps, track segments and slope analysis of the workout held by WorkoutDetailActivity,
 * read from that activity rather than passed in. The layout is inflated once and kept, so the
 * lists, adapters and chart helper are created one time per fragment instance. Each time the page
 * becomes visible it rereads the workout, slope, slope-point and lap data from the activity and
 * refreshes the three sections; segment and slope updates run through runOnUIThread inside try
 * blocks that print failures. Slope details and the share image depend on the workout's pro status
 * and the user's sign-in.
 */
package im.xingzhe.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.slope.SlopeAltitudeChartHelper;
import im.xingzhe.activity.slope.SlopeChartActivity;
import im.xingzhe.activity.workout.WorkoutDetailActivity;
import im.xingzhe.chat.utils.IntentUtils;
import im.xingzhe.common.config.Constants;
import im.xingzhe.model.WorkoutLapBean;
import im.xingzhe.model.database.IWorkout;
import im.xingzhe.model.json.WorkoutSlopeBean;
import im.xingzhe.model.json.WorkoutSlopePointBean;
import im.xingzhe.mvp.view.adapter.SegmentMatchAdapter;
import im.xingzhe.mvp.view.adapter.WorkoutLapAdapter;
import im.xingzhe.mvp.view.adapter.WorkoutSlopeAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史详情：分圈＋坡度
 */

public class HistoryCircleFragment extends BaseFragment implements WorkoutDetailActivity.WorkoutTabPage, View.OnClickListener{

    private LinearLayout slopeContainer;
    private LinearLayout proTipContainer;
    private LinearLayout segmentContainer;
    private LinearLayout lapContainer;
    private LineChart altitudeChart;
    private RecyclerView segmentList;
    private RecyclerView slopeList;
    private RecyclerView lapList;
    private TextView segmentTitleText;
    private TextView slopeAnalysisText;
    private TextView lapTitleText;
    private ImageView goProImage;

    private WorkoutSlopeAdapter slopeAdapter;
    private SegmentMatchAdapter segmentAdapter;
    private WorkoutLapAdapter lapAdapter;
    private SlopeAltitudeChartHelper slopeHelper;
    private View layoutView;

    /**
     * Red-dot state for the host's tab; starts as shown and changes only via setShowRedDot.
     */
    private boolean redDotShown = true;

    public HistoryCircleFragment(){

    }

    @Override
    public void shareState(boolean isDoing) {

    }

    @Override
    public void loadWorkout(final IWorkout workout) {
        // lapAdapter is non-null only after initView, so calls before the view exists do nothing;
        // the laps are then loaded by initView itself.
        if(lapAdapter != null){
            if(getActivity() instanceof WorkoutDetailActivity){
                WorkoutLapBean lapBean = ((WorkoutDetailActivity)getActivity()).getSlopeLapBean();
                updateLapView(lapBean);
            }
        }

    }

    /**
     * Does nothing; slope data is read from the activity in setUserVisibleHint.
     */
    public void loadSlope(WorkoutSlopeBean slopeBean) {

    }

    public void loadSlopePoint(final long workoutId, final WorkoutSlopeBean slopeBean,
                               WorkoutSlopePointBean slopePointBean) {

    }

    @Override
    public void loadPoint(IWorkout workout) {

    }

    @Override
    public List<View> getShareViews() {
        List<View> viewList = new ArrayList<>(1);

        // Assumes the host is WorkoutDetailActivity; another host makes this cast throw.
        IWorkout workout = ((WorkoutDetailActivity)getActivity()).getWorkout();

        // The slope section is shared only when it is on screen and the workout is pro; the
        // segment section is always added, whether visible or not.
        if (slopeContainer.getVisibility() == View.VISIBLE && WorkoutDetailActivity.isPro(workout)) {
            viewList.add(slopeContainer);
        }
        viewList.add(segmentContainer);

        return viewList;
    }

    @Override
    public boolean isShareReady() {
        return true;
    }

    public void refreshComplete() {

    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.im_goPro){
            IntentUtils.gotoWebBrowser(getContext(), Constants.SLOPE_GO_PRO, "", true, "slope_gopro");
        }
    }

    @Override
    public void setShowRedDot(boolean shouldShow) {
        redDotShown = shouldShow;
    }

    @Override
    public boolean shouldShowRedDot() {
        return redDotShown;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returns the kept view when the view is recreated, so initView and its adapter setup run
        // only on the first inflation.
        if(layoutView != null){
            return layoutView;
        }

        layoutView = inflater.inflate(R.layout.fragment_history_circle_count, container, false);
        initView(layoutView);

        return layoutView;
    }

    public void initView(View view){
        slopeContainer  = view.findViewById(R.id.ll_slope);
        proTipContainer = view.findViewById(R.id.ll_pro_tip);
        segmentContainer  = view.findViewById(R.id.ll_segment);

        altitudeChart = view.findViewById(R.id.altitudeChart);
        slopeList = view.findViewById(R.id.rv_slope);
        segmentList = view.findViewById(R.id.rv_segment);
        slopeAnalysisText = view.findViewById(R.id.tv_slope_analysis);
        segmentTitleText = view.findViewById(R.id.tv_segment_title);
        goProImage = view.findViewById(R.id.im_goPro);

        lapTitleText = view.findViewById(R.id.tv_lap_title);
        lapList = view.findViewById(R.id.rv_lap);
        lapContainer = view.findViewById(R.id.ll_lap);

        goProImage.setOnClickListener(this);

        segmentAdapter = new SegmentMatchAdapter();
        segmentList.setLayoutManager(new LinearLayoutManager(getActivity()));
        segmentList.setNestedScrollingEnabled(false);
        segmentList.setAdapter(segmentAdapter);

        // The false and 4 arguments are passed through to the chart helper unchanged.
        slopeHelper = new SlopeAltitudeChartHelper(altitudeChart, false, 4);
        slopeList.setLayoutManager(new LinearLayoutManager(getActivity()));
        slopeList.setNestedScrollingEnabled(false);
        slopeAdapter = new WorkoutSlopeAdapter();
        slopeList.setAdapter(slopeAdapter);

        lapList.setLayoutManager(new LinearLayoutManager(getActivity()));
        lapList.setNestedScrollingEnabled(false);
        lapAdapter = new WorkoutLapAdapter();
        lapList.setAdapter(lapAdapter);

        // Fills the lap list at once from whatever lap data the activity already holds;
        // loadWorkout and setUserVisibleHint refresh it later.
        WorkoutLapBean lapBean = ((WorkoutDetailActivity)getActivity()).getSlopeLapBean();
        updateLapView(lapBean);
    }

    private void updateSlopeView(final IWorkout workout, final WorkoutSlopeBean slopeBean,final WorkoutSlopePointBean slopePointBean){
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                try{
                    // Both slope beans are needed, one for the list and one for the altitude
                    // chart; if either is missing nothing changes and the section keeps its layout
                    // visibility.
                    if (slopeBean == null || slopePointBean == null) {
                        return;
                    }


                    slopeAdapter.updateSlopeInfo(slopeBean.getSlopes(), workout.getServerId());
                    slopeHelper.initChart(slopePointBean);
                    slopeHelper.initSlope(slopeBean.getSlopes());
                    slopeAnalysisText.setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getActivity(), SlopeChartActivity.class);
                                    // The slope list is passed as a parcelable list extra, so its
                                    // elements must be Parcelable.
                                    intent.putParcelableArrayListExtra("slopes", (ArrayList)slopeBean.getSlopes());
                                    intent.putExtra("workout_id", workout.getServerId());
                                    startActivity(intent);
                                }
                            }
                    );
                    // A signed-out user triggers sign-in and the section's visibility stays as it
                    // was, even though the adapter and chart were already filled above.
                    if (!App.getContext().isUserSignin()) {
                        App.getContext().userSignin();
                        return;
                    }

                    slopeContainer.setVisibility(View.VISIBLE);
                    // Pro workouts show the slope list and analysis link; others show only the pro
                    // tip, whose image opens the upgrade page via onClick.
                    if (WorkoutDetailActivity.isPro(workout)) {
                        slopeList.setVisibility(View.VISIBLE);
                        slopeAnalysisText.setVisibility(View.VISIBLE);
                        proTipContainer.setVisibility(View.GONE);
                    } else {
                        slopeList.setVisibility(View.GONE);
                        slopeAnalysisText.setVisibility(View.GONE);
                        proTipContainer.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

    }

    private void updateLapView(WorkoutLapBean lapBean){
        // Laps are shown only for more than one lap; e.g. one lap hides the container and clears
        // the adapter with null.
        boolean showLap = lapBean != null && lapBean.getLaps() != null && lapBean.getLaps().size() > 1;

        lapContainer.setVisibility(showLap ? View.VISIBLE : View.GONE);
        lapTitleText.setVisibility(showLap ? View.VISIBLE : View.GONE);

        lapAdapter.setList(showLap ? lapBean.getLaps() : null);
    }

    private void updateSegmentView(final IWorkout workout){
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                try{
                    if (workout == null) {
                        return;
                    }

                    // An empty or missing segment list returns early, leaving the container, title
                    // and adapter as they were.
                    List segments = workout.getTrackSegments();
                    if (segments == null || segments.size() == 0) {
                        return;
                    }

                    segmentAdapter.setSegments(segments);
                    // The count is passed as a string into the format resource, e.g. 3 segments
                    // give the argument "3".
                    segmentTitleText.setText(getString(R.string.workout_segment_count, "" + segments.size()));
                    segmentContainer.setVisibility(View.VISIBLE);
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Only becoming visible triggers a refresh; a failure, including a host that is not
        // WorkoutDetailActivity, is logged by message only.
        if(isVisibleToUser){
            try{
                WorkoutDetailActivity activity = (WorkoutDetailActivity) getActivity();
                IWorkout workout = activity.getWorkout();
                WorkoutSlopeBean slopeBean = activity.getSlopeBean();
                WorkoutSlopePointBean slopePointBean = activity.getSlopePointBean();

                updateSegmentView(workout);
                updateSlopeView(workout, slopeBean, slopePointBean);
                updateLapView(activity.getSlopeLapBean());
            } catch (Exception e){
                Log.e("HistoryCircle", String.valueOf(e.getMessage()));
            }
        }
    }
}
