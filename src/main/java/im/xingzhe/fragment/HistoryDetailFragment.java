/*
 * Renders one workout's summary statistics into a detail tab inside WorkoutDetailActivity. Time,
 * distance, calorie, heart rate, cadence, description and merged-ride rows are filled directly,
 * while pace figures and the speed, altitude and power rows are computed on an IO thread and
 * posted back to the main thread. The activity pushes workouts through loadWorkout and loadPoint,
 * and onViewCreated pulls one from the activity if loadPoint has not yet rendered one. Both paths
 * go through showWorkout, which does nothing until bindViews has filled the view fields. The last
 * workout shown is kept for the recalculation dialog that rapid taps on the server id open.
 */
package im.xingzhe.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSON;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.workout.WorkoutDetailActivity;
import im.xingzhe.calc.PaceHelper;
import im.xingzhe.common.engin.util.EnginUtil;
import im.xingzhe.model.database.IWorkout;
import im.xingzhe.model.json.WorkoutExtraInfo;
import im.xingzhe.model.json.WorkoutMergeInfo;
import im.xingzhe.util.CommonUtils;
import im.xingzhe.util.DateTimeUtil;
import im.xingzhe.util.SportTypeResources;
import im.xingzhe.util.text.TextFormatUtils;

import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 历史详情Fragment
 */
public class HistoryDetailFragment extends BaseFragment
        implements WorkoutDetailActivity.WorkoutTabPage {

    private static final String TAG = "HistoryDetailFragment";

    private View rootView;

    /**
     * Last workout accepted by showWorkout; the recalculation dialog reads its server id when the
     * user confirms.
     */
    private IWorkout workout;

    /**
     * Formatters shared by showWorkout and formatDistance; they are used from the synchronous part
     * of showWorkout and from subscribers observed on the main thread.
     */
    private DecimalFormat twoDecimalFormat = new DecimalFormat("0.00");
    private DecimalFormat oneDecimalFormat = new DecimalFormat("0.0");
    private DecimalFormat integerFormat = new DecimalFormat("0");
    private DecimalFormat threeDecimalFormat = new DecimalFormat("0.000");

    private TextView typeView;
    private TextView serverIdView;
    private TextView validTimeView;
    private TextView totalTimeView;
    private TextView startTimeView;
    private TextView endTimeView;
    private TextView distanceView;
    private TextView calorieView;

    private LinearLayout paceDataLayout;
    private TextView avgPaceView;
    private TextView minPaceView;

    private LinearLayout speedLayout;
    private TextView validAvgSpeedView;
    private TextView totalAvgSpeedView;
    private TextView maxSpeedView;

    private LinearLayout altitudeLayout;
    private TextView elevationGainView;
    private TextView elevationLossView;
    private TextView altitudeView;
    private TextView gradeView;

    private LinearLayout heartrateLayout;
    private TextView maxHeartrateView;
    private TextView avgHeartrateView;

    private LinearLayout cadenceLayout;
    private TextView maxCadenceView;
    private TextView avgCadenceView;

    private TextView cadenceTitleView;
    private TextView cadenceMaxTitleView;
    private TextView cadenceAvgTitleView;

    private LinearLayout powerLayout;
    private TextView powerTagView;
    private TextView maxPowerView;
    private TextView avgPowerView;
    private TextView ftpPowerView;
    private TextView npPowerView;
    private TextView ifPowerView;
    private TextView viPowerView;
    private TextView tssPowerView;

    private LinearLayout descriptionLayout;
    private TextView descriptionView;

    private LinearLayout mergeWorkoutLayout;
    private LinearLayout mergeWorkoutItemLayout;

    private TextView descView;

    /**
     * Stays true until loadPoint manages to render a workout; onViewCreated checks it to decide
     * whether to fetch the workout from the host activity itself.
     */
    private boolean workoutPending = true;

    /**
     * serverId被连续点击的次数
     */
    private int tapCount = 0;
    private int secondaryTapCount = 0;

    /**
     * 重置tapCount的延迟任务
     */
    private Runnable resetTapCountTask = new Runnable() {
        @Override
        public void run() {
            // Runs 500 ms after the latest tap on the server id, so only taps spaced closer than
            // that keep adding to the count.
            tapCount = 0;
        }
    };

    /**
     * 重置secondaryTapCount的延迟任务
     */
    private Runnable resetSecondaryTapCountTask = new Runnable() {
        @Override
        public void run() {
            secondaryTapCount = 0;

        }
    };

    /**
     * Renders the workout if the views are ready but, unlike loadPoint, leaves workoutPending
     * untouched, so onViewCreated may still render again from the activity.
     */
    @Override
    public void loadWorkout(IWorkout workout) {

        showWorkout(workout);
    }

    @Override
    public void loadPoint(IWorkout workout) {

        // Only a successful render clears the pending flag; a false return (views not yet bound,
        // or fragment not added) leaves rendering to onViewCreated.
        if (showWorkout(workout)) {
            workoutPending = false;
        }

    }

    /**
     * The remaining WorkoutTabPage methods report a fixed state: no red dot, ready to share, and
     * no share views; the two setters ignore their arguments.
     */
    @Override
    public boolean shouldShowRedDot() {
        return false;
    }

    @Override
    public void setShowRedDot(boolean showRedDot) {

    }

    @Override
    public boolean isShareReady() {
        return true;
    }

    @Override
    public void shareState(boolean valid) {

    }

    @Override
    public List<View> getShareViews() {
        return null;
    }

    /**
     * Caches the view references from the inflated layout; it must run before showWorkout, whose
     * guard treats a null typeView as "not bound yet".
     */
    private void bindViews(View view) {

        typeView = (TextView) view.findViewById(R.id.typeView);
        serverIdView = (TextView) view.findViewById(R.id.serverIDView);
        validTimeView = (TextView) view.findViewById(R.id.validTimeView);
        totalTimeView = (TextView) view.findViewById(R.id.totalTimeView);
        startTimeView = (TextView) view.findViewById(R.id.startTimeView);
        endTimeView = (TextView) view.findViewById(R.id.endTimeView);
        distanceView = (TextView) view.findViewById(R.id.distanceView);
        calorieView = (TextView) view.findViewById(R.id.calorieView);
        paceDataLayout = (LinearLayout) view.findViewById(R.id.paceDataLayout);
        avgPaceView = (TextView) view.findViewById(R.id.avgPaceView);
        minPaceView = (TextView) view.findViewById(R.id.minPaceView);

        speedLayout = (LinearLayout) view.findViewById(R.id.speedLayout);
        validAvgSpeedView = (TextView) view.findViewById(R.id.validAvgSpeedView);
        totalAvgSpeedView = (TextView) view.findViewById(R.id.totalAvgSpeedView);
        maxSpeedView = (TextView) view.findViewById(R.id.maxSpeedView);
        altitudeLayout = (LinearLayout) view.findViewById(R.id.altitudeLayout);
        elevationGainView = (TextView) view.findViewById(R.id.elevationGainView);
        elevationLossView = (TextView) view.findViewById(R.id.elevationGossView);
        altitudeView = (TextView) view.findViewById(R.id.altitudeView);
        gradeView = (TextView) view.findViewById(R.id.gradeView);
        heartrateLayout = (LinearLayout) view.findViewById(R.id.heartrate_layout);
        maxHeartrateView = (TextView) view.findViewById(R.id.maxHeartrateView);
        avgHeartrateView = (TextView) view.findViewById(R.id.avgHeartrateView);
        cadenceLayout = (LinearLayout) view.findViewById(R.id.cadence_layout);
        maxCadenceView = (TextView) view.findViewById(R.id.maxCadenceView);
        avgCadenceView = (TextView) view.findViewById(R.id.avgCadenceView);
        cadenceTitleView = (TextView) view.findViewById(R.id.cadence_title);
        cadenceMaxTitleView = (TextView) view.findViewById(R.id.cadence_max_title);
        cadenceAvgTitleView = (TextView) view.findViewById(R.id.cadence_avg_title);
        powerLayout = (LinearLayout) view.findViewById(R.id.power_layout);
        powerTagView = (TextView) view.findViewById(R.id.history_detail_power_tag);
        maxPowerView = (TextView) view.findViewById(R.id.maxPowerView);
        avgPowerView = (TextView) view.findViewById(R.id.avgPowerView);
        ftpPowerView = (TextView) view.findViewById(R.id.FTP_powerView);
        npPowerView = (TextView) view.findViewById(R.id.NP_powerView);
        ifPowerView = (TextView) view.findViewById(R.id.IF_powerView);
        viPowerView = (TextView) view.findViewById(R.id.VI_powerView);
        tssPowerView = (TextView) view.findViewById(R.id.TSS_powerView);
        descriptionLayout = (LinearLayout) view.findViewById(R.id.descriptionLayout);
        descriptionView = (TextView) view.findViewById(R.id.descriptionView);
        mergeWorkoutLayout = (LinearLayout) view.findViewById(R.id.mergeWorkoutLayout);
        mergeWorkoutItemLayout = (LinearLayout) view.findViewById(R.id.mergeWorkoutItemLayout);

        descView = (TextView) view.findViewById(R.id.tv_desc);

    }

    /**
     * Picks the unit with strict thresholds: 12345 gives "12km" (truncated, not rounded), 2500
     * gives "2.50km", exactly 10000 gives "10.00km", and exactly 1000 stays in metres as "1000m".
     */
    private String formatDistance(double distance) {

        if (distance > 10000) {
            return ((int) (distance / 1000)) + "km";
        } else if (distance > 1000) {
            return twoDecimalFormat.format(distance / 1000) + "km";
        } else {
            return ((int) distance) + "m";
        }
    }

    /**
     * Returns true once the workout has been written into the views; false means no view was
     * touched and the workout field was not replaced.
     */
    private boolean showWorkout(final IWorkout workout) {

        // typeView stays null until bindViews runs, so this guard also rejects calls that arrive
        // before onCreateView.
        if (workout == null || !isAdded() || isDetached() || typeView == null) {
            return false;
        }

        this.workout = workout;
        typeView.setText(SportTypeResources.getTypeTextRes(workout.getSport()));

        // A server id of 0 or below means the workout has no server record: 0 shows the
        // not-uploaded label, while 812 shows "#812".
        String sid = workout.getServerId() > 0 ? "#" + workout.getServerId() : getString(R.string.workout_label_not_upload);
        serverIdView.setText(sid);

        if (workout.getServerId() > 0) {
            final String serverId = String.valueOf(workout.getServerId());
            // A long press copies the bare number without the leading '#'; returning the copy
            // result means the press counts as handled only when copying succeeded.
            serverIdView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    boolean ok = TextFormatUtils.copyTextToClipBoard(v.getContext(), serverId);
                    if (ok) {
                        App.getContext().showMessage(R.string.toast_copy_success);
                    }
                    return ok;

                }
            });
        } else {
            // Cleared so that a view reused for an unuploaded workout does not keep copying a
            // previous id.
            serverIdView.setOnLongClickListener(null);
        }

        // For pace-based sports the cadence captions switch to the foot variants, and pace figures
        // are computed off the main thread.
        if (SportTypeResources.usesPace(workout.getSport())) {

            cadenceTitleView.setText(R.string.workout_detail_tag_cadence_foot);
            cadenceMaxTitleView.setText(R.string.workout_detail_label_max_cadence_foot);
            cadenceAvgTitleView.setText(R.string.workout_detail_label_avg_cadence_foot);

            // subscribeOn moves the PaceHelper initialisation onto the IO scheduler; observeOn
            // hands the helper back to the main thread for the view updates.
            Observable.just(workout)
                    .map(new Func1<IWorkout, PaceHelper>() {
                        @Override
                        public PaceHelper call(IWorkout workout) {

                            PaceHelper helper = new PaceHelper();
                            helper.init(workout);

                            return helper;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<PaceHelper>() {
                        @Override
                        public void call(PaceHelper paceHelper) {

                            // The pace block is only ever made visible here; an invalid result
                            // leaves its visibility as the layout or an earlier call set it.
                            if (paceHelper.isPaceValid()) {
                                avgPaceView.setText(paceHelper.getAvgPace());
                                minPaceView.setText(paceHelper.getMinPace());

                                paceDataLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    });

        }
        // 获取WorkoutExtraInfo
        Observable.just(workout)
                .subscribeOn(Schedulers.io())
                .map(new Func1<IWorkout, WorkoutExtraInfo>() {
                    @Override
                    public WorkoutExtraInfo call(IWorkout workout) {
                        // Any exception while reading the extra info is printed and turned into
                        // null, which the subscriber treats as nothing to show.
                        try {
                            return workout.getWorkoutExtraInfo();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        return null;
                    }
                })
        .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<WorkoutExtraInfo>() {
                    @Override
                    public void call(WorkoutExtraInfo info) {
                        // With no extra info, the speed, altitude and power rows keep whatever
                        // visibility and text they already had.
                        if (info == null) {
                            return;
                        }

                        // 速度
                        double speed = workout.getMaxSpeed();
                        // Multiplying by 3.6 turns metres per second into km/h, so a maximum of
                        // 8.5 shows as "30.60". The moving average divides distance by duration,
                        // which the time labels below treat as seconds.
                        if (speed > 0) {
                            // 最大速度
                            maxSpeedView.setText(twoDecimalFormat.format(speed * 3.6));
                            // 平均速度(有效时间)
                            double validAvgSpeed = workout.getDistance() / workout.getDuration();
                            // 平均速度(包括停点)
                            double totalAvgSpeed = (workout.getDistance() / (workout.getEndTime() - workout.getStartTime())) * 1000;

                            // End minus start is formatted below without the ×1000 that duration
                            // needs, so it is in milliseconds; the ×1000 restores a per-second
                            // rate. For example, 20000 m over 3600000 ms gives about 5.56, shown
                            // as "20.00".
                            validAvgSpeedView.setText(twoDecimalFormat.format(validAvgSpeed * 3.6));
                            totalAvgSpeedView.setText(twoDecimalFormat.format(totalAvgSpeed * 3.6));
                            speedLayout.setVisibility(View.VISIBLE);
                        } else {
                            speedLayout.setVisibility(View.GONE);
                        }

                        // 海拔
                        if (info.getMinAltitude() != info.getMaxAltitude()) {
                            // 累计上升
                            int gain = Math.abs((int) workout.getElevationGain());
                            // The altitude section appears only when minimum and maximum altitude
                            // differ, so a flat or altitude-less track hides it. Gain and loss are
                            // truncated to int and made positive. MessageFormat then applies
                            // locale grouping, so 1234 may show as "1,234".
                            elevationGainView.setText(MessageFormat.format("{0}", gain));
                            // 累计下降
                            int loss = Math.abs((int) workout.getElevationLoss());
                            elevationLossView.setText(MessageFormat.format("{0}", loss));
                            // 最低/最高海拔
                            String altitude = MessageFormat.format("{0,number,#.#} ~ {1,number,#.#}", info.getMinAltitude(), info.getMaxAltitude());
                            // The #.# pattern keeps at most one decimal, so 12.34 and 856 give
                            // "12.3 ~ 856".
                            altitudeView.setText(altitude);
                            // 最低/最高坡度
                            String grade = workout.getMinGrade() + "% ~ " + workout.getMaxGrade() + "%";
                            gradeView.setText(grade);

                            altitudeLayout.setVisibility(View.VISIBLE);
                        } else {
                            altitudeLayout.setVisibility(View.GONE);
                        }

                        // 功率
                        boolean hasPower = info.getMaxPower() > 0;
                        // Whether power is shown depends on the extra info's maximum power, but
                        // the figures printed come from the workout itself.
                        if (hasPower) {
                            powerLayout.setVisibility(View.VISIBLE);

                            // 最大功率
                            maxPowerView.setText(integerFormat.format(workout.getMaxPower()));
                            // 平均功率
                            avgPowerView.setText(integerFormat.format(workout.getAvgPower()));
                            // A power source of 1 selects the estimated-power caption; any other
                            // value uses the plain power caption.
                            boolean isEstimate = workout.getPowerSource() == 1;
                            powerTagView.setText(isEstimate ? R.string.workout_detail_tag_estimate_power : R.string.workout_detail_tag_power);
                            // FTP
                            ftpPowerView.setText(integerFormat.format(workout.getPowerFTP()));
                            // NP
                            npPowerView.setText(oneDecimalFormat.format(workout.getPowerNP()));
                            // IF
                            ifPowerView.setText(threeDecimalFormat.format(workout.getPowerIF()));
                            // VI
                            viPowerView.setText(twoDecimalFormat.format(workout.getPowerVI()));
                            // TSS
                            tssPowerView.setText(oneDecimalFormat.format(workout.getPowerTSS()));
                        } else {
                            powerLayout.setVisibility(View.GONE);
                        }
                    }
                });
        // These labels are set right away on the calling thread, usually before the IO streams
        // above deliver their results.
        distanceView.setText(CommonUtils.getFormatDistance(workout.getDistance()));
        // Calories are divided by 1000 and rounded, so 253600 shows as "254".
        calorieView.setText(String.valueOf(Math.round(workout.getCalorie() * 1f / 1000)));
        // Duration is scaled by 1000 before formatting while end minus start is passed unchanged,
        // so both time spans reach DateTimeUtil in the same unit.
        validTimeView.setText(DateTimeUtil.format(workout.getDuration() * 1000L, 2));
        totalTimeView.setText(DateTimeUtil.format(workout.getEndTime() - workout.getStartTime(), 2));
        startTimeView.setText(DateTimeUtil.format(workout.getStartTime(), 6));
        endTimeView.setText(DateTimeUtil.format(workout.getEndTime(), 6));

        // 最大心率
        int maxHeartrate = workout.getMaxHeartrate();
        // The heart-rate and cadence rows each appear only when their maximum is positive; the
        // average is then printed as is.
        if (maxHeartrate > 0) {
            maxHeartrateView.setText(String.valueOf(maxHeartrate));
            avgHeartrateView.setText(String.valueOf(workout.getAvgHeartrate()));
            heartrateLayout.setVisibility(View.VISIBLE);
        } else {
            heartrateLayout.setVisibility(View.GONE);
        }

        // 最大踏频
        int maxCadence = workout.getMaxCadence();
        if (maxCadence > 0) {
            maxCadenceView.setText(String.valueOf(maxCadence));
            avgCadenceView.setText(String.valueOf(workout.getAvgCadence()));
            cadenceLayout.setVisibility(View.VISIBLE);

        } else {
            cadenceLayout.setVisibility(View.GONE);
        }

        // Description
        String description = workout.getDescription();
        // A null or empty description falls back to the no-description label.
        if (!TextUtils.isEmpty(description)) {
            descriptionView.setText(description);
        } else {
            descriptionView.setText(R.string.workout_detail_label_no_desc);
        }

        // 并骑数据
        if (workout.getCategory() == 1) {
            // Category 1 marks a workout whose merge record is parsed as a JSON array of
            // WorkoutMergeInfo; each element becomes one row, and an empty or null result hides
            // the section.
            ArrayList<WorkoutMergeInfo> workoutMergeInfos = (ArrayList<WorkoutMergeInfo>) JSON.parseArray(workout.getMergeRecord(), WorkoutMergeInfo.class);
            if (workoutMergeInfos != null && workoutMergeInfos.size() > 0) {
                mergeWorkoutLayout.setVisibility(View.VISIBLE);
                // Old rows are removed first so that showing the same or another workout again
                // does not stack duplicates.
                mergeWorkoutItemLayout.removeAllViews();
                for (int i = 0; i < workoutMergeInfos.size(); i++) {
                    WorkoutMergeInfo info = workoutMergeInfos.get(i);
                    // Inflated against mergeWorkoutLayout only for its layout parameters (attach
                    // is false), then added to the item layout below.
                    View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_merge_workout, mergeWorkoutLayout, false);
                    TextView mergeWorkoutTitle = (TextView) view.findViewById(R.id.mergeWorkoutTitle);
                    TextView mergeWorkoutDistance = (TextView) view.findViewById(R.id.mergeWorkoutDistance);
                    TextView mergeWorkoutNum = (TextView) view.findViewById(R.id.mergeWorkoutNum);
                    // Rows are numbered from 1 and show the merged entry's distance through
                    // formatDistance and its server id.
                    mergeWorkoutTitle.setText(getString(R.string.workout_merge_data_show_num, i + 1));
                    mergeWorkoutDistance.setText(formatDistance(info.getDistance()));
                    mergeWorkoutNum.setText(getString(R.string.workout_merge_data_workout_num, String.valueOf(info.getServerId())));
                    mergeWorkoutItemLayout.addView(view);
                }
            } else {
                mergeWorkoutLayout.setVisibility(View.GONE);
            }
        } else {
            mergeWorkoutLayout.setVisibility(View.GONE);
        }

        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The root view is kept and inflated only once, but the fields are rebound and the tap
        // listener is reattached each time the view is created.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_history_detail, container, false);
        }
        bindViews(rootView);

        serverIdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reposting the reset on every tap means five taps, each within 500 ms of the
                // previous one, open the dialog. The count is not reset when the dialog opens, so
                // further quick taps open it again.
                v.removeCallbacks(resetTapCountTask);
                v.postDelayed(resetTapCountTask, 500);
                tapCount++;
                if (tapCount < 5) {
                    return;
                }

                (new AlertDialog.Builder(HistoryDetailFragment.this.getActivity()))
                        .setMessage("您确定进行轨迹重算吗？")
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Starts recalculation for the current workout's server id; the
                                // runnable passed in closes the loading popup opened on the next
                                // line.
                                EnginUtil.startWorkoutFileReCalc(workout.getServerId(), new Runnable() {
                                    @Override
                                    public void run() {
                                        HistoryDetailFragment.this.closePopWindow();
                                    }
                                });
                                HistoryDetailFragment.this.showLoadingPopWindow("正在计算，请勿退出", false);

                            }
                        }).setNegativeButton(R.string.cancel, null).show();

            }
        });


        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // Covers the case where the workout arrived before the views existed: it is pulled from
        // the host activity. Any failure, such as a host that is not a WorkoutDetailActivity, is
        // only printed, and nothing is shown.
        if (workoutPending) {
            try {
                IWorkout workout = ((WorkoutDetailActivity) getActivity()).getWorkout();
                showWorkout(workout);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }
}
