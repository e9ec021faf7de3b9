/*
 * Runs the workout recording screen: it starts, resumes and stops a workout kept by a separate
 * workout service, and shows that workout's live data on a dashboard. Starting passes GPS and
 * resume checks, then starts and binds the service and switches the screen to recording. Stopping
 * asks the bound service to stop, reports battery use, restores messaging and hands the workout to
 * upload and the detail screen. One broadcast receiver feeds live data to the dashboard and heart
 * rate alert, while a shared handler drives the compass and alert loops. The recording flag and
 * last WorkoutDisplay are shared by nearly every path.
 */
package im.xingzhe.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.provider.Settings;
import androidx.annotation.StringRes;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.appcompat.app.AlertDialog;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.google.common.base.Strings;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import im.xingzhe.App;
import im.xingzhe.AppLifecycleMonitor;
import im.xingzhe.R;
import im.xingzhe.activity.map.OfflineMapManageActivity;
import im.xingzhe.activity.map.SportMultiMapActivity;
import im.xingzhe.activity.more.AltitudeSettingActivity;
import im.xingzhe.activity.more.BatterySavingSettingActivity;
import im.xingzhe.activity.more.CadenceTrainingActivity;
import im.xingzhe.activity.more.NewTtsActivity;
import im.xingzhe.ble.sync.BiciSyncHelper;
import im.xingzhe.devices.ble.model.CadenceData;
import im.xingzhe.process.ProcessHelper;
import im.xingzhe.chat.ChatUnreadCounter;
import im.xingzhe.manager.LocationTracker;
import im.xingzhe.manager.AppSettings;
import im.xingzhe.calc.manager.RemoteServiceManager;
import im.xingzhe.manager.RemoteSharedPreference;
import im.xingzhe.manager.SharedManager;
import im.xingzhe.manager.SystemSensorManager;
import im.xingzhe.manager.UserManager;
import im.xingzhe.manager.VoiceGuide;
import im.xingzhe.task.TaskExecutor;
import im.xingzhe.thread.BaseTaskWithCallBack;
import im.xingzhe.thread.SportUploadTask;
import im.xingzhe.model.WorkoutDisplay;
import im.xingzhe.model.json.WorkoutUploadInfo;
import im.xingzhe.model.database.RemoteServiceMap;
import im.xingzhe.model.database.Trackpoint;
import im.xingzhe.model.database.Workout;
import im.xingzhe.service.IWorkoutRemoteService;
import im.xingzhe.service.WorkoutRemoteService;
import im.xingzhe.util.CoordinateUtil;
import im.xingzhe.util.DensityUtil;
import im.xingzhe.util.DistanceFormatUtil;
import im.xingzhe.util.DurationFormatUtil;
import im.xingzhe.util.Enums;
import im.xingzhe.util.EventBusHelper;
import im.xingzhe.util.FileCacheUtil;
import im.xingzhe.util.LogUtil;
import im.xingzhe.util.ProcessUtil;
import im.xingzhe.util.sound.TtsInterval;
import im.xingzhe.util.VibrationHelper;
import im.xingzhe.view.ConfirmDialog;
import im.xingzhe.view.SportDashboard;

import java.io.File;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class SportNewActivity extends BaseActivity {
    /**
     * Broadcast actions this screen registers for, so other components can start or stop recording
     * by sending them.
     */
    public static final String ACTION_START_RECORD = "ACTION_START_WORKOUT_RECORD";
    public static final String ACTION_STOP_RECORD = "ACTION_STOP_WORKOUT_RECORD";

    private static final String TAG = "SportNewActivity";

    /**
     * Used by LocationTimer: a pre-workout GPS search is stopped after 3 minutes (180000 ms) if
     * recording never started, with a tick every second.
     */
    private static final int LOCATION_TIMEOUT_MS = 3 * 60 * 1000;
    private static final int TICK_INTERVAL_MS = 1000;


    /**
     * Delay between compass redraws; refreshCompass reposts itself at this interval while the
     * screen is resumed.
     */
    private static final int SENSOR_DELAY_MS = 20;
    /**
     * 指南针更新的handler
     */
    private static final int MSG_COMPASS_UPDATE = 16;

    private static final int HEARTRATE_DELAY_MS = 20;

    /**
     * Same value as MSG_COMPASS_UPDATE, so messages posted under either name reach the compass
     * branch of handler.
     */
    private static final int MSG_COMPASS_REFRESH = MSG_COMPASS_UPDATE;

    /**
     * One above the compass code; repeats the heart rate vibration every second while alerting.
     */
    private static final int MSG_ALERT = MSG_COMPASS_REFRESH + 1;

    /**
     * Set asynchronously when the bind completes and cleared on disconnect or unbind, so it can
     * still be null right after startRecording.
     */
    private IWorkoutRemoteService workoutService;
    private ServiceConnection workoutConnection;

    // 运动状态控制
    private WorkoutDisplay workoutDisplay;
    /**
     * twoDecimalFormat formats cadence-sensor speed, e.g. 18 km/h as 18.00.
     */
    private DecimalFormat twoDecimalFormat = new DecimalFormat("0.00");
    private DecimalFormat oneDecimalFormat = new DecimalFormat("0.0");
    private int pendingCount = 0;
    private LocationTimer locationTimer = null;

    /**
     * Whether a workout is running. setRecordingState, stopWorkout and updateUi (from the
     * service's status) write it; dialogs, switches and the broadcast receiver read it.
     */
    private boolean recording = false;

    /**
     * Time of the last stopWorkout call; a start broadcast within 5 seconds of it is ignored.
     */
    private long stopTime = 0;

    private boolean stopRequested = false;

    // 震动警报
    private boolean alerting = false;
    /**
     * Created in onCreate, repeated through MSG_ALERT while alerting, and cancelled in onDestroy.
     */
    private VibrationHelper vibrationHelper;

    /**
     * UI
     */
    @InjectView(R.id.typeText)
    TextView typeText;

    @InjectView(R.id.imageView)
    ImageView imageView;

    @InjectView(R.id.infoView)
    TextView infoView;

    @InjectView(R.id.topBadgeView)
    TextView topBadgeView;

    @InjectView(R.id.sport_dashboard)
    SportDashboard sportDashboard;
    @InjectView(R.id.leftBtn)
    Button leftBtn;
    @InjectView(R.id.contentView)
    RelativeLayout contentView;

    /**
     * 开始停止按钮响应
     */
    @OnClick(R.id.leftBtn)
    void onStartStopClick() {
        MobclickAgent.onEventValue(this, "start_stop", null, 1);
        // When idle, roller mode skips the GPS requirement and only shows a notice before
        // starting.
        if (!recording) {
            if (AppSettings.getInstance().isRollerMode()){
                App.getInstance().showMessage("当前为骑行台模式");
            }
            if (isGpsEnabled() || AppSettings.getInstance().isRollerMode()) {
                // The user's latest workout decides whether to offer a resume: none, one located
                // from the BICI source, or one with no track points starts fresh; otherwise the
                // resume dialog lets the user choose.
                Workout workout = Workout.getLastByUser(UserManager.getInstance().getUserId());
                if (workout == null || workout.getLocSource() == Workout.LOCATION_SOURCE_BICI) {
                    startRecording(null);
                } else {
                    if ((Trackpoint.getCountByWorkout(workout.getId()) > 0)) {
                        showResumeDialog(workout);
                    } else {
                        startRecording(null);
                    }
                }
            } else {
                // With GPS off and no roller mode, the user is sent to the system location
                // settings; a failure to open them is ignored.
                try {
                    App.getInstance().showMessage("请先开启系统GPS,再点击开始。");
                    openLocationSettings();
                } catch (Exception e) {
                }
            }
        } else {
            // 停止
            showStopDialog();
        }
    }

    /**
     * Switches the button colour, label and keep-screen-on flag between recording and idle. When
     * voice guide is enabled it is stopped on entering recording and restarted 500 ms after
     * leaving it.
     */
    private void setRecordingState(boolean recording) {
        this.recording = recording;
        if (recording) {
            leftBtn.setBackgroundResource(R.drawable.red_btn_bg);
            showGpsSearching();
            if (AppSettings.getInstance().isVoiceGuideEnabled()) {
                VoiceGuide.getInstance().stop();
            }
        } else {
            leftBtn.setBackgroundResource(R.drawable.blue_btn_bg);
            infoView.setText(R.string.app_name);

            if (AppSettings.getInstance().isVoiceGuideEnabled()) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        VoiceGuide.getInstance().start(App.getInstance());
                    }
                }, 500);
            }
        }
        // The button shows the start label for the current sport type when idle and the stop label
        // while recording.
        updateStartButton(!recording);
        setKeepScreenOn(recording);
    }

    /**
     * Summarises the workout from the last WorkoutDisplay, converting meters to km and seconds to
     * a formatted duration; e.g. 12340 m shows as 12.34 km. With no display yet, both values show
     * as zero.
     */
    private void showStopDialog() {
        StringBuilder message = new StringBuilder();
        if (workoutDisplay == null) {
            message.append(MessageFormat.format("<br>一共运动了{0,number,#.##}km，花费了{1}。</br>", 0, DurationFormatUtil.format(0, 2)));
        } else {
            message.append(MessageFormat.format("<br>一共运动了{0,number,#.##}km，花费了{1}。</br>", workoutDisplay.getDistance() / 1000.0,
                    DurationFormatUtil.format(workoutDisplay.getDuration() * 1000l, 2)));
        }
        // A zero distance adds a warning that the workout is too short to be saved; the confirm
        // button then runs stopWorkout.
        if (workoutDisplay == null || workoutDisplay.getDistance() <= 0)
            message.append(" <br> <font color=red>本次运动距离过短将不会被保存。</font></br>");
        message.append("<br>确定要结束本次运动吗？</br>");
        new ConfirmDialog(this)
                .setTitle("结束运动")
                .setMessage(Html.fromHtml(message.toString()))
                .setPositiveButton("结束运动", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        stopRequested = true;
                        stopWorkout();
                    }
                })
                .setNegativeButton("继续运动", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
    }

    /**
     * Turns push delivery on or off through the push SDK's agent for this context.
     */
    private void setPushEnabled(boolean enabled) {
        PushAgent pushAgent = PushAgent.getInstance(this);
        if (enabled) {
            pushAgent.enable();
        } else {
            pushAgent.disable();
        }
    }

    /**
     * Enabling logs chat back in with the user's id; disabling only refreshes the unread counter,
     * with the true flag and no callback.
     */
    private void setChatSync(boolean enabled) {
        if (enabled) {
            SigninActivity.loginChat(String.valueOf(App.getInstance().getUserId_2()));
        } else {
            ChatUnreadCounter.getInstance().refresh(true, null);
        }
    }

    /**
     * Starts or resumes a workout: a null uuid starts a new one, a workout's uuid resumes it.
     * Messaging is muted first when the user disallowed messages during workouts, the previous
     * on-screen track is cleared, then the service is started and bound before the UI flips to
     * recording. The battery level and time are stored last as the baseline for
     * reportBatteryStats.
     */
    private void startRecording(String uuid) {
        if (!UserManager.getInstance().isMessageEnabled()) {
            // 开启运动，关闭消息
            setPushEnabled(false);
            setChatSync(false);
        }
        LocationTracker.getInstance().clearTrack();
        startWorkoutService(uuid);
        bindWorkoutService(uuid);
        setRecordingState(true);
        startBattery = App.getInstance().getPhoneBattery();
        startTime = System.currentTimeMillis();
    }

    /**
     * Baseline set by startRecording; stopWorkout subtracts the end level and the elapsed time
     * from these.
     */
    private int startBattery = 0;
    private long startTime = 0;

    /**
     * Ends the current workout and runs all follow-up. stopTime is set first so start broadcasts
     * in the next 5 seconds are dropped, and the active uuid is cleared so the next launch does
     * not offer to resume this workout.
     */
    private void stopWorkout() {
        LogUtil.i("dev","stopWorkout <<<<");
        showWaitingDialog("正在结束运动...");
        stopTime = System.currentTimeMillis();
        AppSettings.getInstance().setActiveWorkoutUuid(null);
        try {
            // The service is told to stop, then unbound and stopped, only when the binding is
            // connected and reports a running sport. A RemoteException skips the rest of this
            // block, including the BICI sync reset.
            if (workoutService != null && workoutService.isSporting()) {
                LogUtil.i("dev","stopWorkout, WorkoutRemoteService is running...");
                workoutService.stopSport();
                unbindWorkoutService();
                stopWorkoutService();
            }
            BiciSyncHelper.resetSync(getApplicationContext());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // Costs come from the startRecording baseline; e.g. battery 80 then 70 over 1800 s gives
        // 10 and 1800.
        int endBattery = App.getInstance().getPhoneBattery();
        int costBattery = startBattery - endBattery;
        long costTime = (System.currentTimeMillis() - startTime) / 1000;
        reportBatteryStats(costBattery, costTime);
        // Messaging muted at start is turned back on here when the user allows messages.
        if (UserManager.getInstance().isMessageEnabled()) {
            // 停止运动，开启消息
            setPushEnabled(true);
            setChatSync(true);
        }
        recording = false;
        // finishWorkout needs the last display to find the saved workout, so it runs before the
        // display is cleared.
        finishWorkout(workoutDisplay);
        workoutDisplay = null;
        closeWaitingDialog();
        LogUtil.i("dev","stopWorkout >>>>");
    }


    /**
     * 记录运动过程中的电量消耗
     *
     * @param costBattery 消耗的电量
     * @param costTime    运动时长（秒）
     */
    private void reportBatteryStats(int costBattery, long costTime) {
        if (costBattery > 0 && costTime / 60 > 10) {
            Map<String, String> map = new HashMap<>();
            map.put("device_model", Build.BRAND + " " + Build.MODEL);
            map.put("os_version", Build.VERSION.RELEASE);
            map.put("app_version", App.getInstance().getVersionName());
            MobclickAgent.onEventValue(this, "v20_battery_statistics", map, (int) (costBattery / ((float) costTime / 3600.0f)));
        }
    }

    /**
     * Returns the UI to idle; the GPS level and dashboard reset run 50 ms later on the handler.
     */
    private void resetWorkoutState() {
        setRecordingState(false);
        hideGpsSearching();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setGpsLevel(0.0f, false);
                sportDashboard.resetView();
            }
        }, 50);
    }

    /**
     * Resets the UI, pauses location, then decides what happens to the stored workout. Nothing
     * follows when there is no display, the workout is missing or its distance is zero. For a
     * phone-located workout, sync mode 0 on a mobile network shows the sync prompt; otherwise it
     * is uploaded unless sync mode is 2, and the detail screen opens. BICI-located workouts only
     * get a reminder to sync the device.
     */
    private void finishWorkout(WorkoutDisplay wd) {
        resetWorkoutState();
        LocationTracker.getInstance().pauseLocating();
        if (wd != null) {
            Workout workout = Workout.getById(wd.getWorkoutId());
            if (workout != null && workout.getDistance() > 0) {
                if (workout.getLocSource() != Workout.LOCATION_SOURCE_BICI) {
                    if (UserManager.getInstance().getSyncMode() == 0 && App.networkState == Enums.NetworkState.mobile) {
                        showMobileSyncPrompt(workout);
                    } else {
                        if (UserManager.getInstance().getSyncMode() != 2) {
                            uploadWorkout(workout);
                        }
                        startActivity(new Intent(this, WorkoutDetailActivity.class)
                                .putExtra("workout_id", workout.getId()));
                    }
                } else {
                    App.getInstance().showMessage("请及时同步BICI数据！");
                }
            }
        }
        closeWaitingDialog();
    }

    /**
     * Switches sync mode to 1 before asking, so later finishes on mobile data upload without this
     * prompt. Upload and the detail screen wait for the acknowledgement.
     */
    private void showMobileSyncPrompt(final Workout workout) {
        UserManager.getInstance().setSyncMode(1);
        new ConfirmDialog(this)
            .setTitle("手机网络自动同步")
            .setMessage("手机网络下运动轨迹自动同步已开启，可以在【我的】->【更多】中设置。")
            .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    uploadWorkout(workout);
                    Intent intent = new Intent(SportNewActivity.this, WorkoutDetailActivity.class)
                        .putExtra("workout_id", workout.getId());
                    startActivity(intent);
                }
            }).show();
    }

    /**
     * 提示继续之前的运动
     *
     * @param uuid UUID identifier of unfinished workout uuid
     */
    private void showUnfinishedDialog(final String uuid, final Workout lastWorkout) {
        // Continue resumes the same workout by uuid. End clears the active uuid and stops the
        // workout service process. A saved workout with distance then gets the mobile sync prompt,
        // or is uploaded and opened in detail; a BICI workout only gets a reminder to sync.
        AlertDialog dialog = new ConfirmDialog(this)
                .setTitle("发现未完成的运动，是否要继续？")
                .setMessage(Html.fromHtml("您上次的运动未正常结束，有可能是由于悦骑在后台异常退出了，查看解决办法<a href='crash://tips'>点击这里.</a>"))
                .setPositiveButton("继续", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startRecording(uuid);
                    }
                })
                .setNegativeButton("结束", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppSettings.getInstance().setActiveWorkoutUuid(null);
                        ProcessHelper.stopServiceAndKill(App.getInstance(), WorkoutRemoteService.class, -1, android.os.Process.myPid());
                        if (lastWorkout != null && lastWorkout.getDistance() > 0) {
                            if (lastWorkout.getLocSource() != Workout.LOCATION_SOURCE_BICI) {
                                if (UserManager.getInstance().getSyncMode() == 0 && App.networkState == Enums.NetworkState.mobile) {
                                    showMobileSyncPrompt(lastWorkout);
                                } else {
                                    uploadWorkout(lastWorkout);
                                    Intent intent = new Intent(SportNewActivity.this, WorkoutDetailActivity.class)
                                        .putExtra("workout_id", lastWorkout.getId());
                                    startActivity(intent);
                                }
                            } else {
                                App.getInstance().showMessage("请及时同步BICI数据！");
                            }
                        }
                    }
                }).show();
        // The message view exists only once the dialog is shown, so the link's movement method is
        // set after show(); without it the link in the message is not clickable.
        TextView messageText = (TextView) dialog.findViewById(android.R.id.message);
        messageText.setMovementMethod(LinkMovementMethod.getInstance());
        ConfirmDialog.applyStyle(dialog);
    }


    /**
     * 继续上一次运动
     */
    private void showResumeDialog(final Workout workout) {
        // Offers to continue the previous workout, showing its sport name, distance in km and
        // duration. The negative button continues it and the positive one starts a new workout.
        String sportName = sportName(workout);
        double distance = workout.getDistance() / 1000.0;
        String duration = DurationFormatUtil.format(workout.getDuration() * 1000l, 2);
        new ConfirmDialog(this)
                .setTitle("是否继续")
                .setMessage(MessageFormat.format("你上次已{0}{1,number,#.##}km，用时{2}，是否继续？", sportName, distance, duration))
                .setNegativeButton(R.string.goon_last, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Continuing asks again when the old workout exceeds 1000 km (over
                        // 1,000,000 m) or ended more than 7 days ago, e.g. 8 days. When both hold,
                        // the distance message is shown. That second dialog again offers to
                        // continue or to start fresh.
                        boolean dontGoOn = (workout.getDistance() / 1000.0 > 1000);
                        boolean timeDontGoOn = (System.currentTimeMillis() - workout.getEndTime()) / 1000.0 / 60.0 / 60.0 / 24.0 > 7;
                        String message = null;
                        if (dontGoOn) {
                            message = "上次记录的距离已经超过1000km，距离过长的路线在地图上显示可能会花费较长时间，是否确定继续？";
                        } else if (timeDontGoOn) {
                            message = "上次记录的时间是一周之前，是否确定继续？";
                        }
                        if (dontGoOn || timeDontGoOn) {
                            new ConfirmDialog(SportNewActivity.this)
                                    .setTitle("是否确定继续")
                                    .setMessage(message)
                                    .setNegativeButton(R.string.goon_last, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            startRecording(workout.getUuid());
                                        }
                                    })
                                    .setPositiveButton(R.string.start, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            startRecording(null);
                                        }
                                    }).show();
                        } else {
                            startRecording(workout.getUuid());
                        }
                    }
                })
                .setPositiveButton(R.string.start, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startRecording(null);
                    }
                }).show();
    }

    /**
     * Lays out the dashboard for the saved sport type.
     */
    private void resetDashboard() {
        sportDashboard.initDashboard(AppSettings.getInstance().getSportType());
    }

    /**
     * true selects the base display mode, which matches interface mode 1.
     */
    private void applyDisplayMode(boolean isBaseMode) {
        sportDashboard.switchDisplayMode(isBaseMode);
    }

    private void applyNightMode(boolean isNight) {
        sportDashboard.switchNightMode(isNight);
    }

    /**
     * The 3-minute LocationTimer and the searching state start only when tracking actually
     * started.
     */
    public void startLocating() {
        Boolean startOk = LocationTracker.getInstance().startTracking(true);
        if(startOk) {
            locationTimer = new LocationTimer(LOCATION_TIMEOUT_MS, TICK_INTERVAL_MS);
            locationTimer.start();
            infoView.setText(R.string.locationing);
            showGpsSearching();
        }
    }


    /**
     * 选择运动类型
     */
    @OnClick(R.id.typeView)
    void onBackClick(View v) {
        showSportTypePopup(v);
    }

    /**
     * Shows a focusable dropdown of four sport types 4 dp under the clicked view, with codes 3, 1,
     * 2 and 0. Each option is drawn enabled only when it matches the saved type. Choosing one
     * saves the type, switches the dashboard and closes the popup; choosing 0 first shows a long
     * notice.
     */
    private void showSportTypePopup(View v) {
        View view = LayoutInflater.from(this).inflate(R.layout.workout_type_choose_view, null);
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable together with outside touch lets a touch outside the popup dismiss
        // it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setTouchable(true);
        popupWindow.update();
        popupWindow.setFocusable(true);
        view.setFocusableInTouchMode(true);
        // The menu key closes the popup while it is showing; other keys pass through.
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_MENU && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });
        final int type = AppSettings.getInstance().getSportType();

        final RelativeLayout layout3 = (RelativeLayout) view.findViewById(R.id.cyclingLayout);
        final ImageView imageView3 = (ImageView) view.findViewById(R.id.cyclingView);
        final TextView textView3 = (TextView) view.findViewById(R.id.cyclingText);

        imageView3.setEnabled(type == 3);
        textView3.setEnabled(type == 3);
        layout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSportType(3);
                sportDashboard.switchSportType(3);
                imageView3.setEnabled(true);
                textView3.setEnabled(true);
                popupWindow.dismiss();
            }
        });

        final RelativeLayout layout2 = (RelativeLayout) view.findViewById(R.id.walkingLayout);
        final ImageView imageView2 = (ImageView) view.findViewById(R.id.walkingView);
        final TextView textView2 = (TextView) view.findViewById(R.id.walkingText);

        imageView2.setEnabled(type == 1);
        textView2.setEnabled(type == 1);
        layout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSportType(1);
                sportDashboard.switchSportType(1);
                imageView2.setEnabled(true);
                textView2.setEnabled(true);
                popupWindow.dismiss();
            }
        });

        final RelativeLayout layout1 = (RelativeLayout) view.findViewById(R.id.runningLayout);
        final ImageView imageView1 = (ImageView) view.findViewById(R.id.runningView);
        final TextView textView1 = (TextView) view.findViewById(R.id.runningText);

        imageView1.setEnabled(type == 2);
        textView1.setEnabled(type == 2);
        layout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSportType(2);
                sportDashboard.switchSportType(2);
                imageView1.setEnabled(true);
                textView1.setEnabled(true);
                popupWindow.dismiss();
            }
        });

        final RelativeLayout layout4 = (RelativeLayout) view.findViewById(R.id.otherLayout);
        final ImageView imageView4 = (ImageView) view.findViewById(R.id.otherView);
        final TextView textView4 = (TextView) view.findViewById(R.id.otherText);

        imageView4.setEnabled(type == 0);
        textView4.setEnabled(type == 0);
        layout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                App.getInstance().showLongMessage("自由行模式下，记录的轨迹不会算入有效里程。该模式可以用来记录使用电动车、摩托、火车等高速交通工具产生的轨迹。");
                setSportType(0);
                sportDashboard.switchSportType(0);
                imageView4.setEnabled(true);
                textView4.setEnabled(true);
                popupWindow.dismiss();
            }
        });

        popupWindow.showAsDropDown(v, 0, DensityUtil.dip2px(4.0f));
    }


    /**
     * Updates the header first, then persists the type.
     */
    private void setSportType(int type) {
        updateSportType(type);
        AppSettings.getInstance().setSportType(type);
    }

    /**
     * Any code other than 1, 2 or 3, including 0, falls to the generic image and label.
     */
    private void updateSportType(int type) {
        switch (type) {
            case 1:
                imageView.setImageResource(R.drawable.v1_walking_1);
                typeText.setText(R.string.walking);
                break;
            case 2:
                imageView.setImageResource(R.drawable.v1_running_1);
                typeText.setText(R.string.running);
                break;
            case 3:
                imageView.setImageResource(R.drawable.v1_biking_1);
                typeText.setText(R.string.biking);
                break;
            default:
                imageView.setImageResource(R.drawable.v1_other_1);
                typeText.setText(R.string.other_sport);
                break;
        }

        // While recording the button keeps its stop label, so the start text is set only when
        // idle.
        if (!recording) {
            setStartButtonText(type);
        }
    }

    /**
     * 拍照标记按钮响应
     */
    private String photoPath;
    /**
     * photoPath is the camera's target file and survives recreation through the saved state;
     * photoAddress is filled later by the reverse geocode in locatePhotoAddress.
     */
    private String photoAddress;
    /**
     * Launches the camera with request code 76, writing to a jpg in the cache directory named to
     * the second. The address lookup starts first so it can finish while the camera is open. A
     * null cache directory does nothing, and a failed launch shows a message.
     */
    @OnClick(R.id.photoBtn)
    void onPhotoClick() {
        MobclickAgent.onEventValue(this, "workout_photo", null, 1);
        if (!FileCacheUtil.isSdcardAvailable()) {
            App.getInstance().showMessage(R.string.sdcard_null);
        } else {
            String photoDir = FileCacheUtil.getCacheDir("yueqi_org");
            if (photoDir != null) {
                locatePhotoAddress();
                String fileName = "photo_"
                        + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date())
                        + ".jpg";
                photoPath = photoDir + File.separatorChar + fileName;
                Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                it.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoPath)));
                try {
                    startActivityForResult(it, 76);
                } catch (Exception e) {
                    App.getInstance().showMessage("打开相机失败,请检查相机是否可用。");
                }
            }
        }
    }

    /**
     * Saving the pending photo path lets onActivityResult find the file if the activity is
     * recreated while the camera is in front; onCreate restores it.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("photo_path", photoPath);
    }

    /**
     * Code 76 (camera) with any result but cancel adds the photo to the gallery and opens the
     * watermark screen with its uri, the looked-up address and, when known, the workout id. Codes
     * 1 and 2 (voice prompt intervals) refresh the distance or time label on RESULT_OK. Any
     * exception, such as a null photo path, is caught so super still runs.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (requestCode == 76 && resultCode != Activity.RESULT_CANCELED) {
                String filename = photoPath.substring(photoPath.lastIndexOf(File.separatorChar) + 1);
                DistanceFormatUtil.addImageToGallery(this, photoPath, filename);
                Uri uri = Uri.fromFile(new File(photoPath));

                Intent intent = new Intent(SportNewActivity.this, WatermarkNewActivity.class);
                intent.putExtra("image_url", uri.toString());
                intent.putExtra("address", photoAddress);
                if (workoutDisplay != null) {
                    intent.putExtra("workout_id", workoutDisplay.getWorkoutId());
                }
                startActivity(intent);
            }

            if (requestCode == 1 && resultCode == RESULT_OK) {
                String label = AppSettings.getInstance().getDistanceInterval().getLabel();
                ttsDistanceView.setText(label);
            }
            if (requestCode == 2 && resultCode == RESULT_OK) {
                String label = AppSettings.getInstance().getTimeInterval().getLabel();
                ttsTimeView.setText(label);
            }

        } catch (Exception e) {
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Uploads in the background through TaskExecutor; the result callback ignores both success and
     * failure.
     */
    private void uploadWorkout(final Workout workout) {
        SportUploadTask task = new SportUploadTask(workout);
        task.setOnGetResultListener(new BaseTaskWithCallBack.OnGetResultListener<WorkoutUploadInfo>() {
            @Override
            public void getResult(boolean success, WorkoutUploadInfo result) {
            }
        });
        TaskExecutor.getInstance().execute(task);
    }

    /**
     * 查看GPS详情
     */
    @OnClick(R.id.gps_signal_layout)
    void onGpsDetailClick() {
        // The GPS detail screen opens only when the app does not hide it.
        if (!App.getInstance().isGpsDetailHidden()) {
            startActivity(new Intent(this, GpsDetailActivity.class));
        }
    }

    /**
     * 打开手机GPS设置界面
     */
    private void openLocationSettings() {
        // The settings screen is started from the top activity tracked by AppLifecycleMonitor
        // rather than from this one.
        Context context = AppLifecycleMonitor.get().getTopActivity();
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        context.startActivity(intent);
    }

    /**
     * 检查GPS状态
     */
    private boolean isGpsEnabled() {
        // Only the GPS provider counts; network location being on does not satisfy this check.
        LocationManager lm = (LocationManager) App.getInstance().getSystemService(Context.LOCATION_SERVICE);
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Maps the workout's sport to the word used in the resume message; any other sport gets the
     * generic word.
     */
    private static String sportName(Workout workout) {
        String sport;
        switch (workout.getSport()) {
            case Workout.TYPE_CYCLING:
                sport = "骑行";
                break;
            case Workout.TYPE_RUNNING:
                sport = "跑步";
                break;
            case Workout.TYPE_WALKING:
                sport = "徒步";
                break;
            default:
                sport = "运动";
        }
        return sport;
    }

    /**
     * 打开地图界面
     */
    @OnClick(R.id.rightBtn)
    void onMapClick() {
        // The workout id is passed only while recording with a known display, so the map can show
        // its track; the current status text is passed along as the message.
        Intent intent = new Intent(this, SportMultiMapActivity.class);
        if (workoutDisplay != null && recording) {
            intent.putExtra("workout_id", workoutDisplay.getWorkoutId());
        }
        intent.putExtra("message", infoView.getText());
        startActivity(intent);
    }

    /**
     * Counts down the pre-workout location search. Ticks do nothing; when time runs out and no
     * workout started, locating stops and the screen returns to idle text with no GPS indicator.
     */
    class LocationTimer extends CountDownTimer {
        LocationTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            if (!recording) {
                LocationTracker.getInstance().stopLocating();
                infoView.setText(R.string.app_name);
                hideGpsSearching();
                setGpsLevel(0.0f, false);
            }
        }

    }

    /**
     * Redraws the sensor section with no data object, passing only the recording flag.
     */
    private void refreshDashboard() {
        sportDashboard.refreshBleUI(null, recording);
    }

    /**
     * Draws the compass turned by the negative heading, so the dial counter-rotates against the
     * phone. Removing pending refreshes before reposting keeps a single 20 ms loop even when
     * onResume calls this while one is queued; onPause breaks the loop.
     */
    private void refreshCompass() {
        float heading = SystemSensorManager.getInstance().getRotation();
        sportDashboard.refreshCompassUI(-heading);
        if(handler != null) {
            handler.removeMessages(MSG_COMPASS_REFRESH);
            handler.sendEmptyMessageDelayed(MSG_COMPASS_REFRESH, SENSOR_DELAY_MS);
        }
    }


    /**
     * Formats the string resource with arg and sets the first occurrence of arg's text to size dp.
     * Example: format "%s km" with arg 12 gives "12 km", sized over 0..2. The formatted text must
     * contain String.valueOf(arg) as is; otherwise indexOf returns -1 and setSpan throws.
     */
    private CharSequence buildSizedText(Object arg, @StringRes int formatRes, int size) {
        String format = getString(formatRes);
        String textToSize = String.valueOf(arg);
        String origin = String.format(format, arg);
        int start = origin.indexOf(textToSize);
        int end = start + textToSize.length();
        AbsoluteSizeSpan timeSpan = new AbsoluteSizeSpan(size, true);
        SpannableStringBuilder spannableString = new SpannableStringBuilder(origin);
        spannableString.setSpan(timeSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    // 震动警报
    private void onHeartrateChanged(int heartrate) {
        if (UserManager.getInstance().isHeartrateAlertEnabled()) {
            if (heartrate >= UserManager.getInstance().getHeartrateThreshold()) {
                if (!alerting) {
                    alerting = true;
                    triggerHeartrateAlert();
                }
            } else {
                alerting = false;
                handler.removeMessages(MSG_ALERT);
            }
        } else {
            alerting = false;
            handler.removeMessages(MSG_ALERT);
        }
    }

    /**
     * Vibrates and schedules itself again in 1 s through MSG_ALERT; removing any pending alert
     * first keeps a single loop.
     */
    private void triggerHeartrateAlert() {
        vibrationHelper.vibrate(3);
        handler.removeMessages(MSG_ALERT);
        handler.sendEmptyMessageDelayed(MSG_ALERT, 1000);
    }

    /**
     * Dispatches the broadcasts registered in registerActionReceiver; it runs on the main thread,
     * so it updates views directly.
     */
    private BroadcastReceiver workoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtil.i(getClass() + " onReceive action = " + action);
            switch (action) {
                case "ACTION_WORKOUT_RECORD_DATAS": {
                    // Live data is applied only while recording; updateUi then stores it for the
                    // stop dialog and the finish step.
                    if(recording) {
                        WorkoutDisplay workoutDisplay = intent.getParcelableExtra("workoutDisplay");
                        if (workoutDisplay != null) {
                            updateUi(workoutDisplay);
                        }
                    }
                    break;
                }
                case ACTION_START_RECORD: {
                    // Ignores start requests within 5 s of the last stop, e.g. one 3 s after, so a
                    // late start broadcast cannot restart a workout that just ended.
                    if ((System.currentTimeMillis() - stopTime) > 5 * 1000) {
                        startRecording(null);
                    }
                    break;
                }
                case ACTION_STOP_RECORD: {
                    stopRequested = true;
                    stopWorkout();
                    break;
                }
                case "ACTION_CADENCE_DATAS": {
                    // Cadence sensor data fills the dashboard only when device type 1 is not
                    // connected and nothing is recording. Speed arrives in m/s and is shown in
                    // km/h, e.g. 5 m/s as 18.00.
                    if(!RemoteServiceMap.isDeviceConnected(1)) {
                        CadenceData cadenceData = (CadenceData) intent.getSerializableExtra("EXTRA_CADENCE_DATA");
                        if (cadenceData != null && !recording) {
                            sportDashboard.setSpeedWithCadence(twoDecimalFormat.format(cadenceData.getSpeed() * 3.6));
                            sportDashboard.setCadence(cadenceData.getCadence() + "");
                        }
                    }
                    break;
                }
                case "ACTION_PRESSURE_DATAS": {
                    // Reads the float extra with 0 as default and shows it to two decimals with a
                    // Celsius sign.
                    float pressure = intent.getFloatExtra("EXTRA_TEMPERATURE", 0);
                    sportDashboard.setTemperatureView(String.format("%.2f ℃", pressure));
                    break;
                }
                case "ACTION_HEARTRATE_DATAS": {
                    int heartrate = intent.getIntExtra("EXTRA_HEARTRATE", 0);
                    sportDashboard.setHeartrate(String.valueOf(heartrate));
                    onHeartrateChanged(heartrate);
                    break;
                }
                case "ACTION_SERVICE_DISCOVERED": {
                    refreshDashboard();
                    reportConnectionEvent(intent);
                    break;
                }
                case "ACTION_DISCONNECTED": {
                    refreshDashboard();
                    // Feeding 0 on disconnect clears a running heart rate alert whenever the
                    // threshold is above 0.
                    onHeartrateChanged(0);
                    break;
                }
                case "ACTION_BICI_CONNECTED":{
                    refreshDashboard();
                    reportConnectionEvent(intent);
                    break;
                }
                case "ACTION_WORKOUT_CONFIG_CHANGE": {
                    String configKey = intent.getStringExtra("EXTRA_WORKOUT_CONFIG_KEY");
                    // Only a change of the default sport type updates the header; other config
                    // keys are ignored.
                    if("default_sport_type".equals(configKey)) {
                        updateSportType(AppSettings.getInstance().getSportType());
                    }
                    break;
                }
                default: {
                    refreshDashboard();
                    break;
                }
            }
        }
    };

    /**
     * 统计蓝牙设备连接事件
     */
    private void reportConnectionEvent(Intent intent) {
        String action = intent.getAction();
        int deviceType = intent.getIntExtra("EXTRA_DEVICE_TYPE", 0);
        if (action.equals("ACTION_SERVICE_DISCOVERED")) {
            if (deviceType == 2) {
                MobclickAgent.onEventValue(this, "v20_mine_sd_ca_connected", null, 1);
            } else if (deviceType == 3) {
                MobclickAgent.onEventValue(this, "v20_mine_sd_hr_connected", null, 1);
            } else if (deviceType == 5) {
                MobclickAgent.onEventValue(this, "v20_mine_sd_x1_connected", null, 1);
            } else if (deviceType == 6) {
                MobclickAgent.onEventValue(this, "v20_mine_sd_qi_connected", null, 1);
            }
        } else if (action.equals("ACTION_BICI_CONNECTED") && deviceType == 1) {
            MobclickAgent.onEventValue(this, "v20_mine_sd_bc_connected", null, 1);
        }
    }

    /**
     * Registers the receiver for the data, device and control actions it handles; onDestroy undoes
     * it through unregisterActionReceiver.
     */
    private void registerActionReceiver(){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_WORKOUT_RECORD_DATAS");
        intentFilter.addAction("ACTION_DISCONNECTED");
        intentFilter.addAction("ACTION_SERVICE_DISCOVERED");
        intentFilter.addAction("ACTION_BICI_CONNECTED");
        intentFilter.addAction("ACTION_CADENCE_DATAS");
        intentFilter.addAction("ACTION_HEARTRATE_DATAS");
        intentFilter.addAction("ACTION_PRESSURE_DATAS");
        intentFilter.addAction(ACTION_START_RECORD);
        intentFilter.addAction(ACTION_STOP_RECORD);
        intentFilter.addAction("ACTION_WORKOUT_CONFIG_CHANGE");
        registerReceiver(workoutReceiver, intentFilter);
    }

    private void unregisterActionReceiver(){
        if(workoutReceiver != null){
            unregisterReceiver(workoutReceiver);
        }
    }

    /**
     * Stores the latest display, refreshes the dashboard and cadence, and maps the service's
     * status to the status text, recording flag and GPS level. The service's status overrides the
     * local recording flag, so a not-started status marks the screen idle. A stopped status is not
     * in the switch: it leaves text and flag unchanged but still resets the GPS level below. The
     * display then goes to the BICI sync helper.
     */
    public void updateUi(WorkoutDisplay workoutDisplay) {
        LogUtil.i("updateUI, workoutDisplay.getWorkStatus() = " + workoutDisplay.getWorkStatus());
        this.workoutDisplay = workoutDisplay;
        sportDashboard.updateWorkout(workoutDisplay);
        sportDashboard.setCadence(workoutDisplay.getCadence() + "");
        switch (workoutDisplay.getWorkStatus()) {
            case Workout.STATUS_UNSTART:
                infoView.setText(R.string.app_name);
                recording = false;
                break;
            case Workout.STATUS_GPS_SEARCHING:
                infoView.setText(R.string.locationing);
                recording = true;
                break;
            case Workout.STATUS_WORKING:
                infoView.setText("正在运动...");
                recording = true;
                setGpsLevel(workoutDisplay.getAccuracy(), true);
                break;
            case Workout.STATUS_PAUSED:
                infoView.setText("自动暂停");
                recording = true;
                setGpsLevel(workoutDisplay.getAccuracy(), true);
                break;
        }

        if (workoutDisplay.getWorkStatus() == Workout.STATUS_GPS_SEARCHING) {
            showGpsSearching();
        } else {
            hideGpsSearching();
            if (workoutDisplay.getWorkStatus() == Workout.STATUS_STOPED) {
                setGpsLevel(0.0f, false);
            }
        }

        BiciSyncHelper.updateSync(getApplicationContext(), workoutDisplay);
    }

    /**
     * true shows the sport-specific start label, false the stop label.
     */
    private void updateStartButton(boolean start) {
        if (start) {
            int type = AppSettings.getInstance().getSportType();
            setStartButtonText(type);
        } else {
            leftBtn.setText(R.string.stop_workout);
        }
    }

    /**
     * Uses the same codes as updateSportType; 0 and unknown codes get the plain start label.
     */
    private void setStartButtonText(int type) {
        switch (type) {
            case 3:
                leftBtn.setText("开始骑行");
                break;
            case 1:
                leftBtn.setText("开始徒步");
                break;
            case 2:
                leftBtn.setText("开始跑步");
                break;
            default:
                leftBtn.setText("开始");
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false for Back without calling super keeps the default back handling from
        // starting, so Back does not close this screen; other keys go to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 滑动菜单
     */
    @InjectView(R.id.drawer_container)
    DrawerLayout drawerLayout;

    @InjectView(R.id.interfaceMode)
    Switch interfaceMode;


    @InjectView(R.id.nightMode)
    Switch nightMode;

    @InjectView(R.id.locationShare)
    Switch locationShare;

    @InjectView(R.id.batterySaveing)
    Switch batterySaveing;

    @InjectView(R.id.rollerMode)
    Switch rollerMode;

    @InjectView(R.id.gpsSoundSwitch)
    Switch gpsSoundSwitch;

    @InjectView(R.id.messageSwitch)
    Switch messageSwitch;

    @InjectView(R.id.ttsDistanceView)
    TextView ttsDistanceView;

    @InjectView(R.id.ttsTimeView)
    TextView ttsTimeView;

    /**
     * Logs the menu event and opens the settings drawer.
     */
    @OnClick(R.id.moreBtn)
    void moreClick(){
        MobclickAgent.onEventValue(this, "sport_menu", null, 1);
        openDrawer();
    }

    @OnClick(R.id.offlineMapView)
    void offlineMapClick(){
        MobclickAgent.onEventValue(this, "more_map", null, 1);
        startActivity(new Intent(this, OfflineMapManageActivity.class));
    }

    @OnClick(R.id.cadenceTrain)
    void cadenceTrainClick(){
        MobclickAgent.onEventValue(this, "more_cadence", null, 1);
        startActivity(new Intent(this, CadenceTrainingActivity.class));
    }

    @OnClick(R.id.ttsDistance)
    void ttsDistanceClick(){
        // Request code 1 makes onActivityResult refresh the distance interval label.
        Intent intent = new Intent(this, NewTtsActivity.class);
        intent.putExtra("tts_interval", 1);
        startActivityForResult(intent, 1);
    }

    @OnClick(R.id.ttsTime)
    void ttsTimeClick(){
        // Request code 2 makes onActivityResult refresh the time interval label.
        Intent intent = new Intent(this, NewTtsActivity.class);
        intent.putExtra("tts_interval", 2);
        startActivityForResult(intent, 2);
    }

    @OnClick(R.id.sportHelp)
    void sportHelpClick(){
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("web_url", "http://www.yueqi.example/instruction");
        startActivity(intent);
    }

    /**
     * 海拔设置
     */
    @OnClick(R.id.altitude_setting_layout)
    void onAltitudeSourceClick() {
        startActivity(new Intent(this, AltitudeSettingActivity.class));
    }

    /**
     * 省电模式设置
     */
    @OnClick(R.id.batterySaveingLayout)
    void onBatterySaveingClick() {
        // The battery saving screen opens only in the battery-saving app version, where the plain
        // switch is hidden.
        if(App.getInstance().isBatterySavingVersion()) {
            startActivity(new Intent(this, BatterySavingSettingActivity.class));
        }
    }

    /**
     * Each switch is set from its stored setting before its listener is attached, so the initial
     * state is not written back.
     */
    private void initSettingsSwitches() {
        if(UserManager.getInstance().getInterfaceMode() == 1){
            interfaceMode.setChecked(false);
        }else {
            interfaceMode.setChecked(true);
        }
        interfaceMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Interface mode is stored as 2 when checked and 1 when not; unchecked, mode 1, is
                // the base display.
                int model = isChecked ? 2 : 1;
                UserManager.getInstance().setInterfaceMode(model);
                applyDisplayMode(!isChecked);
            }
        });
        if(UserManager.getInstance().isNightMode()) {
            nightMode.setChecked(true);
        } else {
            nightMode.setChecked(false);
        }
        nightMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                applyNightMode(isChecked);
                UserManager.getInstance().setNightMode(isChecked);
                sportDashboard.switchNightMode(isChecked);
            }
        });
        if(AppSettings.getInstance().getLocationShare() > 0) {
            locationShare.setChecked(true);
        } else {
            locationShare.setChecked(false);
        }
        locationShare.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    // Sharing is stored as 1.0 or 0.0, and any positive stored value shows as on.
                    // Turning it on also uploads the current location once.
                    AppSettings.getInstance().setLocationShare(1.0f);
                    App.getInstance().uploadMyLocationIfNeed(SharedManager.getInstance().getCurIGeoPointWithMP(), null, null, SharedManager.getInstance().getUserStatus(), false, null);
                } else {
                    AppSettings.getInstance().setLocationShare(0.0f);
                }
            }
        });
        TtsInterval ttsInterval = AppSettings.getInstance().getDistanceInterval();
        String mapDistance = ttsInterval.getLabel();
        ttsDistanceView.setText(mapDistance);
        ttsInterval = AppSettings.getInstance().getTimeInterval();
        String mapTime = ttsInterval.getLabel();
        ttsTimeView.setText(mapTime);

        if(UserManager.getInstance().isBatterySaving()) {
            batterySaveing.setChecked(true);
        } else {
            batterySaveing.setChecked(false);
        }
        batterySaveing.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Battery saving cannot change during a workout, so the switch is flipped back.
                // CompoundButton does not call its listener again while it is already dispatching,
                // so the revert does not recurse.
                if(recording) {
                    App.getInstance().showMessage("运动已经开始，请结束运动后再修改。");
                    batterySaveing.setChecked(!isChecked);
                } else {
                    if (isChecked) {
                        UserManager.getInstance().setBatterySavingEnabled(true);
                        // The explanation dialog keeps showing on each enable until the user
                        // acknowledges it once.
                        if (!UserManager.getInstance().isBatterySavingTipShown()) {
                            showPowerSavingDialog();
                        }
                    } else {
                        UserManager.getInstance().setBatterySavingEnabled(false);
                    }
                }
            }
        });
        // In the battery-saving version this switch is hidden, and its layout click opens the
        // dedicated settings screen instead.
        if (App.getInstance().isBatterySavingVersion()) {
            batterySaveing.setVisibility(View.GONE);
        }

        rollerMode.setChecked(AppSettings.getInstance().isRollerMode());
        rollerMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Roller mode follows the same rule: it is locked while a workout is recording.
                if (recording) {
                    App.getInstance().showMessage("运动已经开始，请结束运动后再修改。");
                    rollerMode.setChecked(!isChecked);
                } else {
                    AppSettings.getInstance().setRollerMode(isChecked);
                }
            }
        });

        gpsSoundSwitch.setChecked(AppSettings.getInstance().isGpsSoundEnabled());
        gpsSoundSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppSettings.getInstance().setGpsSoundEnabled(isChecked);
            }
        });

        messageSwitch.setChecked(UserManager.getInstance().isMessageEnabled());
        messageSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                UserManager.getInstance().setMessageEnabled(isChecked);
                // Message changes apply immediately only while recording; when idle they take
                // effect at the next start or stop.
                if (recording) {
                    setPushEnabled(isChecked);
                    setChatSync(isChecked);
                }
            }
        });
    }

    /**
     * The tip is marked as shown only when the user taps the button.
     */
    private void showPowerSavingDialog() {
        new ConfirmDialog(this)
                .setTitle("省电模式已开启")
                .setMessage("省电模式开启后会显著减少悦骑的电量消耗，但是在部分情况下会降低数据的精准性。")
                .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UserManager.getInstance().setBatterySavingTipShown(true);
                    }
                }).show();
    }

    /**
     * Main-thread handler shared by the compass loop, the alert loop and delayed UI resets; the
     * lifecycle methods remove its pending messages.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_COMPASS_UPDATE:
                    refreshCompass();
                    break;
                case MSG_ALERT:
                    triggerHeartrateAlert();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 打开滑动菜单
     */
    public void openDrawer() {
        // With an unread badge showing, the message setting is synced to the push state and the
        // badge is hidden before the drawer opens from the end edge.
        if(App.getInstance().hasUnreadBadge()) {
            UserManager.getInstance().setMessageEnabled(App.getInstance().isPushEnabled());
            topBadgeView.setVisibility(View.GONE);
        }
        drawerLayout.openDrawer(Gravity.END);
    }

    /**
     * 关闭滑动菜单
     */
    public void closeDrawer() {
        drawerLayout.closeDrawer(Gravity.END);
    }


    /**
     * Filled with the default display size on each onCreate; it is static, so it holds the size
     * from the most recent creation.
     */
    public static Point displaySize = new Point();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.i("SportActivity onCreate ==== ");
        // The saved photo path is restored first, so a camera result after recreation can find its
        // file.
        if (savedInstanceState != null) {
            photoPath = savedInstanceState.getString("photo_path");
        }
        setContentView(R.layout.activity_sport_new);

        Display display = getWindowManager().getDefaultDisplay();
        display.getSize(displaySize);

        // Views must be injected before initState, which reads and writes them.
        ButterKnife.inject(this);
        EventBusHelper.getInstance().register(this);
        initState();
        registerActionReceiver();
        vibrationHelper = new VibrationHelper(this);

        // A running service means a workout survived, so this screen rebinds and shows recording.
        // Otherwise a leftover active uuid means the last workout did not end normally. If that
        // workout is missing or BICI-located, the uuid is simply cleared; otherwise the unfinished
        // dialog opens and the failure is reported.
        if (ProcessUtil.isServiceRunning(App.getInstance(), WorkoutRemoteService.class.getName())) {
            bindWorkoutService(null);
            setRecordingState(true);
        } else {
            String uuid = AppSettings.getInstance().getActiveWorkoutUuid();
            if (!Strings.isNullOrEmpty(uuid)) {
                Workout workout = Workout.getByUuid(uuid);
                if (workout == null || workout.getLocSource() == Workout.LOCATION_SOURCE_BICI) {
                    AppSettings.getInstance().setActiveWorkoutUuid(null);
                } else {
                    showUnfinishedDialog(uuid, workout);
                    App.getInstance().reportWorkoutFailure("workout_failed_prod", workout);
                    MobclickAgent.reportError(App.getInstance(), "workout_failed");
                }
            }
            setRecordingState(false);
        }


    }

    /**
     * Applies stored settings to switches, header, dashboard, display mode and night mode; the
     * dashboard is initialised before the modes are applied to it.
     */
    private void initState() {
        initSettingsSwitches();
        updateSportType(AppSettings.getInstance().getSportType());
        infoView.setText(R.string.app_name);
        resetDashboard();
        applyDisplayMode(UserManager.getInstance().getInterfaceMode() == 1);
        applyNightMode(UserManager.getInstance().isNightMode());
    }

    @Override
    protected void onResume() {
        // The compass runs only when its setting allows it, which defaults to on; roller mode
        // replaces the status text.
        super.onResume();
        if(UserManager.getInstance().getBoolean("compass_enable", true)) {
            SystemSensorManager.getInstance().startOrientationSensor();
            refreshCompass();
        }
        if(AppSettings.getInstance().isRollerMode()){
            infoView.setText("骑行台模式");
        }
        refreshDashboard();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping the sensor and removing pending compass messages ends the refresh loop while
        // the screen is not visible.
        SystemSensorManager.getInstance().stopOrientationSensor();
        if(handler != null) {
            handler.removeMessages(MSG_COMPASS_UPDATE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.i("SportActivity onDestroy ==== ");
        EventBusHelper.getInstance().unregister(this);
        unregisterActionReceiver();
        // A workout still running when the screen is destroyed is stopped, then unbound and its
        // service stopped, as in stopWorkout but without that method's follow-up.
        try {
            if (workoutService != null && workoutService.isSporting()) {
                workoutService.stopSport();
                unbindWorkoutService();
                stopWorkoutService();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        // Pending alerts, the location timer and vibration are cancelled so nothing fires after
        // destruction.
        if (handler != null) {
            handler.removeMessages(MSG_ALERT);
        }
        if (locationTimer != null) {
            locationTimer.cancel();
            locationTimer = null;
        }
        if (vibrationHelper != null) {
            vibrationHelper.cancel();
        }
    }

    private void clearTrackingState() {
    }

    private void clearUiState() {
    }
    
    private void startWorkoutService(String uuid){
        // Passes the resumed workout's id with true, or 0 with false for a new workout when uuid
        // is null or matches nothing, plus the stored sport types.
        Workout workout = uuid != null ? Workout.getByUuid(uuid) : null;
        RemoteServiceManager.getInstance().startSport(workout != null ? workout.getId() : 0,
                RemoteSharedPreference.getInstance().getSportTypes(), workout != null);
    }

    private void stopWorkoutService(){
        RemoteServiceManager.getInstance().stopSport();
    }
    
    private void bindWorkoutService(String uuid) {
        // The binding is held by the application context rather than the activity, and
        // BIND_AUTO_CREATE creates the service if needed. workoutService becomes usable only after
        // onServiceConnected runs.
        LogUtil.d(TAG, "bindWorkoutService");
        workoutConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName className, IBinder service) {
                LogUtil.d(TAG, "WorkoutRemoteService is connected.");
                workoutService = IWorkoutRemoteService.Stub.asInterface(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName className) {
                LogUtil.d(TAG, "WorkoutRemoteService is disconnected.");
                workoutService = null;
            }
        };
        Intent intent = new Intent(this, WorkoutRemoteService.class);
        App.getInstance().bindService(intent, workoutConnection, BIND_AUTO_CREATE);
    }

    private void unbindWorkoutService() {
        // Unbinds only once connected; a bind that has not connected yet is left in place.
        if (workoutService != null) {
            App.getInstance().unbindService(workoutConnection);
            workoutService = null;
        }
    }

    private void setGpsLevel(float accuracy, boolean needAnimation) {
        // The raw accuracy goes to the dashboard; callers pass 0 without animation to clear the
        // indicator.
        int level = gpsAccuracyLevel(accuracy);
        sportDashboard.setGpsState(accuracy);
    }

    public void showGpsSearching(){
        sportDashboard.setGpsSearchStatus(true);
    }

    public void hideGpsSearching(){
        sportDashboard.setGpsSearchStatus(false);
    }

    /**
     * Keeps the display awake through the content view while recording.
     */
    private void setKeepScreenOn(boolean keepScreenOn){
        if(keepScreenOn){
            contentView.setKeepScreenOn(true);
            LogUtil.i("onSportState setKeepScreenOn true");
        }else{
            contentView.setKeepScreenOn(false);
            LogUtil.i("onSportState setKeepScreenOn false");
        }
    }

    /**
     * Buckets accuracy in meters: up to 15 gives 8, up to 32 gives 6, up to 50 gives 4, up to 100
     * gives 2; 0, negative or above 100 gives 0. Example: 20 gives 6.
     */
    private int gpsAccuracyLevel(float accuracy){
        int mode = 0;
        if(accuracy>0 && accuracy <= 15){
            mode = 8;
        }else if(accuracy>15 && accuracy <= 32){
            mode = 6;
        }else if(accuracy>32 && accuracy <= 50){
            mode = 4;
        }else if(accuracy>50 && accuracy <= 100){
            mode = 2;
        }
        return mode;
    }

    private Location lastLocation;

    /**
     * Clears the old address, then reverse-geocodes the user's last location, converted to the map
     * SDK's LatLng, with a new GeoCoder. The result arrives asynchronously, sets photoAddress and
     * destroys the geocoder. If the camera returns first, the watermark screen receives a null
     * address.
     */
    private void locatePhotoAddress(){
        photoAddress = null;
        final GeoCoder geocoder = GeoCoder.newInstance();
        geocoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result){
            }
            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                photoAddress = result.getAddress();
                LogUtil.i("location", "onGetReverseGeoCodeResult, photoAddress = " + photoAddress);
                geocoder.destroy();
            }
        });
        LatLng latLng = CoordinateUtil.toBaiduLatLng(UserManager.getInstance().getLastLocation());
        geocoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
    }


}
