/*
 * Shows the power analysis tab of a workout detail screen. When data exists it shows a power
 * chart, a power-interval view and NP/IF/TSS panels; otherwise it shows placeholder panels for
 * loading, estimating or a membership prompt. onViewCreated takes the workout from the host
 * activity and calls loadWorkout and then loadPoint, which starts a presenter chain: extra info
 * arrives, sample points are requested, and onSampleDataResult hands control to initView. initView
 * picks a branch from the power source, sport, distance and workout type, and may request an
 * estimated power result, which returns through onEstPowerDataResult or onEstPowerStatus into
 * showPowerPanel. Status codes wait in pendingCode until the tab is visible, and membership
 * lookups are checked against loadVersion plus a snapshot of user and view state before they
 * repaint anything.
 */
package im.xingzhe.mvp.view.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.umeng.analytics.MobclickAgent;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.workout.WorkoutDetailActivity;
import im.xingzhe.calc.PaceHelper;
import im.xingzhe.chart.line.PowerChartView;
import im.xingzhe.chat.utils.IntentUtils;
import im.xingzhe.common.config.Constants;
import im.xingzhe.fragment.WorkoutTrainingProfileLoader;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.model.database.ITrackPoint;
import im.xingzhe.model.database.IWorkout;
import im.xingzhe.model.database.ProPerms;
import im.xingzhe.model.database.Workout;
import im.xingzhe.model.database.WorkoutOther;
import im.xingzhe.model.json.Cycling;
import im.xingzhe.model.json.TrainingProfileValues;
import im.xingzhe.model.json.WorkOutEstPower;
import im.xingzhe.model.json.WorkoutExtraInfo;
import im.xingzhe.mvp.presetner.TrackPointChartPresenter;
import im.xingzhe.mvp.presetner.workout.WorkoutAnalysisPresenter;
import im.xingzhe.view.BiciAlertDialogBuilder;
import im.xingzhe.view.DialogUtils;
import im.xingzhe.view.PowerIntervalView;
import im.xingzhe.view.ProDialog;

import app.contract.PaceDataView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * As a WorkoutDetailActivity tab page it also answers share and red-dot queries; the PaceDataView
 * overrides such as onSampleDataResult and onEstPowerDataResult receive the results of the
 * requests made through presenter, which is built with this fragment as its view.
 */
public class HistoryChartPowerFragment extends BaseViewFragment implements PaceDataView, WorkoutDetailActivity.WorkoutTabPage {
    private static final String TAG = "HistoryChartPowerFragment";

    /**
     * Loads the cycling training profile by user id; it is cancelled whenever a workout with
     * another user id is applied and when the view is destroyed, so an old profile cannot
     * overwrite cycling.
     */
    private final WorkoutTrainingProfileLoader trainingProfileLoader = new WorkoutTrainingProfileLoader();
    /**
     * Holds the user id of the last applied workout, not a workout id; starting at Long.MIN_VALUE
     * makes the first applyWorkout call always pass the equality check.
     */
    private long lastWorkoutId = Long.MIN_VALUE;
    private FrameLayout powerNoneFrame;
    private View xossClickable;
    private FrameLayout powerNoneProFrame;
    private FrameLayout doFrame;

    private LinearLayout powerPanel;
    private View rootView;

    private IWorkout currentWorkout;

    /**
     * TSS bands used by updatePowerStats: below 150 is band 1, 150 up to but excluding 300 is band
     * 2, 300 through 450 inclusive is band 3, and anything above 450 is band 4.
     */
    private final int lowTssThreshold = 150, midTssThreshold = 300,
            highTssThreshold = 450;
    private Cycling cycling;


    private ImageView noneChartImage;
    private TextView noneChartText1;
    private TextView noneChartText2;
    private TextView noneChartText3;
    private Button doButton;
    private ProgressBar loadingBar;


    /**
     * Status codes understood by applyPowerCode; codeNotEstimated is also the starting value of
     * pendingCode, and any other value only hides the primary button.
     */
    private static final int codeComputing = 0,//计算中代码
            codeLoading = 1,//计算完成代码
            codeNotEstimated = -1,
            codeCannotCompute = 2;//无法计算的代码
    private static final int stateDocument = 1;//文档模式
    private static final int stateProEstimate = 2;//预估功率模式
    private static final int stateTipOnly = 3;//仅提示模式
    private static final int stateEstimate = 4;//预估模式
    /**
     * Decides what the primary button does in onPrimaryButtonClick; applyPowerCode switches it to
     * stateProEstimate, stateTipOnly or stateEstimate, and until then a press opens the power
     * document page.
     */
    private int actionState = stateDocument;

    private LinearLayout npIfPanel;
    private LinearLayout xossPanel;
    private LinearLayout tssPanel;
    private ImageView brandNoticeIcon;
    private ImageView powerBrandIcon;
    private TextView standardizationPowerTitle;
    private TextView intensityFactorTitle;
    private TextView npTitle;
    private TextView npTitleRight;
    private TextView intensityFactor;
    private TextView standardizationPower;
    private TextView ifTitle;
    private TextView ifTitleRight;
    private TextView ifRight;
    private TextView npRight;
    private View goEstProIcon, goEstProText, goEstIcon, goEstHeaderProIcon, goEstHeaderIcon,
            goEstText;
    private RelativeLayout tssLayout;
    private FrameLayout tssBackground;
    private ScrollView dataScroll;
    private ImageView tssIcon;
    private TextView tssContent;
    private TextView tssScore;
    private TextView tssTired;
    private TextView tssTitle;
    private View tssTiredLayout;
    /**
     * Estimated power result from the presenter; when it carries chart data it takes over the
     * chart and the NP/IF/TSS values, and it is cleared only when a different workout instance is
     * loaded.
     */
    private WorkOutEstPower estPowerResult;
    private TextView noticeText;

    private LinearLayout estimateContainer;

    /**
     * Set once an estimate result has arrived for the current workout; together with estimating it
     * keeps initView from requesting the same estimate twice.
     */
    private boolean estimateReady = false;
    private boolean estimating = false;
    /**
     * Set by onSampleDataResult; initView keeps showing the loading panel until both this flag and
     * workoutExtraInfo are present.
     */
    private boolean samplesLoaded = false;
    private boolean showRedDot = true;
    /**
     * Makes the first-visibility work in setUserVisibleHint run once per fragment instance, since
     * nothing resets it.
     */
    private boolean hintShown = false;
    private boolean visibleToUser = false;
    /**
     * Last status code passed to showPowerPanel, applied later by setUserVisibleHint if the tab
     * was hidden when the code arrived.
     */
    private int pendingCode = codeNotEstimated;
    private Subscription loadSubscription;
    /**
     * Bumped by cancelPendingLoad; a membership callback whose captured version differs is ignored
     * even if it was already queued before the unsubscribe.
     */
    private long loadVersion;

    /**
     * Appends only the views that are currently VISIBLE, in argument order; every argument must be
     * non-null because getVisibility is called on each.
     */
    private void collectVisibleViews(@NonNull java.util.List<View> out, View... views) {
        for (View view : views) {
            if (view.getVisibility() == View.VISIBLE) {
                out.add(view);
            }
        }
    }

    /**
     * Does nothing for null or for a workout with the same user id as the last one, so repeated
     * loads of one user's workouts keep the loaded profile. Otherwise the old profile load is
     * cancelled and cycling is seeded from the workout itself; the full profile is fetched now if
     * resumed, or later by onResume.
     */
    private void applyWorkout(@Nullable IWorkout workout) {
        if (workout == null || lastWorkoutId == workout.getUserId()) {
            return;
        }
        trainingProfileLoader.cancel();
        lastWorkoutId = workout.getUserId();
        cycling = TrainingProfileValues.forWorkout(workout);
        if (isResumed()) loadTrainingProfile();
    }

    /**
     * Runs on every onCreateView, including when the retained rootView is returned again, so the
     * fields and click listeners are rebound each time. All six go-est icons and texts open the
     * pro dialog, the tired row opens the TSS explanation and the xoss panel opens the NP/IF
     * explanation.
     */
    private void bindViews(@NonNull View view) {
        powerChart = view.findViewById(R.id.powerChartView);
        powerIntervalView = view.findViewById(R.id.powerIntervalView);
        powerPanel = view.findViewById(R.id.ll_power_panel);
        noneChartText1 = view.findViewById(R.id.tv_none_chart1);
        noneChartText2 = view.findViewById(R.id.tv_none_chart2);
        noneChartText3 = view.findViewById(R.id.tv_none_chart3);
        noneChartImage = view.findViewById(R.id.iv_none_chart);
        doButton = view.findViewById(R.id.btn_do);
        doFrame = view.findViewById(R.id.fl_do);

        loadingBar = view.findViewById(R.id.pb_loading);

        npIfPanel = view.findViewById(R.id.ll_np_if);
        xossPanel = view.findViewById(R.id.ll_xoss);

        npTitle = view.findViewById(R.id.tv_np_title);
        npTitleRight = view.findViewById(R.id.tv_title_np_r);
        ifTitle = view.findViewById(R.id.tv_if_title);
        ifTitleRight = view.findViewById(R.id.tv_title_if_r);
        ifRight = view.findViewById(R.id.tv_if_r);
        npRight = view.findViewById(R.id.tv_np_r);

        standardizationPowerTitle = view.findViewById(R.id.ftv_standardization_power);
        standardizationPower = view.findViewById(R.id.tv_standardization_power);

        intensityFactorTitle = view.findViewById(R.id.ftv_intensity_factor);
        intensityFactor = view.findViewById(R.id.tv_intensity_factor);

        powerBrandIcon = view.findViewById(R.id.iv_power_brand);
        brandNoticeIcon = view.findViewById(R.id.iv_brand_notice);

        tssPanel = view.findViewById(R.id.ll_tss);
        tssLayout = view.findViewById(R.id.rl_tss);
        tssIcon = view.findViewById(R.id.iv_power_tss);
        tssBackground = view.findViewById(R.id.fl_power_tss);

        tssScore = view.findViewById(R.id.tv_power_tss_score);
        tssTired = view.findViewById(R.id.tv_power_tss_tired);
        tssTitle = view.findViewById(R.id.tv_power_tss_title);
        tssContent = view.findViewById(R.id.tv_power_tss_content);

        noticeText = view.findViewById(R.id.tv_notice);
        estimateContainer = view.findViewById(R.id.ll_estimatePower_container);

        powerNoneFrame = view.findViewById(R.id.fl_power_none);
        powerNoneProFrame = view.findViewById(R.id.fl_power_none_pro);

        dataScroll = view.findViewById(R.id.sv_data);

        goEstHeaderProIcon = view.findViewById(R.id.iv_go_est_header_pro);
        goEstProIcon = view.findViewById(R.id.iv_go_est_pro);
        goEstProText = view.findViewById(R.id.tv_go_est_pro);

        goEstHeaderIcon = view.findViewById(R.id.iv_go_est_header);
        goEstIcon = view.findViewById(R.id.iv_go_est);
        goEstText = view.findViewById(R.id.tv_go_est);

        tssTiredLayout = view.findViewById(R.id.rl_power_tss_tired);
        xossClickable = view.findViewById(R.id.ll_xoss);

        doButton.setOnClickListener(v -> onPrimaryButtonClick());
        goEstHeaderProIcon.setOnClickListener(v -> showProDialog());
        goEstProIcon.setOnClickListener(v -> showProDialog());
        goEstProText.setOnClickListener(v -> showProDialog());
        goEstHeaderIcon.setOnClickListener(v -> showProDialog());
        goEstIcon.setOnClickListener(v -> showProDialog());
        goEstText.setOnClickListener(v -> showProDialog());
        tssTiredLayout.setOnClickListener(v -> showTssDialog());
        xossClickable.setOnClickListener(v -> showNpIfDialog());
    }

    /**
     * Every entry point that replaces the visible state calls this first, so an older membership
     * lookup can neither finish into the new state nor keep its subscription alive.
     */
    private void cancelPendingLoad() {
        loadVersion++;
        Subscription subscription = loadSubscription;
        if (subscription != null) {
            subscription.unsubscribe();
            loadSubscription = null;
        }
    }

    /**
     * getString on a fragment that is not added throws, so callers get null instead and must check
     * for it.
     */
    @Nullable
    private String getStringIfAttached(@StringRes int resId) {
        if (!isAttached()) {
            return null;
        }
        return getString(resId);
    }

    private boolean hasPowerChartData() {
        return estPowerResult != null && estPowerResult.hasChartData();
    }

    /**
     * Each value prefers the estimate when it has chart data and falls back to the recorded
     * workout. NP is shown truncated to an int, while IF and TSS use one decimal. The TSS band is
     * chosen from the raw value, not the rounded text: a TSS of 299.96 displays as 300.0 but gets
     * band 2, because 299.96 is below 300.
     */
    @SuppressLint({"LongLogTag", "SetTextI18n"})
    private void updatePowerStats() {
        if (!isAttached()) {
            return;
        }
        // An estimate result with chart data takes priority over the recorded workout values for
        // NP, IF and TSS alike.
        double d = hasPowerChartData() ?
                estPowerResult.getData().getPowerNP() : currentWorkout.getPowerNP();
        // The cast truncates, so an NP of 215.8 is shown as 215.
        if (standardizationPowerTitle != null) standardizationPowerTitle.setText((int) d + "");

        NumberFormat format = new DecimalFormat("0.0");
        d = hasPowerChartData() ?
                estPowerResult.getData().getPowerIF() : currentWorkout.getPowerIF();
        if (intensityFactorTitle != null) intensityFactorTitle.setText(format.format(d));

        d = hasPowerChartData() ?
                estPowerResult.getData().getPowerTSS() : currentWorkout.getPowerTSS();

        format = new DecimalFormat("0.0");
        if (tssScore != null) tssScore.setText(format.format(d));
        if (lowTssThreshold > d) {
            if (tssTired != null) tssTired.setText(getString(R.string.power_tss_tired1));
            if (tssBackground != null) {
                tssBackground.setBackgroundColor(getResources().getColor(R.color.power_tss_tired1));
            }

            if (tssTitle != null) tssTitle.setText(getString(R.string.power_tss_tired_title1));
            if (tssContent != null) tssContent.setText(getString(R.string.power_tss_tired_content1));
        } else if (lowTssThreshold <= d && d < midTssThreshold) {
            if (tssTired != null) tssTired.setText(getString(R.string.power_tss_tired2));
            if (tssBackground != null) {
                tssBackground.setBackgroundColor(getResources().getColor(R.color.power_tss_tired2));
            }
            if (tssTitle != null) tssTitle.setText(getString(R.string.power_tss_tired_title2));
            if (tssContent != null) tssContent.setText(getString(R.string.power_tss_tired_content2));
        } else if (midTssThreshold <= d && d <= highTssThreshold) {
            if (tssTired != null) tssTired.setText(getString(R.string.power_tss_tired3));
            if (tssBackground != null) {
                tssBackground.setBackgroundColor(getResources().getColor(R.color.power_tss_tired3));
            }
            if (tssTitle != null) tssTitle.setText(getString(R.string.power_tss_tired_title3));
            if (tssContent != null) tssContent.setText(getString(R.string.power_tss_tired_content3));
        } else {
            if (tssTired != null) tssTired.setText(getString(R.string.power_tss_tired4));
            if (tssBackground != null) {
                tssBackground.setBackgroundColor(getResources().getColor(R.color.power_tss_tired4));
            }
            if (tssTitle != null) tssTitle.setText(getString(R.string.power_tss_tired_title4));
            if (tssContent != null) {
                tssContent.setText(getString(R.string.power_tss_tired_content4));
            }
        }

        // Location source 6 shows the ic_garmin_power drawable and 10 shows ic_xoss_power; any
        // other source hides the brand icon, the right-hand NP and IF columns and the whole TSS
        // row, and merges the NP and IF titles into one.
        if (currentWorkout.getLocSource() == 6) {
            if (powerBrandIcon != null) {
                powerBrandIcon.setImageResource(R.drawable.ic_garmin_power);
                powerBrandIcon.setVisibility(View.VISIBLE);
            }
        } else if (currentWorkout.getLocSource() == 10) {
            if (powerBrandIcon != null) {
                powerBrandIcon.setImageResource(R.drawable.ic_xoss_power);
                powerBrandIcon.setVisibility(View.VISIBLE);
            }
        } else {
            if (powerBrandIcon != null) powerBrandIcon.setVisibility(View.GONE);
            if (npTitleRight != null) npTitleRight.setVisibility(View.GONE);
            if (ifTitleRight != null) ifTitleRight.setVisibility(View.GONE);
            if (npRight != null) npRight.setVisibility(View.GONE);
            if (ifRight != null) ifRight.setVisibility(View.GONE);
            if (tssLayout != null) tssLayout.setVisibility(View.GONE);

            // Either title can be null if the fragment detached meanwhile; the method then returns
            // early and the notice text keeps its previous visibility.
            String npTitleString = getStringIfAttached(R.string.workout_chart_power_standardization);
            String ifTitleString = getStringIfAttached(R.string.workout_chart_power_intensity_factor);
            if (npTitleString == null || ifTitleString == null) {
                return;
            }
            if (npTitle != null) {
                // Each title loses its last three characters before being joined with 与, so a
                // seven-character title such as ABCDEFG contributes ABCD; a title shorter than
                // three characters would throw here.
                npTitle.setText(npTitleString.substring(0, npTitleString.length() - 3) + "与"
                        + ifTitleString.substring(0, ifTitleString.length() - 3));
            }
            if (ifTitle != null) ifTitle.setVisibility(View.GONE);
            if (standardizationPower != null) {
                standardizationPower.setText(npTitleString.substring(0, npTitleString.length() - 3));
            }
            if (intensityFactor != null) {
                intensityFactor.setText(ifTitleString.substring(0, ifTitleString.length() - 3));
            }
        }

        // The notice line is shown only for power source 1 and hidden for every other source.
        if (currentWorkout.getPowerSource() == 1) {
            if (noticeText != null) noticeText.setVisibility(View.VISIBLE);
        } else {
            if (noticeText != null) noticeText.setVisibility(View.GONE);
        }
    }

    /**
     * A fragment counts as attached only when it is added, not detached and still has a context;
     * most UI paths check this before touching resources or views.
     */
    private boolean isAttached() {
        return isAdded() && !isDetached() && getContext() != null;
    }

    /**
     * Reads whether the pro benefit is granted on the io scheduler and reports it on the main
     * thread. A missing ProPerms or a read error counts as not pro, and benefitCan must equal 1
     * for true. The loading panel is shown before the read starts, and the callback is dropped
     * unless the version, root view, workout, sign-in state version, user id and sign-out flag all
     * still match the values captured here.
     */
    private void loadProMembership(Action1<Boolean> onLoaded) {
        cancelPendingLoad();

        View viewAtRequest = getView();
        IWorkout workoutAtRequest = currentWorkout;
        if (viewAtRequest == null || !isAttached()) {
            return;
        }
        // Captured after cancelPendingLoad so this request owns the current version; any later
        // cancel makes it stale.
        long requestVersion = loadVersion;
        App app = App.getContext();
        long signInVersion = app.getSigninStateVersion();
        AppPreferences appPreferences = AppPreferences.getInstance();
        int userId = appPreferences.getUserId();
        boolean signOutFlag = appPreferences.isSignoutFlag();
        showLoading();
        loadSubscription = Observable.fromCallable(() -> {
            ProPerms perms = ProPerms.getProPerms();
            return perms != null && perms.getBenefitCan() == 1;
        }).subscribeOn(Schedulers.io())
                .onErrorReturn(throwable -> {
                    Log.w(TAG, "Cannot read power membership", throwable);
                    return false;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(isPro -> {
                    // Guards against a result that belongs to an older request, a recreated view,
                    // another workout or a different signed-in user, for example after signing out
                    // while the read was running.
                    if (requestVersion == loadVersion && getView() == viewAtRequest
                            && currentWorkout == workoutAtRequest && isAttached()
                            && app.getSigninStateVersion() == signInVersion
                            && appPreferences.getUserId() == userId
                            && appPreferences.isSignoutFlag() == signOutFlag) {
                        // Cleared before the callback so that a later cancelPendingLoad does not
                        // try to unsubscribe a request that has already finished.
                        loadSubscription = null;
                        onLoaded.call(isPro);
                    }
                }, throwable -> Log.w(TAG, "Cannot render power membership", throwable));
    }

    /**
     * The action depends on actionState, which applyPowerCode sets from the latest status code.
     */
    private void onPrimaryButtonClick() {
        switch (actionState) {
            case stateDocument:
                IntentUtils.gotoWebBrowser(getContext(), Constants.POWER_DOCUMENT_LINK,
                        null, true);
                MobclickAgent.onEventValue(getContext(), "v30_trackdetails_power_viewbutton", null, 1);
                break;
            case stateProEstimate:
                MobclickAgent.onEventValue(getContext(), "v30_trackdetails_power_pro_viewbutton", null, 1);
                // Starts a new estimate on the server side; totalValue is the distance or the
                // duration, depending on distanceMode.
                presenter.estimatePower(currentWorkout, totalValue);
                break;
            case stateTipOnly:
                DialogUtils.createTipDialog(getActivity(), R.string.st_not_est_the_power, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
                break;
            case stateEstimate:
                // Refresh asks for the result of an estimate already running; estimating is set so
                // that an initView in between does not send the same request again.
                showLoading();
                estimateReady = false;
                presenter.getEstimatePowerResult(currentWorkout, totalValue);
                estimating = true;
                break;
        }
    }

    /**
     * Opens the membership prompt for power features in dark mode, with its own analytics tags for
     * the go-pro and detail links.
     */
    private void showProDialog() {
        new ProDialog(getActivity())
                .setProSource("power_gopro")
                .setGoProUrl(Constants.POWER_GO_PRO)
                .setGoDetailUrl(Constants.PRO_DETAIL_POWER)
                .setUmengTagGoPro("v30_trackdetails_power_gopro")
                .setUmengTagGoDetail("v30_trackdetails_power_details")
                .setTi(R.string.st_ti_power)
                .setDesc(R.string.st_desc_power)
                .setProImage(R.drawable.pro_tip_power)
                .setDarkMode(true)
                .show();
    }

    /**
     * The _r explanation is chosen when the brand icon is visible, which updatePowerStats does
     * only for location sources 6 and 10; flag 0 is the legacy HTML parsing mode.
     */
    private void showNpIfDialog() {
        if (!isAttached()) {
            return;
        }
        Spanned spanned = Html.fromHtml(
                getString(powerBrandIcon.getVisibility() == View.VISIBLE ?
                        R.string.power_np_if_tss_r : R.string.power_np_if_tss), 0);
        new BiciAlertDialogBuilder(getContext())
                .setMessage(spanned)
                .show();
    }

    private void showTssDialog() {
        if (!isAttached()) {
            return;
        }
        Spanned spanned = Html.fromHtml(getString(R.string.power_tss_tired), 0);
        new BiciAlertDialogBuilder(getContext())
                .setMessage(spanned)
                .show();
    }

    /**
     * Captures the workout so that a profile arriving after the workout changed, or after
     * detaching, is dropped. Otherwise cycling is updated and the interval view is redrawn with
     * it, but only while it is visible; a hidden interval view picks up cycling the next time
     * initPowerDataView runs.
     */
    private void loadTrainingProfile() {
        IWorkout workout = currentWorkout;
        if (workout == null) {
            return;
        }
        trainingProfileLoader.load(workout.getUserId(), loadedCycling -> {
            if (currentWorkout != workout || !isAttached()) {
                return;
            }
            cycling = loadedCycling;
            if (powerIntervalView != null && powerIntervalView.getVisibility() == View.VISIBLE) {
                powerIntervalView.initData(workout, loadedCycling);
            }
        });
    }

    /**
     * Turns a status code into placeholder text, the primary button and actionState. It
     * dereferences the bound views without null checks, so it is only reached after bindViews,
     * either from showPowerPanel while visible or from the first visibility callback.
     */
    private void applyPowerCode(int code) {
        switch (code) {
            case codeNotEstimated:
                noneChartText1.setText(R.string.st_power_can_reckon);
                noneChartText2.setText("生成功率数据失败，点击重新计算");
                noneChartText3.setText("需要手动查看估算功率");
                noneChartText3.setVisibility(View.VISIBLE);
                doFrame.setVisibility(View.VISIBLE);

                doButton.setText("开始计算");
                doButton.setVisibility(View.VISIBLE);

                // A Workout instance can start an estimate from the button; any other IWorkout
                // type only gets a tip dialog explaining that the power cannot be estimated.
                if(currentWorkout instanceof Workout){
                    actionState = stateProEstimate;
                }else {
                    actionState = stateTipOnly;
                }
                break;
            case codeComputing:
                noneChartText1.setText("功率数据计算中…");

                // Rough wait shown to the user, from the distance divided by 1000: up to 5 gives 1
                // minute, above 5 up to 50 gives 3, and above 50 gives 10, so a distance of 30000
                // shows 3 minutes and 80000 shows 10.
                double dis = currentWorkout.getDistance() / 1000.0;
                int minutes = 1;
                if (dis <= 5) {
                    minutes = 1;
                } else if (dis > 5 && dis <= 20) {
                    minutes = 3;
                } else if (dis > 20 && dis <= 50) {
                    minutes = 3;
                } else if (dis > 50) {
                    minutes = 10;
                }
                noneChartText2.setText("预计需" + minutes + "分钟");
                noneChartText3.setVisibility(View.GONE);
                doFrame.setVisibility(View.VISIBLE);
                doButton.setVisibility(View.VISIBLE);
                // From now on the button fetches the result again instead of starting a new
                // estimate.
                actionState = stateEstimate;

                doButton.setText("刷新结果");
                doButton.setVisibility(View.VISIBLE);
                break;
            case codeLoading:
                // A finished status with chart data draws directly; without it the loading panel
                // is shown and the whole point pipeline is restarted after 200 ms.
                if (hasPowerChartData()) {
                    this.initView();
                } else {
                    this.showLoading();
                    App.getContext().getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Reads currentWorkout when the runnable fires, not when it was
                            // posted, so it reloads whichever workout is current by then.
                            loadPoint(currentWorkout);
                        }
                    }, 200);
                }
                break;
            // Final state for tracks that cannot be estimated; both the button and its frame are
            // hidden, so no further action is offered.
            case codeCannotCompute:
                noneChartImage.setImageResource(R.drawable.ic_power_can_not_est);
                noneChartText1.setText("无法计算");
                noneChartText2.setText("里程超过600km的轨迹暂时");
                noneChartText3.setText("无法计算估算功率数据");

                noneChartText3.setVisibility(View.VISIBLE);
                doButton.setVisibility(View.GONE);
                doFrame.setVisibility(View.GONE);
                break;
            // Unknown codes keep whatever texts are already on screen and only remove the button.
            default:
                doButton.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Replaces the data area with one of two empty-state frames: the pro frame when isPro is true,
     * the plain none frame otherwise. The loader and the button are hidden in both cases.
     */
    private void showProOrNonePanel(boolean isPro) {
        try {
            if (!isAttached()) {
                return;
            }
            if (dataScroll != null) dataScroll.setVisibility(View.GONE);
            if (loadingBar != null) loadingBar.setVisibility(View.GONE);
            if (doButton != null) doButton.setVisibility(View.GONE);
            if (isPro) {
                if (powerNoneProFrame != null) powerNoneProFrame.setVisibility(View.VISIBLE);
                if (powerNoneFrame != null) powerNoneFrame.setVisibility(View.GONE);
            } else {
                if (powerNoneProFrame != null) powerNoneProFrame.setVisibility(View.GONE);
                if (powerNoneFrame != null) powerNoneFrame.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Central decision point, called again after every data arrival. It recomputes the mode, draws
     * an existing estimate first, and waits in the loading panel until extra info and samples are
     * in. Without point lists it branches on power source, sport, distance and workout type. With
     * point lists it either requests an estimate once for source 2 or draws the recorded data.
     */
    private void initView() {
        cancelPendingLoad();
        if (currentWorkout == null) {
            this.showNonePanel();
            return;
        }

        // A zero distance switches the chart to the time axis; for example a workout with distance
        // 0 and duration 3600 gets totalValue 3600.
        distanceMode = currentWorkout.getDistance() != 0 ?
                DISTANCE_MODE : TIME_MODE;

        totalValue = distanceMode == DISTANCE_MODE ?
                currentWorkout.getDistance() : currentWorkout.getDuration();

        if (hasPowerChartData()) {
            this.initPowerDataView();
            return;
        }

        if (presenter == null) {
            presenter = new TrackPointChartPresenter(this);
        }
        // Both must have arrived; onSampleDataResult calls initView again once they have.
        if (workoutExtraInfo == null || !samplesLoaded) {
            showLoading();
            return;
        }
        // Point lists stay null for power source 0, because onSampleDataResult discards them, and
        // also when the presenter returned none.
        if (pointList == null || distanceList == null) {
            if (currentWorkout.getPowerSource() == 0) {
                double dis = currentWorkout.getDistance() / 1000.0;
                if (dis < 600 && currentWorkout.getSport() == 3) {
                    // These values are captured so the membership callback estimates the workout
                    // and total that were current at request time.
                    final IWorkout workout = currentWorkout;
                    final double totalValueAtRequest = totalValue;
                    final WorkoutAnalysisPresenter analysisPresenter = presenter;

                    if(workout instanceof Workout){
                        loadProMembership(isPro -> {
                            // A presenter replaced by loadPoint or dropped by onDestroyView makes
                            // the callback return without showing anything.
                            if (presenter != analysisPresenter) {
                                return;
                            }
                            if (!isPro) {
                                showProOrNonePanel(false);
                                return;
                            }

                            // Starts the estimate only if no result has arrived and none is
                            // already in flight for this workout.
                            if (!estimateReady && !estimating) {
                                showLoading();
                                estimating = true;
                                analysisPresenter.getEstimatePowerResult(workout, totalValueAtRequest);
                            }
                        });
                    }else if(workout instanceof WorkoutOther){
                        showPowerPanel(codeNotEstimated,false);
                    }else {
                        showNonePanel();
                    }
                } else {
                    // Passes the value 2, which applyPowerCode handles as codeCannotCompute; for
                    // example a 700 km ride, or a ride of another sport, gets the cannot-compute
                    // panel.
                    showPowerPanel(stateProEstimate, false);
                }
            } else if (currentWorkout.getPowerSource() == 2) {
                showLoading();
                estimating = true;
                presenter.getEstimatePowerResult(currentWorkout, totalValue);
            } else if (currentWorkout.getPowerSource() == 100) {
                // Draws the recorded values; refreshData returns early here because the point
                // lists are null, so only the stat panels get content.
                initPowerDataView();
            } else {
                showNonePanel();
            }
            return;
        }
        // With point lists present, source 2 still needs the estimate; once it is ready or already
        // requested, the data view is drawn instead.
        if (currentWorkout.getPowerSource() == 2) {
            if (!estimateReady && !estimating) {
                showLoading();
                estimating = true;
                presenter.getEstimatePowerResult(currentWorkout, totalValue);
            } else {
                initPowerDataView();
            }
        } else {
            this.initPowerDataView();
        }
    }

    /**
     * The workout is stored under the key workout and read back by onCreateView only on the first
     * inflation.
     */
    public static HistoryChartPowerFragment newInstance(IWorkout workout) {
        Bundle args = new Bundle();
        args.putParcelable("workout", workout);
        HistoryChartPowerFragment fragment = new HistoryChartPowerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Updates the chart only while it is visible. An estimate with chart data is drawn straight
     * from its power and distance arrays; otherwise both point lists must exist. The recorded max
     * power is used only when both max and average power are nonzero, otherwise max comes from
     * workoutExtraInfo, while the average always comes from the workout.
     */
    private void refreshData() {
        // 隐藏时不刷新数据
        if (powerChart != null && powerChart.getVisibility() == View.VISIBLE) {
            if (hasPowerChartData()) {
                WorkOutEstPower.powerResult data = estPowerResult.getData();
                powerChart.setPointDataDirect(
                        data.getPowerMax(), data.getPowerAvg(),
                        totalValue, distanceMode,
                        data.getPower(), data.getDistance());
                return;
            } else if (pointList == null || distanceList == null) {
                return;
            }
            if (currentWorkout.getMaxPower() != 0 && currentWorkout.getAvgPower() != 0) {
                powerChart.setPointData(currentWorkout,
                        currentWorkout.getMaxPower(),
                        currentWorkout.getAvgPower(),
                        totalValue, distanceMode, pointList, distanceList);
            } else {
                powerChart.setPointData(currentWorkout,
                        workoutExtraInfo.getMaxPower(),
                        currentWorkout.getAvgPower(),
                        totalValue, distanceMode, pointList, distanceList);
            }
        }
    }

    @Override
    public void getPaceData(PaceHelper helper) {

    }

    private static final int DISTANCE_MODE = 1;
    private static final int TIME_MODE = 2;
    /**
     * Set to null at each loadPoint and filled by onRequestWorkoutExtraInfoResult before the
     * sample points are requested.
     */
    private WorkoutExtraInfo workoutExtraInfo;
    List<ITrackPoint> pointList;
    List<Double> distanceList;
    private int distanceMode;
    /**
     * The chart's axis length: the workout distance in DISTANCE_MODE, the duration in TIME_MODE.
     */
    private double totalValue;

    /**
     * Created by loadPoint, or by initView when missing, and destroyed and set to null when the
     * view or the attachment goes away.
     */
    private WorkoutAnalysisPresenter presenter;
    private PowerChartView powerChart;
    private PowerIntervalView powerIntervalView;

    /**
     * The list always starts with a null entry, followed by the chart only when it is visible, so
     * it holds one or two entries.
     */
    @Override
    public java.util.List<View> getShareViews() {
        java.util.List<View> views = new java.util.ArrayList<>();
        views.add(null);
        collectVisibleViews(views, powerChart);
        return views;
    }

    /**
     * Switches from any placeholder to the data layout. An estimate with chart data, or power
     * source 2, counts as premium data: the interval view is hidden and the estimate container
     * shown. Otherwise the interval view is filled with the current cycling profile and the
     * estimate container is hidden. The stat panels are refreshed before the placeholder frames
     * are hidden.
     */
    public void initPowerDataView() {
        if (!isAttached()) {
            return;
        }
        if (dataScroll != null) dataScroll.setVisibility(View.VISIBLE);
        if (powerChart != null) powerChart.setVisibility(View.VISIBLE);
        refreshData();
        boolean isPremiumData;
        isPremiumData = hasPowerChartData() || currentWorkout.getPowerSource() == 2;

        if (powerIntervalView != null) {
            powerIntervalView.setVisibility(isPremiumData ? View.GONE : View.VISIBLE);
            if (!isPremiumData) {
                powerIntervalView.initData(currentWorkout, cycling);
            }
        }
        if (npIfPanel != null) npIfPanel.setVisibility(View.VISIBLE);
        if (tssPanel != null) tssPanel.setVisibility(View.VISIBLE);
        updatePowerStats();
        if (isPremiumData) {
            if (estimateContainer != null) estimateContainer.setVisibility(View.VISIBLE);
        } else {
            if (estimateContainer != null) estimateContainer.setVisibility(View.GONE);
        }

        if (powerPanel != null) powerPanel.setVisibility(View.GONE);
        if (powerNoneFrame != null) powerNoneFrame.setVisibility(View.GONE);
        if (powerNoneProFrame != null) powerNoneProFrame.setVisibility(View.GONE);
    }

    @Override
    public boolean isShareReady() {
        return false;
    }

    /**
     * Restarts the whole pipeline for a workout: null shows the empty state, and a detached
     * fragment only records the workout without fetching.
     */
    @Override
    public void loadPoint(IWorkout workout) {
        cancelPendingLoad();
        if (workout == null) {
            currentWorkout = null;
            showNonePanel();
            return;
        }
        // The estimate result survives only when the same workout instance is loaded again (a
        // reference comparison), with a view or without.
        if (currentWorkout != workout) {
            estPowerResult = null;
            estimateReady = false;
        }
        currentWorkout = workout;
        applyWorkout(workout);
        if (!isAttached()) {
            return;
        }
        // Clearing these makes initView show the loading panel until the new extra info and
        // samples arrive, instead of drawing the previous workout's points.
        workoutExtraInfo = null;
        pointList = null;
        distanceList = null;
        samplesLoaded = false;
        estimating = false;
        // The old presenter is destroyed before a new one is created; the identity check in
        // initView's membership callback relies on this replacement.
        if (presenter != null) {
            presenter.destroy();
        }
        presenter = new TrackPointChartPresenter(this);
        showLoading();
        // Its result arrives in onRequestWorkoutExtraInfoResult, the next step of the chain.
        presenter.getWorkoutExtraInfo(workout, null);
    }

    /**
     * Records the workout and its training profile without fetching anything, clearing the
     * estimate only when the instance differs.
     */
    @Override
    public void loadWorkout(IWorkout workout) {
        cancelPendingLoad();
        if (currentWorkout != workout) {
            estPowerResult = null;
            estimateReady = false;
        }
        currentWorkout = workout;
        applyWorkout(workout);
    }

    /**
     * The inflated root view is kept across view recreation and returned again after its views are
     * rebound, so the previous on-screen state comes back with it; the arguments are read only on
     * the first inflation.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView != null) {
            bindViews(rootView);
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_history_chart_power, container, false);
        bindViews(rootView);

        if (getArguments() != null) {
            currentWorkout = getArguments().getParcelable("workout");
        }

        return rootView;
    }

    /**
     * The presenter may already be null here after onDestroyView, hence the check.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.destroy();
        }
    }

    /**
     * Stops the membership lookup, the profile load and the interval view before releasing the
     * presenter, so nothing calls back into views that are about to go away.
     */
    @Override
    public void onDestroyView() {
        cancelPendingLoad();
        trainingProfileLoader.cancel();
        if (powerIntervalView != null) {
            powerIntervalView.onDestory();
        }
        if (presenter != null) {
            presenter.destroy();
            presenter = null;
        }
        super.onDestroyView();
    }

    /**
     * Repeats the cancellation for the case where the fragment detaches without its view callbacks
     * having released everything.
     */
    @Override
    public void onDetach() {
        cancelPendingLoad();
        if (presenter != null) {
            presenter.destroy();
            presenter = null;
        }
        super.onDetach();
    }

    /**
     * Marks the estimate as arrived and no longer in flight. With chart data the finished code is
     * queued and initView draws it. Otherwise the returned status is shown, except that a null
     * status or a finished status without chart data becomes codeNotEstimated; for example status
     * 0 shows the computing panel, while status 1 without data shows the retry panel.
     */
    @Override
    @SuppressLint("WrongConstant")
    public void onEstPowerDataResult(WorkOutEstPower result) {
        estimateReady = true;
        estimating = false;
        estPowerResult = result;
        if (hasPowerChartData()) {
            pendingCode = codeLoading;
            this.initView();
        } else if (result != null && result.getData() != null) {
            Integer status = result.getData().getStatus();
            showPowerPanel(status != null && status != codeLoading ? status : codeNotEstimated,
                    true);
        } else {
            showPowerPanel(codeNotEstimated, true);
        }
    }

    /**
     * A null status is ignored; the message is not shown.
     */
    @Override
    public void onEstPowerStatus(Integer status, String msg) {
        if (status == null) {
            return;
        }
        showPowerPanel(status, true);
    }

    /**
     * refreshData itself checks the chart's visibility, so hiding the fragment leaves the chart
     * untouched.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        refreshData();
    }

    /**
     * Recomputes the mode and total the same way initView does, because the sample request needs
     * totalValue before initView has run.
     */
    @Override
    public void onRequestWorkoutExtraInfoResult(WorkoutExtraInfo workoutExtraInfo) {
        this.workoutExtraInfo = workoutExtraInfo;
        distanceMode = currentWorkout.getDistance() != 0 ?
                DISTANCE_MODE : TIME_MODE;
        totalValue = distanceMode == DISTANCE_MODE ?
                currentWorkout.getDistance() : currentWorkout.getDuration();
        presenter.getSamplePoints(currentWorkout, totalValue, null);
    }

    /**
     * Fetches the profile for the current workout each time the fragment resumes, which covers
     * workouts applied while it was paused.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadTrainingProfile();
    }

    /**
     * Power source 0 discards the returned lists so initView takes the estimate path, even when
     * samples were returned. The loader is hidden first and initView then runs on the UI thread,
     * only while attached.
     */
    @Override
    public void onSampleDataResult(List<ITrackPoint> points, List<Double> distances) {
        samplesLoaded = true;
        if (currentWorkout.getPowerSource() != 0) {
            this.pointList = points;
            this.distanceList = distances;
        } else {
            pointList = null;
            distanceList = null;
        }
        refreshComplete();
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (!isAttached()) {
                    return;
                }
                initView();
            }
        });

    }

    /**
     * The host is expected to be a WorkoutDetailActivity; a cast failure or any other exception is
     * printed and leaves the fragment without a workout load. loadWorkout runs first, so loadPoint
     * then sees the same instance and keeps any estimate.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            WorkoutDetailActivity activity = (WorkoutDetailActivity) getActivity();
            IWorkout workout = activity.getWorkout();
            loadWorkout(workout);
            loadPoint(workout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wrapped because it can run before bindViews has set the views.
     */
    @Override
    public void refreshComplete() {
        super.refreshComplete();
        try {
            loadingBar.setVisibility(View.GONE);
            doButton.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setShowRedDot(boolean showRedDot) {
        this.showRedDot = showRedDot;
    }

    /**
     * The first time the tab becomes visible with a workout, the stored status code is applied and
     * the chart animation is started. This happens once per fragment instance, because hintShown
     * is never reset.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.visibleToUser = isVisibleToUser;
        if (isVisibleToUser && currentWorkout != null && !hintShown) {
            hintShown = true;
            App.getContext().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    applyPowerCode(pendingCode);
                    powerChart.doAnimation();
                }
            });
        }
    }

    @Override
    public void shareState(boolean pre) {

    }

    @Override
    public boolean shouldShowRedDot() {
        return showRedDot;
    }

    /**
     * 显示正在加载：一个loading菊花 + 文字
     */
    public void showLoading() {
        // Used as the waiting state by every path that expects a callback. It hides every data
        // section and shows the placeholder with the un-estimated image, the loading texts and the
        // spinner, with the button hidden until a status code brings it back.
        try {
            if (dataScroll != null) dataScroll.setVisibility(View.VISIBLE);
            if (powerNoneFrame != null) powerNoneFrame.setVisibility(View.GONE);
            if (powerNoneProFrame != null) powerNoneProFrame.setVisibility(View.GONE);
            if (powerChart != null) powerChart.setVisibility(View.GONE);
            if (powerIntervalView != null) powerIntervalView.setVisibility(View.GONE);
            if (npIfPanel != null) npIfPanel.setVisibility(View.GONE);
            if (tssPanel != null) tssPanel.setVisibility(View.GONE);
            if (powerPanel != null) powerPanel.setVisibility(View.VISIBLE);
            if (estimateContainer != null) estimateContainer.setVisibility(View.GONE);
            if (noneChartImage != null) noneChartImage.setImageResource(R.drawable.ic_power_un_est);
            if (noneChartText1 != null) noneChartText1.setText(R.string.none_power_loading);
            if (noneChartText2 != null) noneChartText2.setText(R.string.none_power_text2);
            if (noneChartText3 != null) {
                noneChartText3.setText(R.string.none_power_text3);
                noneChartText3.setVisibility(View.VISIBLE);
            }
            if (doFrame != null) doFrame.setVisibility(View.VISIBLE);
            if (doButton != null) doButton.setVisibility(View.GONE);
            if (loadingBar != null) loadingBar.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A Workout decides pro or non-pro from the asynchronous membership lookup. Other workout
     * types cancel any pending lookup and decide at once through WorkoutDetailActivity.isPro.
     */
    public void showNonePanel() {
        if(currentWorkout instanceof Workout){
            loadProMembership(isPro -> showProOrNonePanel(isPro));
            return;
        }

        cancelPendingLoad();
        try {
            showProOrNonePanel(WorkoutDetailActivity.isPro(currentWorkout));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示功率占位面板，可见时按状态码更新
     */
    public void showPowerPanel(int status, boolean isMine) {
        // Posts to the UI thread so presenter callbacks can call it directly. It hides the data
        // sections and shows the placeholder with the estimate container.
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (powerChart != null) {
                        powerChart.setVisibility(View.GONE);
                    }
                    if (powerIntervalView != null) {
                        powerIntervalView.setVisibility(View.GONE);
                    }
                    if (npIfPanel != null) {
                        npIfPanel.setVisibility(View.GONE);
                    }
                    if (tssPanel != null) {
                        tssPanel.setVisibility(View.GONE);
                    }
                    if (powerPanel != null) {
                        powerPanel.setVisibility(View.VISIBLE);
                    }
                    if (dataScroll != null) {
                        dataScroll.setVisibility(View.VISIBLE);
                    }
                    if (powerNoneFrame != null) {
                        powerNoneFrame.setVisibility(View.GONE);
                    }
                    if (powerNoneProFrame != null) {
                        powerNoneProFrame.setVisibility(View.GONE);
                    }
                    if (noneChartImage != null) {
                        noneChartImage.setImageResource(R.drawable.none_power);
                    }
                    if (estimateContainer != null) {
                        estimateContainer.setVisibility(View.VISIBLE);
                    }

                    // The status is stored even when the tab is hidden, so setUserVisibleHint can
                    // apply it on the first visibility.
                    pendingCode = status;
                    if (visibleToUser) {
                        applyPowerCode(status);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Source retention keeps this marker out of class files, so it carries no behaviour at
     * runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface PowerCode {}
}
