/*
 * Hosts the speed, heart-rate, cadence and power charts for one workout as child fragments behind
 * a bottom tab bar, and feeds them data loaded through a presenter. When the view is created, the
 * workout is read from the hosting activity, the tabs are built once per view, and a presenter
 * chain is started. The extra-info result triggers the sample-point request, and both results are
 * copied to every existing chart fragment and kept for the share image. Pace sports get two tabs
 * (pace and heart rate); other sports get four. Per-tab red dots are driven by preference flags
 * that are cleared when a tab is first opened.
 */
package im.xingzhe.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import im.xingzhe.R;
import im.xingzhe.activity.workout.WorkoutDetailActivity;
import im.xingzhe.calc.PaceHelper;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.model.database.ITrackPoint;
import im.xingzhe.model.database.IWorkout;
import im.xingzhe.model.database.Workout;
import im.xingzhe.model.json.WorkOutEstPower;
import im.xingzhe.model.json.WorkoutExtraInfo;
import im.xingzhe.mvp.presetner.TrackPointChartPresenter;
import im.xingzhe.mvp.presetner.workout.WorkoutAnalysisPresenter;
import im.xingzhe.mvp.view.fragment.HistoryChartCadenceFragment;
import im.xingzhe.mvp.view.fragment.HistoryChartHeartRateFragment;
import im.xingzhe.mvp.view.fragment.HistoryChartPowerFragment;
import im.xingzhe.mvp.view.fragment.HistoryChartSpeedFragment;
import im.xingzhe.mvp.view.widget.BottomNavigationBar;
import im.xingzhe.util.SportTypeResources;
import im.xingzhe.view.ShareChartView;

import java.util.ArrayList;
import java.util.List;

import app.contract.PaceDataView;

/**
 * 历史详情图表
 */

public class HistoryChartTabFragment extends BaseFragment implements WorkoutDetailActivity.WorkoutTabPage, PaceDataView {

    private static final String TAG = "HistoryChartTabFragment";

    /**
     * Last workout passed to loadWorkout or loadPoint; onRequestWorkoutExtraInfoResult reads its
     * distance and duration, so it must be set before that callback arrives.
     */
    private IWorkout workout;
    private WorkoutExtraInfo workoutExtraInfo;

    private FrameLayout mainContainer;
    private BottomNavigationBar bottomNavBar;
    private LinearLayout shareContainer;

    private WorkoutAnalysisPresenter presenter;

    /**
     * 1 when samples are requested by distance, 2 when by duration; see
     * onRequestWorkoutExtraInfoResult.
     */
    private int distanceType;
    private double distance;

    /**
     * Guards setupTabs so tabs are built once per view; onDestroyView clears it so a recreated
     * view builds them again.
     */
    private boolean workoutLoaded;

    /**
     * Child fragments in tab order; an index here equals the bottom-bar tab position used by
     * showFragment.
     */
    private List<Fragment> fragments;
    private HistoryChartSpeedFragment speedFragment;
    private HistoryChartHeartRateFragment heartRateFragment;
    private HistoryChartCadenceFragment cadenceFragment;
    private HistoryChartPowerFragment powerFragment;

    private Handler handler = new Handler();

    private boolean dataReady = false;
    /**
     * Index in fragments of the shown child, or -1 when none has been added yet for the current
     * view.
     */
    private int currentTab = -1;
    private int[] tabIcons = new int[]{
            R.drawable.tab_history_speed, R.drawable.tab_history_heart_rate,
            R.drawable.tab_history_cadence, R.drawable.tab_history_power};
    private int[] tabTitles = new int[]{
            R.string.tab_history_speed, R.string.tab_history_heart_rate,
            R.string.tab_history_cadence, R.string.tab_history_power};

    public HistoryChartTabFragment() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The speed chart animates once per fragment instance; animated is only set when
        // speedFragment exists, so a hint before the tabs are built leaves it false and a later
        // hint retries.
        if(isVisibleToUser && !animated){
            if(speedFragment != null){
                speedFragment.doAnimation();
                animated = true;
            }
        }
    }

    private void bindViews(View view){
        mainContainer = view.findViewById(R.id.main_container);
        bottomNavBar = view.findViewById(R.id.bnb_tab);
        shareContainer = view.findViewById(R.id.ll_share_view);
    }

    private void setupTabs(int tabCount, IWorkout workout) {
        // Child fragments outlive a destroyed view; those of the previous view are removed so the
        // new ones are not stacked over them.
        if (fragments != null) {
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            for (Fragment old : fragments) {
                if (old.isAdded()) {
                    ft.remove(old);
                }
            }
            ft.commitAllowingStateLoss();
        }
        fragments = new ArrayList<>();

        bottomNavBar.setTabTextColor(R.color.selector_history_chart_text);
        // Only the value 2 is special; any other count builds all four tabs.
        if (tabCount == 2) {
            // On pace sports the first tab keeps the speed icon but is titled as pace, and only
            // the speed and heart-rate charts are created.
            bottomNavBar.addTab(tabIcons[0], R.string.tab_history_pace);
            bottomNavBar.addTab(tabIcons[1], tabTitles[1]);
            speedFragment = HistoryChartSpeedFragment.newInstance(workout);
            heartRateFragment = HistoryChartHeartRateFragment.newInstance(workout);
            fragments.add(speedFragment);
            fragments.add(heartRateFragment);
            // Positions passed to updateRedDot start at 1 because tab 0 (speed/pace) never has a
            // dot.
            updateRedDot(1);
        } else {
            for (int i = 0; i < tabTitles.length; i++) {
                bottomNavBar.addTab(tabIcons[i], tabTitles[i]);
                if (i != 0) {
                    updateRedDot(i);
                }
            }
            speedFragment = HistoryChartSpeedFragment.newInstance(workout);
            heartRateFragment = HistoryChartHeartRateFragment.newInstance(workout);
            cadenceFragment = HistoryChartCadenceFragment.newInstance(workout);
            powerFragment = HistoryChartPowerFragment.newInstance(workout);
            fragments.add(speedFragment);
            fragments.add(heartRateFragment);
            fragments.add(cadenceFragment);
            fragments.add(powerFragment);
        }

        // Marks tab 0 in the bar before the listener is attached; the chart itself is shown by the
        // showFragment(0) call at the end.
        bottomNavBar.selectTab(0);
        bottomNavBar.setTabSelectedListener(new BottomNavigationBar.TabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                showFragment(position);

                switch (position){
                    case 1:
                        // Opening a tab clears its flag for good, so updateRedDot below hides the
                        // dot, and setupTabs leaves it off for later workouts.
                        AppPreferences.getInstance().setValue("key_history_heartrate_reddot", false);
                        break;
                    case 2:
                        AppPreferences.getInstance().setValue("key_history_cadence_reddot", false);
                        break;
                    case 3:
                        AppPreferences.getInstance().setValue("key_history_power_reddot", false);
                        break;
                }

                if(position != 0){
                    updateRedDot(position);
                }
            }

            @Override
            public void onTabReSelected(int position) {

            }
        });
        showFragment(0);
    }

    /**
     * Reads the three dot flags (default true when never written) and shows or hides the dot for
     * position; position must be 1 to 3, mapping to index position-1, e.g. position 2 reads the
     * cadence flag.
     */
    private void updateRedDot(int position) {
        boolean[] isShowRed = new boolean[]{AppPreferences.getInstance().getBoolean("key_history_heartrate_reddot", true),
                AppPreferences.getInstance().getBoolean("key_history_cadence_reddot", true),
                AppPreferences.getInstance().getBoolean("key_history_power_reddot", true)};
        if(isShowRed[position-1]){
            bottomNavBar.showRedDot(position);
        } else {
            bottomNavBar.hideRedDot(position);
        }
    }

    private void showFragment(int position) {
        // Reselecting the shown tab is a no-op, which also keeps the current fragment from being
        // hidden and shown again.
        if (position < 0 || position >= tabTitles.length + 1 || position == currentTab) {
            return;
        }
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        Fragment currentFragment = null;
        Fragment fragment = null;
        // With a current child, it is hidden and the target is added on first visit or shown
        // afterwards, so each chart is added to the container once and keeps its state across tab
        // switches.
        if (currentTab >= 0) {
            fragment = fragments.get(position);
            currentFragment = fragments.get(currentTab);
            if (!fragment.isAdded()) {
                ft.hide(currentFragment).add(R.id.main_container, fragment);
            } else {
                ft.hide(currentFragment).show(fragment);
            }
        } else {
            // First call for this view: nothing is shown yet, so the target is only added.
            fragment = fragments.get(position);
            ft.add(R.id.main_container, fragment);
        }

        ft.commitAllowingStateLoss();
        currentTab = position;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_history_chart, container, false);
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
    public void onDestroyView() {
        super.onDestroyView();
        // Resets the per-view state so the next onViewCreated rebuilds the tabs and the first
        // showFragment adds instead of hiding.
        workoutLoaded = false;
        currentTab = -1;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Any failure, such as a host that is not WorkoutDetailActivity, is printed and leaves the
        // tabs unbuilt.
        try{
            WorkoutDetailActivity activity = (WorkoutDetailActivity) getActivity();
            IWorkout workout = activity.getWorkout();
            loadWorkout(workout);
            loadPoint(workout);
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void loadWorkout(IWorkout workout) {
        // Ignores calls with no workout or while the fragment is not attached, since setupTabs
        // needs the child fragment manager and bottom bar.
        if (workout == null || !isAdded() || isDetached()) {
            return;
        }

        this.workout = workout;

        if(!workoutLoaded){
            if(SportTypeResources.usesPace(workout.getSport())){
                setupTabs(2, workout);
            }else{
                setupTabs(4, workout);
            }
            workoutLoaded = true;
        }
    }

    @Override
    public void loadPoint(final IWorkout workout) {
        if (workout == null || !isAdded() || isDetached()) {
            return;
        }

        this.workout = workout;

        // Training workouts count as share-ready right away; other sports wait for
        // onRequestWorkoutExtraInfoResult.
        if(workout.getSport() == Workout.TYPE_TRAINING){
            dataReady = true;
        }

        // A previous presenter is destroyed here, and the current one in onDestroy. The extra-info
        // callback later uses it to request sample points.
        if (presenter != null) {
            presenter.destroy();
        }
        presenter = new TrackPointChartPresenter(this);
        presenter.getWorkoutExtraInfo(workout, null);

        // Pace data goes only to the speed chart, via getPaceData, and is kept for the share
        // image.
        if (SportTypeResources.usesPace(workout.getSport())){
            //配速数据
            presenter.getPaceViewData(workout);
        }
    }

    boolean animated;

    @Override
    public void onRequestWorkoutExtraInfoResult(final WorkoutExtraInfo info) {
        this.workoutExtraInfo = info;
        dataReady = true;

        if(speedFragment != null)
            speedFragment.onRequestWorkoutExtraInfoResult(info);
        if(heartRateFragment != null)
            heartRateFragment.onRequestWorkoutExtraInfoResult(info);
        if(cadenceFragment != null)
            cadenceFragment.onRequestWorkoutExtraInfoResult(info);
        if(powerFragment != null)
            powerFragment.onRequestWorkoutExtraInfoResult(info);

        // Samples are requested by distance when the workout has one, otherwise by duration; e.g.
        // distance 0 and duration 3600 give distanceType 2 and distance 3600.
        distanceType = workout.getDistance() != 0 ? 1 : 2;
        distance = distanceType == 1 ? workout.getDistance() : workout.getDuration();
        // request points;
        presenter.getSamplePoints(workout, distance, null);
    }

    @Override
    public void onEstPowerDataResult(WorkOutEstPower resEstPower) {

    }

    @Override
    public void onEstPowerStatus(Integer status, String message) {

    }

    List<ITrackPoint> trackPoints;
    List<Double> trackDistances;

    @Override
    public void onSampleDataResult(List<ITrackPoint> points, List<Double> distances) {
        // Results are dropped unless both lists are present, non-empty and of equal size; e.g. 100
        // points with 99 distances change nothing and leave the stored lists as they were.
        if (points == null || distances == null
                || points.size() == 0 || points.size() != distances.size()) {
            return;
        }

        trackPoints = points;
        trackDistances = distances;

        if(speedFragment != null)
            speedFragment.onSampleDataResult(points, distances);
        if(heartRateFragment != null)
            heartRateFragment.onSampleDataResult(points, distances);
        if(cadenceFragment != null)
            cadenceFragment.onSampleDataResult(points, distances);
        if(powerFragment != null)
            powerFragment.onSampleDataResult(points, distances);
    }

    @Override
    public boolean shouldShowRedDot() {
        return false;
    }

    @Override
    public void setShowRedDot(boolean showRedDot) {

    }

    PaceHelper paceHelper;
    @Override
    public void getPaceData(PaceHelper paceData) {
        paceHelper = paceData;
        speedFragment.getPaceData(paceHelper);
    }


    /**
     * Returns null after a loading toast until the extra info and sample points are all stored;
     * each successful call builds a new chart view and appends it to shareContainer.
     */
    public View getShareChartView(){
        if (!dataReady || workout == null || workoutExtraInfo == null ||
                trackPoints == null || trackDistances == null) {
            toast(R.string.dialog_loading);
            return null;
        }

        ShareChartView shareChartView = new ShareChartView(getActivity());
        View view = shareChartView.initView(workout, workoutExtraInfo, paceHelper, trackPoints, trackDistances);
        shareContainer.addView(view);

        return view;
    }

    @Override
    public List<View> getShareViews() {
        // Holds exactly one entry, which is null when getShareChartView is not ready.
        List<View> viewList = new ArrayList<>();
        viewList.add(getShareChartView());

        return viewList;
    }

    @Override
    public boolean isShareReady() {
        // Reports only dataReady, which can be true before sample points arrive, so getShareViews
        // may still return a null entry.
        return dataReady;
    }

    @Override
    public void shareState(boolean isDoing) {

    }

    @Override
    public void refreshComplete() {

    }

}
