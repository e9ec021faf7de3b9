/*
 * Drives the workout dashboard screen: a draggable bottom sheet holding a pager of watch faces,
 * start, resume and stop controls, a GPS indicator, BLE device icons and a radar side view. In
 * onCreate, a DashboardPresenter (held as sportPresenter) and a WatchfacePresenter are built
 * around one SportContextImpl taken from WatchFacesCache. They call back into the view methods
 * here to load slots, push DisplayPoint samples, switch sport state and report edit-mode changes.
 * User actions flow the other way: starting passes activity-recognition, first-run, BLE or GPS
 * checks before startSport, and editing opens DashboardSettingActivity. Map coordination runs
 * through the message bus in onMessage, and sheet state is persisted in AppPreferences. View
 * fields are bound only in onViewCreated; scroll callbacks added before then are queued.
 */
package im.xingzhe.mvp.view.sport;

import android.Manifest;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.umeng.analytics.MobclickAgent;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.BaseActivity;
import im.xingzhe.activity.CrashTipsActivity;
import im.xingzhe.activity.GpsDetailActivity;
import im.xingzhe.activity.sport.SportActivity;
import im.xingzhe.calc.data.DisplayPoint;
import im.xingzhe.device.sgdevcie.sensors.SearchBleSensorActivity;
import im.xingzhe.devicelist.XZDeviceListViewModel;
import im.xingzhe.devices.utils.DeviceFacade;
import im.xingzhe.fragment.BaseFragment;
import im.xingzhe.lib.devices.api.DeviceManager;
import im.xingzhe.lib.devices.api.PeerDevice;
import im.xingzhe.lib.widget.LockableViewPager;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.manager.WatchfaceEditPresenterProvider;
import im.xingzhe.model.database.Workout;
import im.xingzhe.model.payment.Goods;
import im.xingzhe.model.sport.BleConnectionState;
import im.xingzhe.model.sport.SportContextImpl;
import im.xingzhe.model.sport.WatchFacesCache;
import im.xingzhe.mvp.presetner.DashboardPresenter;
import im.xingzhe.mvp.presetner.workout.SportDashboardPresenter;
import im.xingzhe.mvp.presetner.workout.WatchfacePresenter;
import im.xingzhe.mvp.view.activity.DashboardSettingActivity;
import im.xingzhe.service.WorkoutRemoteService;
import im.xingzhe.util.CommonUtils;
import im.xingzhe.util.DateTimeUtil;
import im.xingzhe.util.DialogXUtils;
import im.xingzhe.util.PermissionHelper;
import im.xingzhe.util.SportTypeResources;
import im.xingzhe.util.shape.ShapeFactory;
import im.xingzhe.util.ui.BadgeView;
import im.xingzhe.util.ui.DashboardBehavior;
import im.xingzhe.util.ui.DrawableUtils;
import im.xingzhe.util.ui.ViewerUtils;
import im.xingzhe.view.BiciAlertDialogBuilder;
import im.xingzhe.view.GpsSingleView;
import im.xingzhe.view.sport.DragStopView;
import im.xingzhe.view.sport.ISportDeviceClickListener;
import im.xingzhe.view.sport.RadarSideView;
import im.xingzhe.view.theme.ITheme;

import kotlin.jvm.functions.Function0;
import sport.dashboard.DashboardSlot;
import im.xingzhe.util.DensityUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import kotlin.Unit;

public class SportDashboardFragment extends BaseFragment
        implements SportDashboardView, View.OnClickListener,
        DragStopView.StateChangedCallback,
        WatchfacePresenter.WatchfaceEditObserver,
        WatchfacePresenter.WatchfaceEditViewController
{

    /**
     * Tag under which the edit view fragment is added to the host activity in
     * onAttachedToEditView.
     */
    private static final String EDIT_VIEW_TAG = "fragment_tag_edit_view";

    private ViewGroup contentContainer;
    private ViewGroup dashboardContainer;
    private ViewGroup backgroundContainer;
    private ViewGroup stayingView;
    private LockableViewPager viewPager;
    private ImageView thumbBar;
    private View statueBar;
    private GpsSingleView gpsView;
    private TextView editTips;
    private ImageView biciTypeView; //碧迹设备连接状态
    private ImageView cadenceTypeView; //踏频传感器连接状态
    private ImageView heartRateTypeView; //心跳设备连接状态
    private ImageView xingzheX1TypeView; //XingzheX1连接状态
    private ImageView otherBleTypeView; //其他蓝牙设备连接状态
    private ImageView qiTypeView; //XingzheQi连接状态
    private TextView dashboardType;
    private RadarSideView radarView; //Radar接收器

    /* previous workout*/
    private Workout lastWorkout;

    /**
     * The edit button's look is computed into the three fields below by updateEditButton and
     * pushed onto the view only in applyTheme, so both must run for a change to appear.
     */
    private TextView editButton;
    @StringRes
    private int editButtonTextRes;
    @ColorInt
    private int editButtonTextColor;
    private Drawable editButtonBackground;

    private ImageView sportTypeButton;
    private View startSportButton;
    private TextView resumeButton;
    private DragStopView stopSportView;
    private RelativeLayout startViewContainer;

    /**
     * Created in onCreate as a DashboardPresenter; nearly every user action and lifecycle step is
     * routed through it.
     */
    private SportDashboardPresenter sportPresenter;
    private WatchfacePresenter watchfaceEditPresenter;
    /**
     * Built in onViewCreated; its hideChooser result is what isSportTypeChooserOpen returns and
     * what onBackPressed reports as Back being consumed.
     */
    private SportTypeSwitcher sportTypeSwitcher;

    /**
     * Created on the first onLoadDashboard call and null until then, which is why most callbacks
     * check it first.
     */
    private DashboardPagerAdapter watchFaceAdapter;

    /**
     * Behavior attached to dashboardContainer; its integer states 3, 4, 5 and 6 are used in this
     * class, and the current one is persisted through AppPreferences.setDashboardState.
     */
    private DashboardBehavior<? extends View> bottomSheetBehavior;

    /**
     * Latest sample from onRefreshDashboard. It is replayed into the adapter on load and resume
     * and read by the stop dialog; onResetUI clears it.
     */
    private DisplayPoint lastDisplayPoint;

    /**
     * Arms a single dashboard reload for when the sheet next settles in state 5: onResume sets it
     * true and the scroll callback clears it after loading.
     */
    private boolean needLoadDashboard = true;
    /**
     * Holds callbacks passed to addScrollCallback before bottomSheetBehavior exists; the end of
     * onViewCreated attaches them and empties the list.
     */
    private List<DashboardBehavior.DashboardScrollCallback> pendingScrollCallbacks;

    /**
     * Shared with both presenters; this fragment writes BLE connection state, edit mode and the
     * sporting flag into it.
     */
    private SportContextImpl sportContext;

    /**
     * 续上一次轨迹的窗口过期时间：最后一次轨迹开始时间超过72小时（3天）展示过期提示窗口
     */
    private static final long CONTINUE_EXPIRY_MS = 72 * 60 * 60 * 1000L;


    /**
     * Registered in onResume and removed in onPause. 'ACTION_RADAR' shows the radar view with the
     * parcelable list. 'ACTION_BATTERY' updates the radar battery only when the device type extra
     * is 18, which is also the default when that extra is absent.
     */
    private BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "ACTION_RADAR":
                    ArrayList list = intent.getParcelableArrayListExtra("EXTRA_RADAR");
                    radarView.setVisibility(View.VISIBLE);
                    radarView.setDataBeans(list);
                    // bringToFront keeps the radar drawn above its sibling views once it becomes
                    // visible.
                    radarView.bringToFront();
                    break;
                case "ACTION_BATTERY":
                    int deviceType = intent.getIntExtra("EXTRA_DEVICE_TYPE", 18);
                    int deviceBattery = intent.getIntExtra("EXTRA_BATTERY", 0);
                    if (deviceType == 18) {
                        if (radarView != null)
                            radarView.setUpBattery(deviceBattery);
                    }
                    break;
            }
        }
    };

    /**
     * 设置 主题
     */
    private void applyTheme(ITheme theme) {
        // A null theme leaves the current colors and controls untouched.
        if (theme == null) {
            return;
        }

        // Falls back to white when the theme has no 'sport_dashboard_bg'; stayingView gets the
        // same color so both areas match.
        int bgColor = theme.getColor("sport_dashboard_bg", Color.WHITE);
        backgroundContainer.setBackgroundColor(bgColor);
        stayingView.setBackgroundColor(bgColor);
        // 设置滑块主题
        DrawableUtils.clearBackgroundTint(thumbBar, ResourcesCompat.getDrawable(getResources(), theme.darkStyle() ? R.drawable.sport_dashboard_dark_thumb : R.drawable.sport_dashboard_thumb, null));

        // Rebuilds the start controls from scratch, which also re-queries the last workout and
        // sport state, so every theme change refreshes those buttons too.
        setupStartView(theme);

        gpsView.switchGpsTheme(theme);

        // The button style depends on both theme and edit mode, so it is recomputed on every theme
        // change, not only when editing toggles.
        boolean isEditing = watchfaceEditPresenter.isEditMode();
        updateEditButton(theme, isEditing);
        editButton.setText(editButtonTextRes);
        editButton.setTextColor(editButtonTextColor);
        editButton.setBackground(editButtonBackground);
    }

    /**
     * 停止GPS搜索动画
     */
    private void stopGpsSearch() {
        gpsView.setGpsSearch(false);
    }

    /**
     * 检查GPS权限
     */
    private boolean checkGpsPermission() {

        // A missing activity counts as granted and returns true without a dialog. Otherwise, a
        // denied location permission shows a dialog whose positive button opens this app's system
        // details page.
        Activity activity = getActivity();
        if (activity == null
                || PermissionHelper.getInstance().checkPermission(
                (Context)activity, PermissionHelper.getLocationOnlyPermission())) {
            // permission granted
            return true;
        }

        new BiciAlertDialogBuilder(activity)
                .setTitle(R.string.dialog_prompt)
                .setMessage(R.string.sport_gps_permission_not_granted)
                .setPositiveButton(R.string.dialog_btn_goto_setting, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent appInfoIntent = new Intent(
                                android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", App.getContext().getPackageName(), null));
                        // FLAG_ACTIVITY_NEW_TASK opens the app details page as its own task.
                        appInfoIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(appInfoIntent);
                    }
                })
                .setNegativeButton(R.string.dialog_btn_cancel, null)
                .show();
        // False makes callers such as startSportFlow and the GPS click handler stop here; the user
        // has to retry after granting.
        return false;
    }

    /**
     * 检查GPS开启状态
     */
    private boolean isGpsEnabled() {
        // Returns false without any prompt when the location service is unavailable.
        LocationManager locationManager = (LocationManager) App.getContext().getSystemService(Context.LOCATION_SERVICE);
        if(locationManager == null) {
            return false;
        }

        try {
            boolean gpsProviderEnable = locationManager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);

            // When the GPS provider is off, the user gets a toast and the location settings
            // screen, and the caller aborts because false is returned.
            if (!gpsProviderEnable) {
                //提示用户打开 GPS
                toast(R.string.sport_toast_open_gps_first);
                openLocationSettings();
            }
            return gpsProviderEnable;

        } catch (SecurityException exception) {
            toast(R.string.sport_toast_gps_permission_fail);
            return false;
        }
    }


    /**
     * Gate for activity recognition. On Android 10+ (Q) with sport type 1, 2 or 4, it returns true
     * only if ACTIVITY_RECOGNITION is already granted. Otherwise it starts a permission request
     * and returns false, and the given action runs again on grant. Callers pass themselves
     * (this::startSportFlow) and simply return on false. A null activity also yields false; older
     * releases and other sport types always pass.
     */
    private boolean checkActivityPermission(final Runnable action) {
        int currentSportType = sportPresenter.getSportType();
        boolean isKotlinEnabled = (currentSportType == 1
                || currentSportType == 2
                || currentSportType == 4);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && isKotlinEnabled) {
            if (getActivity() == null){
                return false;
            }
            if(PermissionHelper.getInstance().checkPermission((Context) getActivity(), new String[]{Manifest.permission.ACTIVITY_RECOGNITION})){
                return true;
            }else {
                PermissionHelper.getInstance().setPermissions(Manifest.permission.ACTIVITY_RECOGNITION)
                        .permissionRequestEachCombined(getActivity(), new PermissionHelper.PermissionCallback() {
                            @Override
                            public void granted() {
                                action.run();
                            }

                            @Override
                            public void deny() {
                                // Denial only shows a message; the action is not retried.
                                App.getContext().showMessage(R.string.sport_all_permission_title);
                            }
                        });
            }
        } else {
            return true;
        }
        return false;
    }

    /**
     * 点击"续上次轨迹"
     */
    private void continueWorkout() {
        // Passes itself as the retry action, so after a fresh grant the continue request is issued
        // from the permission callback.
        if(!checkActivityPermission(this::continueWorkout)) {
            return;
        }
        // The reply comes back through onContinueWorkout, which decides between the resume dialog
        // and the sport-type info dialog.
        sportPresenter.requestContinueWorkout();
    }

    /**
     * Builds a summary from the workout's start time and its distance divided by 1000, e.g. 25300
     * is passed as 25.3. A start older than CONTINUE_EXPIRY_MS gets a three-choice dialog: start
     * fresh, continue or cancel. Any other start gets a two-choice dialog: continue or cancel.
     */
    private void showResumeWorkoutDialog(final Workout lastWorkout) {

        String message = getString(R.string.sport_continue_summary,
                DateFormat.format("yyyy-MM-dd HH:mm", lastWorkout.getStartTime()),
                lastWorkout.getDistance() / 1000.0);

        long currentMillis = System.currentTimeMillis();
        long lastEndMillis = lastWorkout.getStartTime();
        // A start time of 0 or less skips the expiry check. Example: started 80 hours ago gives 80
        // × 3,600,000 = 288,000,000 ms, above 259,200,000, so the expiry dialog is used.
        if (lastEndMillis > 0 && (currentMillis - lastEndMillis) > CONTINUE_EXPIRY_MS) {
            DialogXUtils.Companion.showBottomConfirmDialog(
                    getString(R.string.sport_dialog_continue_too_long_title),
                    message + "\n\n" + getString(R.string.sport_dialog_continue_too_long_content),
                    ()-> {
                        // Starts a new workout with the same startSport(0) call the normal start
                        // path uses, leaving the old one as is.
                        sportPresenter.startSport(0);
                        return false;
                    },
                    () -> {
                        // 继续骑行
                        sportPresenter.confirmContinueWorkout(lastWorkout.getId());
                        return false;
                    },
                    getString(R.string.sport_dialog_continue_too_long_btn_start),
                    getString(R.string.sport_dialog_continue_too_long_btn_continue),
                    getActivity(),
                    false,
                    () -> false,
                    getString(R.string.sport_dialog_continue_too_long_btn_cancel),
                    true
            );
        } else {
            DialogXUtils.Companion.showBottomConfirmDialog(
                    getString(R.string.sport_btn_resume_last_time),
                    message,
                    () -> {
                        // 继续骑行
                        sportPresenter.confirmContinueWorkout(lastWorkout.getId());
                        return false;
                    },
                    () -> false,
                    getString(R.string.sport_btn_resume_last_time),
                    getString(R.string.dialog_btn_cancel),
                    getActivity(),
                    true,
                    null,
                    null,
                    false
            );
        }

    }

    /**
     * 当前是否有设备连接
     */
    private boolean isAnyDeviceConnected() {
        // True if any of the eight listed device types reports connected; a null DeviceManager
        // counts as nothing connected. startSportFlow uses it for the training sport type.
        DeviceManager deviceManager = App.getContext().getDeviceManager();
        if (deviceManager == null) {
            return false;
        }

        return deviceManager.isConnected(1)
                || deviceManager.isConnected(2)
                || deviceManager.isConnected(19)
                || deviceManager.isConnected(30)
                || deviceManager.isConnected(34)
                || deviceManager.isConnected(3)
                || deviceManager.isConnected(16)
                || deviceManager.isConnected(6);
    }

    /**
     * Calls hideChooser, so it closes the chooser whenever it is called, and returns that call's
     * result; onBackPressed treats true as Back consumed.
     */
    private boolean isSportTypeChooserOpen() {
        return sportTypeSwitcher.hideChooser();
    }

    /**
     * Inflates a fresh start view and rebinds sportTypeButton, startSportButton, resumeButton and
     * stopSportView to it, so references taken earlier point at detached views. It then triggers
     * checkLastWorkout and checkSportState so the new buttons can be brought up to date.
     */
    private void setupStartView(ITheme theme) {
        View startView = LayoutInflater.from(getActivity()).inflate(R.layout.sport_dashboard_start_view_default, startViewContainer, false);
        int drawable = SportTypeResources.getSportSelectionIcon(sportPresenter.getSportType());
        // Old children are removed first so repeated theme changes do not stack several start
        // views.
        startViewContainer.removeAllViews();
        startViewContainer.addView(startView);

        sportTypeButton = (ImageView) startView.findViewById(R.id.dashboard_sport_type_btn);
        startSportButton = startView.findViewById(R.id.dashboard_start_sport);
        resumeButton = (TextView) startView.findViewById(R.id.dashboard_sport_resume_btn);
        stopSportView = (DragStopView) startView.findViewById(R.id.dashboard_stop_sport);

        sportTypeButton.setImageResource(drawable);

        sportTypeButton.setOnClickListener(this);
        startSportButton.setOnClickListener(this);
        resumeButton.setOnClickListener(this);
        stopSportView.setStateChangedCallback(this);

        // Both branches tint the type button with the theme icon color; only the ring background
        // differs between dark and light styles.
        int themeColor = theme.getIconColor();
        resumeButton.setEnabled(true);
        sportPresenter.checkLastWorkout();
        sportPresenter.checkSportState();

        if (theme.darkStyle()) {
            DrawableUtils.setTint(sportTypeButton, themeColor);
            sportTypeButton.setBackgroundResource(R.drawable.sport_ring_second_dark_bg);
            resumeButton.setBackgroundResource(R.drawable.sport_ring_second_dark_bg);
        } else {
            DrawableUtils.setTint(sportTypeButton, themeColor);
            sportTypeButton.setBackgroundResource(R.drawable.sport_ring_second_bg);
            resumeButton.setBackgroundResource(R.drawable.sport_ring_second_bg);
        }
    }

    /**
     * Sport type 8 is treated as training here: starting it needs a connected device instead of
     * GPS.
     */
    private boolean isTrainingSport() {
        return sportPresenter.getSportType() == 8;
    }

    /**
     * The first call creates the pager adapter with device-click handlers and attaches it; later
     * calls only swap the slot list. Then it applies the current page's theme, replays
     * lastDisplayPoint and BLE state, and marks sport state if a workout is running. Finally it
     * labels the sport type from the first slot.
     */
    @Override
    public void onLoadDashboard(List<DashboardSlot> watchFaces) {

        if (watchFaceAdapter == null) {
            watchFaceAdapter = new DashboardPagerAdapter(
                    getActivity(), bottomSheetBehavior, watchFaces,
                    new ISportDeviceClickListener() {
                        @Override
                        public void onCadenceClick() {
                            Activity activity = getActivity();
                            if (activity != null) {
                                // Both device buttons open SearchBleSensorActivity with device
                                // type 1000, but only after XZDeviceListViewModel's permission
                                // check calls back.
                                new XZDeviceListViewModel().checkPermissionAndOpen(
                                        (BaseActivity) getActivity(),
                                        new Function0<Unit>() {
                                    @Override
                                    public Unit invoke() {
                                        Intent intent = new Intent(activity
                                                , SearchBleSensorActivity.class);
                                        intent.putExtra("EXTRA_DEVICE_TYPE", 1000);
                                        startActivity(intent);
                                        return null;
                                    }
                                });
                            }
                        }

                        @Override
                        public void onHeartRateClick() {
                            Activity activity = getActivity();
                            if (activity != null) {
                                new XZDeviceListViewModel().checkPermissionAndOpen(
                                        (BaseActivity) getActivity(),
                                        new Function0<Unit>() {
                                    @Override
                                    public Unit invoke() {
                                        Intent intent = new Intent(activity
                                                , SearchBleSensorActivity.class);
                                        intent.putExtra("EXTRA_DEVICE_TYPE", 1000);
                                        startActivity(intent);
                                        return null;
                                    }
                                });
                            }
                            //点击添加按钮事件
                            MobclickAgent.onEventValue(App.getContext(), "v30_dial_add_bpm_device", null, 1);
                        }
                    }
            );
            viewPager.setAdapter(watchFaceAdapter);
        } else {
            watchFaceAdapter.setWatchFaces(watchFaces);
        }

        applyTheme(watchFaceAdapter.getThemeAt(viewPager.getCurrentItem()));
        // Replays the cached sample so a freshly loaded adapter shows values without waiting for
        // the next sample.
        watchFaceAdapter.refreshDashboard(lastDisplayPoint);
        watchFaceAdapter.notifyBleState(viewPager.getCurrentItem());
        if (sportPresenter.isSporting()) {
            // 根据状态更新表盘
            watchFaceAdapter.notifySportState(-1);
        }

        if (watchFaces != null && !watchFaces.isEmpty()) {
            // The label follows slot 0, not the page currently shown.
            updateSportLabel(watchFaces.get(0));
        }
    }

    /**
     * Each resume reloads the dashboard, resyncs radar visibility with device type 18, and
     * registers the status receiver. onPause removes the receiver, so registration and removal
     * stay paired.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Re-arms the one-time reload that runs when the sheet next settles in state 5.
        needLoadDashboard = true;
        sportPresenter.onResume();
        sportPresenter.loadDashboard();

        if (null != watchFaceAdapter) {
            watchFaceAdapter.refreshDashboard(lastDisplayPoint);
        }

        if (DeviceFacade.isConnected(18)) {
            radarView.setVisibility(View.VISIBLE);
        } else {
            radarView.setVisibility(View.GONE);
        }

        registerStatusReceiver();
    }

    @Override
    public void onPause() {
        super.onPause();
        sportPresenter.onPause();

        if (null != watchFaceAdapter) {
            watchFaceAdapter.resumeDashboard();
        }

        unregisterStatusReceiver();
    }

    /**
     * Updates go through runOnUIThread because they touch views. The cadence icon stays hidden
     * whenever BiCi is connected, even when cadence is too. The state is stored in sportContext
     * before the current page refreshes its BLE display.
     */
    @Override
    public void onRefreshBleDevice(BleConnectionState state) {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                biciTypeView.setVisibility(state.isBiCiConnected() ? View.VISIBLE : View.GONE);
                cadenceTypeView.setVisibility(state.isCadenceConnected() && !state.isBiCiConnected() ? View.VISIBLE : View.GONE);
                heartRateTypeView.setVisibility(state.isHeartRateConnected() ? View.VISIBLE : View.GONE);
                xingzheX1TypeView.setVisibility(state.isXingClockConnected() ? View.VISIBLE : View.GONE);
                otherBleTypeView.setVisibility(state.isOtherBleConnected() ? View.VISIBLE : View.GONE);
                qiTypeView.setVisibility(state.isQiConnected() ? View.VISIBLE : View.GONE);
                radarView.setVisibility(DeviceFacade.isConnected(18) ? View.VISIBLE : View.GONE);
                sportContext.setBleConnectionState(state);
                if (watchFaceAdapter != null) {
                    watchFaceAdapter.notifyBleState(viewPager.getCurrentItem());
                }
            }
        });
    }

    //切换运动类型
    private void switchSportType2(int sportType) {
        // Runs after the presenter has switched type. It sets the white icon variant, reloads
        // slots for the new type and jumps to page 0 without animation. The type goes into the
        // host SportActivity's result intent under 'sport_type', followed by a tip for that type.
        int resId = SportTypeResources.getSportSelectionWhiteIcon(sportType);
        sportTypeButton.setImageResource(resId);
        sportPresenter.loadDashboard();

        viewPager.setCurrentItem(0, false);

        // The cast assumes the host is a SportActivity; when detached, the result and tip are
        // skipped.
        SportActivity sportActivity = (SportActivity)getActivity();
        if (sportActivity != null) {
            Intent intent = sportActivity.getReturnData();
            intent.putExtra("sport_type", sportType);
            sportActivity.setResult(Activity.RESULT_OK, intent);

            showSportTypeTips(sportType);
        }
    }

    /**
     * Dispatches by view id. Analytics events are logged after the action call whether or not the
     * action went ahead.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dashboard_start_sport) {

            startSportFlow();
            MobclickAgent.onEventValue(getActivity(), "v30_start_stop", null, 1);//点击图标开始运动事件
        } else if (id == R.id.dashboard_sport_resume_btn) {
            continueWorkout();

            MobclickAgent.onEventValue(getActivity(), "v30_go_on", null, 1);//点击“续上次轨迹”事件

        } else if (id == R.id.dashboard_sport_type_btn) {
            showSportTypeChooser();

        } else if (id == R.id.dashboard_edit_btn) {
            // The edit button toggles: in edit mode it turns editing off with saving, otherwise it
            // tries to turn editing on.
            boolean enableEdit = !watchfaceEditPresenter.isEditMode();
            toggleEditMode(enableEdit, true);

            MobclickAgent.onEventValue(getActivity(), "v30_sports_dialsetup", null, 1);//设置点击事件
        } else if (id == R.id.dashboard_gps_single) {
            // The GPS detail page opens only when permission is granted and the provider is on;
            // each failed check shows its own prompt.
            if (!checkGpsPermission() || !isGpsEnabled()) {
                return;
            }
            Intent intent = new Intent(getContext(), GpsDetailActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Only fills the three edit-button fields; applyTheme pushes them onto the view. In edit mode
     * the button has white text on a blue pill. Otherwise it uses the theme icon color with a
     * 999-radius outline, white for dark themes and color_d0d0d0 for light ones.
     */
    private void updateEditButton(ITheme theme, boolean isEditing) {
        if (isEditing) {
            editButtonTextRes = R.string.sport_btn_save;
            editButtonTextColor = Color.WHITE;
            editButtonBackground = getResources().getDrawable(R.drawable.blue_round_999_btn_bg);
        } else {
            editButtonTextRes = R.string.sport_btn_edit;
            editButtonTextColor = theme.getIconColor();
            editButtonBackground = theme.darkStyle()
                    ? ShapeFactory.shape(getActivity()).radius(999f).line(2, R.color.white).build()
                    : ShapeFactory.shape(getActivity()).radius(999f).line(2, R.color.color_d0d0d0).build();
        }
    }

    /**
     * 切换编辑模式
     * @param saveData 是否保存仪表盘配置
     */
    private void toggleEditMode(boolean turnOnEdit, boolean saveData) {
        // Turning on needs a signed-in user; otherwise sign-in starts and nothing else happens. It
        // opens DashboardSettingActivity instead of editing in place.
        if (turnOnEdit) {

            if (!App.getContext().isUserSignin()) {

                // Forwards to login
                App.getContext().userSignin();
                return;
            }

            if (!watchfaceEditPresenter.isEditMode()) {

                //设置点击事件
                MobclickAgent.onEventValue(App.getContext(), "v30_dial_edit", null, 1);
                if (turnOnEdit) {
                    startActivity(new Intent(getActivity(), DashboardSettingActivity.class));
                }
            }
        } else {

            // Turning off does nothing outside edit mode; saving also needs an adapter to read
            // slots from.
            if (!watchfaceEditPresenter.isEditMode()) {
                return;
            }

            if (saveData && watchFaceAdapter == null) {
                return;
            }

            if (!saveData) {

                // Leaves edit mode and discards changes, with no slot collection.
                watchfaceEditPresenter.exitEditMode();
            } else {

                // Only visible, unlocked slots are saved for the current sport type; a null list
                // returns without leaving edit mode.
                List<DashboardSlot> watchFaces = watchFaceAdapter.getVisibleWatchFaces();
                if (watchFaces == null) return;

                List<DashboardSlot> setting = new ArrayList<>();
                for (DashboardSlot watchface : watchFaces) {
                    if (!watchfaceEditPresenter.isLocked(watchface)) {
                        setting.add(watchface);
                    }
                }
                watchfaceEditPresenter.saveSetting(sportPresenter.getSportType(), setting);
            }
        }
    }

    /**
     ** 启动运动流程：
     ** 1. 是否显示后台运动说明对话框
     ** 2. 训练模式继续判断BLE是否连接
     ** 3. 非训练模式继续判断GPS权限和开关状态
     */
    private void startSportFlow() {
        // A fresh permission grant re-runs this whole method from the callback.
        if(!checkActivityPermission(this::startSportFlow)) {
            return;
        }

        boolean isFirstTime = AppPreferences.getInstance().getBoolean(
                "first_time_workout", true);
        // On the very first start, only the background-running dialog shows and the flag is
        // cleared, so the user must tap start again to begin.
        if (isFirstTime) {
            showBackgroundSettingDialog();
            AppPreferences.getInstance().setValue(
                    "first_time_workout", false);
        } else {
            if (isTrainingSport()) {
                // 训练模式检查蓝牙连接
                if (!isAnyDeviceConnected()) {
                    showConnectBleDeviceDialog();
                } else {
                    // The sheet state is saved before starting, so onViewCreated can restore it
                    // later.
                    AppPreferences.getInstance().setDashboardState(bottomSheetBehavior.getState());
                    sportPresenter.startSport(0);
                }

            } else {
                // 非训练模式检查GPS权限和开关
                if (checkGpsPermission() && isGpsEnabled()) {
                    AppPreferences.getInstance().setDashboardState(bottomSheetBehavior.getState());
                    sportPresenter.startSport(0);
                }
            }
        }
    }

    /**
     * 停止运动会话
     */
    private void stopSportSession() {
        sportPresenter.stopSport();
    }

    @Override
    public void onEnterEditMode() {

    }

    /**
     * Undoes edit state: hides tips, clears the context flag, and re-enables sheet scrolling and
     * the edit button. With an adapter present, the button stays visible only when the current
     * slot's state is 0, and the current page's theme is reapplied.
     */
    @Override
    public void onExitEditMode() {
        if (editTips.getVisibility() == View.VISIBLE) editTips.setVisibility(View.GONE);
        sportContext.setEditMode(false);
        bottomSheetBehavior.setScrollDisable(false);
        editButton.setEnabled(true);
        if (watchFaceAdapter == null) return;

        watchFaceAdapter.exitEditMode();
        DashboardSlot watchface = watchFaceAdapter.getWatchFaceAt(viewPager.getCurrentItem());
        boolean showEdit = watchface != null && watchface.getState() == 0;
        editButton.setVisibility(showEdit ? View.VISIBLE : View.GONE);
        applyTheme(watchFaceAdapter.getThemeAt(viewPager.getCurrentItem()));
    }

    @Override
    public void onSetWatchface(int index, DashboardSlot watchFace) {
        // Tips show for editable slots, and the edit button is disabled on locked ones;
        // watchFaceAdapter must already exist here.
        editTips.setVisibility(watchFace.editable() ? View.VISIBLE : View.GONE);
        watchFaceAdapter.updateWatchFace(index, watchFace);
        editButton.setEnabled(!watchFace.isLocked());
        applyTheme(watchFace.getTheme());
        watchFace.getType();
        updateSportLabel(watchFace);

    }

    @Override
    public void onSaveSetting() {

        // Order: the adapter persists its settings before edit mode ends, and the presenter saves
        // data types last.
        watchFaceAdapter.saveDashboardSettings();
        watchfaceEditPresenter.exitEditMode();
        sportPresenter.saveDataTypes();
    }

    @Override
    public void onSetSportItem(int watchfaceIndex, int itemIndex, int sportItemType) {
        watchFaceAdapter.updateDashboardItem(watchfaceIndex, itemIndex, sportItemType);
    }

    @Override
    public void onAttachedToEditView(SportWatchfaceView editView) {
        // The edit view is added as a fragment under EDIT_VIEW_TAG, so it must be a Fragment
        // subclass or the cast fails. commitAllowingStateLoss avoids IllegalStateException after
        // the activity has saved its state, at the cost of the change possibly being lost on
        // restore.
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity == null) {
            return;
        }

        activity.getSupportFragmentManager().beginTransaction()
                .add(R.id.map_control_container, (Fragment)editView, EDIT_VIEW_TAG)
                .commitAllowingStateLoss();
    }

    @Override
    public void onDetachedFromEditView(SportWatchfaceView editView) {
        // Removes the same fragment instance that onAttachedToEditView added, with the same
        // state-loss tolerance.
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity == null) {
            return;
        }

        activity.getSupportFragmentManager()
                .beginTransaction()
                .remove((Fragment)editView)
                .commitAllowingStateLoss();
    }

    @Override
    public void onRefreshDashboard(DisplayPoint displayPoint) {
        // Caches the sample, updates only the current page and forwards the sample to the edit
        // presenter. Sport state 16 starts the GPS search animation; 17 and 18 stop it and show
        // the sample's accuracy; other values leave the GPS view as it is.
        lastDisplayPoint = displayPoint;
        if (watchFaceAdapter != null) {
            watchFaceAdapter.updateDashboard(viewPager.getCurrentItem(), displayPoint);
        }

        if (watchfaceEditPresenter != null) {
            watchfaceEditPresenter.refresh(displayPoint);
        }

        switch (displayPoint.getSportState()) {
            case 16:
                startGpsSearch();
                break;
            case 17:
                stopGpsSearch();
                setGpsAccuracy(displayPoint.getAccuracy());
                break;
            case 18:
                stopGpsSearch();
                setGpsAccuracy(displayPoint.getAccuracy());
                break;
            default:
                break;
        }
    }

    @Override
    public void onSwitchSportState(int state) {
        // State 2 posts msg_sport_switch_state with is_sporting false, then falls through to state
        // 0's reset of the start controls. State 1 posts is_sporting true, hides the start
        // controls and shows the drag-to-stop view. Both paths flag the host's result via
        // notifySportStateChanged; other values do nothing.
        switch(state) {
            case 2:
                Bundle data = new Bundle();
                data.putLong("workout_id", sportPresenter.getSportWorkoutId());
                data.putBoolean("is_sporting", false);
                sendMessage(R.id.msg_sport_switch_state, data);
                // fall through
            case 0:
                ((View) sportTypeButton.getParent()).setVisibility(View.VISIBLE);
                startSportButton.setVisibility(View.VISIBLE);
                resumeButton.setVisibility(View.VISIBLE);
                stopSportView.setVisibility(View.INVISIBLE);
                // The drag control goes back to state 0 so the next session starts from its
                // initial state.
                stopSportView.setState(0, false);
                editButton.setVisibility(View.VISIBLE);
                sportContext.setSporting(false);
                if (watchFaceAdapter != null) {
                    watchFaceAdapter.notifySportState(-1);
                }

                // 刷新最后一次轨迹
                sportPresenter.checkLastWorkout();
                resetGpsState();
                notifySportStateChanged();
                return;
            case 1:
                Bundle data2 = new Bundle();
                data2.putLong("workout_id", sportPresenter.getSportWorkoutId());
                data2.putBoolean("is_sporting", true);
                sendMessage(R.id.msg_sport_switch_state, data2);
                ((View) sportTypeButton.getParent()).setVisibility(View.INVISIBLE);
                startSportButton.setVisibility(View.INVISIBLE);
                resumeButton.setVisibility(View.INVISIBLE);
                stopSportView.setVisibility(View.VISIBLE);
                stopSportView.setState(0, false);
                editButton.setVisibility(View.INVISIBLE);
                sportContext.setSporting(true);
                if (watchFaceAdapter != null) {
                    watchFaceAdapter.notifySportState(-1);
                }
                notifySportStateChanged();
                return;
            default:
                return;
        }
    }

    @Override
    public void onRefreshThemeStyle(List<DashboardSlot> watchFaces, boolean darkStyle) {
        // Assumes watchFaceAdapter exists; swaps the slots and reapplies the current page's theme.
        watchFaceAdapter.setWatchFaces(watchFaces);
        applyTheme(watchFaceAdapter.getThemeAt(viewPager.getCurrentItem()));
    }

    @Override
    public void onResetUI() {
        // Reuses the stopped-state path, including its broadcast message. It then drops the cached
        // sample and clears the adapter so no stale values remain.
        onSwitchSportState(2);
        lastDisplayPoint = null;
        if (null != watchFaceAdapter) {
            watchFaceAdapter.resetDashboard();
        }
    }

    private void resetGpsState() {
        gpsView.resetGpsState();
    }

    /**
     * 拖动停止控件状态改变回调
     */
    @Override
    public void onStateChanged(int newState) {
        // Only state 3 ends the session directly; state 1 just logs a drag analytics event.
        if (newState == 3) {
            stopSportSession();
        } else if (newState == 1) {
            MobclickAgent.onEventValue(getActivity(), "v30_stop_slip", null, 1); //拖拽停止事件
        }
    }


    private void showSportTypeChooser() {
        // The chooser is inflated fresh into contentContainer on each open, and
        // SportTypeSwitcher.showChooser gets it before it is added.
        ViewGroup chooser = (ViewGroup) LayoutInflater.from(getActivity())
                .inflate(R.layout.layout_sport_type_chooser, contentContainer, false);
        sportTypeSwitcher.showChooser(chooser);
        contentContainer.addView(chooser);
        //侧边栏点击事件
        MobclickAgent.onEventValue(App.getContext(), "v30_sport_menu", null, 1);
    }

    /**
     * Formats sport_dialog_stop_content_1 with distance divided by 1000 and duration times 1000,
     * e.g. 12345 and 600 become 12.345 and a 600000 value formatted by DateTimeUtil. content_2 is
     * appended when there is no sample or canStoreDistance rejects the distance, and content_3
     * always. Confirming stops the session.
     */
    private void showStopSportDialog() {
        StringBuilder sb = new StringBuilder();
        String title = getString(R.string.sport_dialog_stop_title);
        String content = getString(R.string.sport_dialog_stop_content_1);

        if (lastDisplayPoint != null) {
            content = MessageFormat.format(content,
                    lastDisplayPoint.getDistance(0) / 1000d,
                    DateTimeUtil.format(lastDisplayPoint.getDuration(0) * 1000, 2));
        } else {
            // Without a sample, zeros are formatted in so the placeholders never stay raw.
            content = MessageFormat.format(content, 0, DateTimeUtil.format(0, 2));
        }
        sb.append(content);

        if (lastDisplayPoint == null || !WorkoutRemoteService.canStoreDistance(lastDisplayPoint.getDistance(0))) {
            sb.append(getString(R.string.sport_dialog_stop_content_2));
        }
        sb.append(getString(R.string.sport_dialog_stop_content_3));

        // Html.fromHtml renders any markup in the combined strings.
        new BiciAlertDialogBuilder(getContext())
                .setTitle(title)
                .setMessage(Html.fromHtml(sb.toString()))
                .setPositiveButton(R.string.sport_dialog_stop_btn_stop, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        stopSportSession();
                    }
                })
                .setNegativeButton(R.string.sport_dialog_stop_btn_goon, null)
                .show();
    }

    private void setGpsAccuracy(float accuracy) {
        gpsView.setGpsState(accuracy);
    }

    private void startGpsSearch() {
        gpsView.setGpsSearch(true);
    }

    private void notifySportStateChanged() {
        // Marks 'sport_state_changed' in the SportActivity result intent; nothing happens when
        // detached.
        SportActivity activity = (SportActivity) getActivity();
        if (activity != null) {
            Intent data = activity.getReturnData();
            data.putExtra("sport_state_changed", true);
            activity.setResult(Activity.RESULT_OK, data);
        }
    }

    @Override
    protected boolean registerMessageEvent() {
        // Opting in makes message-bus events reach onMessage.
        return true;
    }

    @Override
    public boolean onMessage(int what, int arg1, int arg2, Object extra, Bundle data) {

        if (what == R.id.msg_map_hide_dashboard) {
            // Hiding makes the sheet hideable before moving it to state 6; showing moves it to 4
            // first and then turns hideability off.
            if (this.bottomSheetBehavior.getState() != 6) {
                this.bottomSheetBehavior.setHideable(true);
                this.bottomSheetBehavior.setState(6);
            }

            return true;
        }

        if (what == R.id.msg_map_show_dashboard) {
            if (this.bottomSheetBehavior.getState() == 6) {
                this.bottomSheetBehavior.setState(4);
                this.bottomSheetBehavior.setHideable(false);
            }

            return true;
        }

        if (what == R.id.msg_map_set_dashboard_state) {
            if (arg1 == 4
                    || arg1 == 5
                    || arg1 == 3) {
                this.bottomSheetBehavior.setState(arg1);
            }
            return true;
        }

        if (what == R.id.msg_map_request_map_area) {
            // 请求状态信息
            Bundle state = new Bundle();

            state.putInt("state", this.bottomSheetBehavior.getState());
            state.putInt("top", this.dashboardContainer.getTop());
            state.putInt("peek_height", this.bottomSheetBehavior.getPeekHeight());
            state.putInt("height", this.bottomSheetBehavior.getCurrentHeight());

            // onViewCreated also posts this request 200 ms after the first layout, so the map gets
            // the sheet size once it is known.
            sendMessageDelayed(R.id.msg_map_center_map, state, 100);
        }

        if (what == R.id.msg_sport_dashboard_data_flush) {
            sportPresenter.loadDashboard();
        }

        if (what == R.id.msg_map_gps_start_searching) {
            startGpsSearch();
        }

        if (what == R.id.msg_map_gps_accuracy) {
            stopGpsSearch();
            // extra must be a non-null Float here, otherwise unboxing or the cast throws.
            setGpsAccuracy((float) extra);
        }

        if (what == R.id.msg_sport_setting_day_night_changed) {
            boolean darkStyle = (boolean) extra;
            sportPresenter.refreshDashboardThemeStyle(darkStyle);
        }

        if (what == R.id.msg_sport_setting_screen_on_changed) {
            View rootView = getView();
            if (rootView != null) {
                // Applies the keep-screen-on setting immediately; onViewCreated applies the stored
                // value at creation.
                rootView.setKeepScreenOn((boolean) extra);
            }
        }

        if (what == R.id.msg_located_failed) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                // Consumed only when an activity exists to host the dialog; otherwise the message
                // goes on to the later checks and super.
                sportPresenter.showLocatedFailedDialog(activity);
                return true;
            }
        }

        if (what == R.id.msg_located_succeed) {
            sportPresenter.cancelLocateFailedDialog();
        }

        return super.onMessage(what, arg1, arg2, extra, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Presenters are built before any view exists. The edit presenter gets this fragment as
        // both view controller and observer, and sportPresenter.init runs last once that wiring is
        // in place.
        super.onCreate(savedInstanceState);
        sportContext = (SportContextImpl) WatchFacesCache.getSportContext();
        sportPresenter = new DashboardPresenter(this, sportContext);
        watchfaceEditPresenter = WatchfaceEditPresenterProvider.WatchfaceEditPresenterImplInstance(this, sportContext);
        watchfaceEditPresenter.setWatchfaceEditViewController(this);
        watchfaceEditPresenter.registerWatchfaceEditObserver(this);
        sportPresenter.init();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Pads dashboard_background by the navigation-bar and display-cutout insets on the left,
        // right and bottom, leaving the top unchanged. The base paddings are read once outside the
        // listener, so repeated dispatches add insets to the base instead of piling up: base
        // bottom 16 plus inset 48 stays 64.
        View view =  inflater.inflate(R.layout.fragment_sport_dashboard, container, false);

        View dashboardBackground = view.findViewById(R.id.dashboard_background);
        int paddingLeft = dashboardBackground.getPaddingLeft();
        int paddingTop = dashboardBackground.getPaddingTop();
        int paddingRight = dashboardBackground.getPaddingRight();
        int paddingBottom = dashboardBackground.getPaddingBottom();

        ViewCompat.setOnApplyWindowInsetsListener(view, (v, compat) -> {
            Insets insets = compat.getInsets(
                    WindowInsetsCompat.Type.navigationBars() | WindowInsetsCompat.Type.displayCutout());
            dashboardBackground.setPadding(
                    paddingLeft + insets.left,
                    paddingTop,
                    paddingRight + insets.right,
                    paddingBottom + insets.bottom);

            // Returns the insets unconsumed so child views still receive them.
            return compat;
        });

        return view;
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Keep-screen-on starts from the stored preference, which defaults to off.
        view.setKeepScreenOn(AppPreferences.getInstance().getBoolean(
                "key_dashboard_light_always", false));


        contentContainer = (ViewGroup) view.findViewById(R.id.dashboard_content);
        dashboardContainer = (ViewGroup) view.findViewById(R.id.dashboard_container);
        backgroundContainer = (ViewGroup) view.findViewById(R.id.dashboard_background);
        stayingView = (ViewGroup) view.findViewById(R.id.staying_view);
        thumbBar = (ImageView) view.findViewById(R.id.thumb_bar);
        statueBar = view.findViewById(R.id.dashboard_statue_bar);
        editTips = (TextView) view.findViewById(R.id.dashboard_edit_tips);
        radarView = (RadarSideView) view.findViewById(R.id.radarSideView);
        gpsView = (GpsSingleView) view.findViewById(R.id.dashboard_gps_single);
        biciTypeView = (ImageView) view.findViewById(R.id.bici_type_view);
        cadenceTypeView = (ImageView) view.findViewById(R.id.cadence_type_view);
        heartRateTypeView = (ImageView) view.findViewById(R.id.heartrate_type_view);
        xingzheX1TypeView = (ImageView) view.findViewById(R.id.xingzhe_x1_type_view);
        otherBleTypeView = (ImageView) view.findViewById(R.id.other_ble_type_view);
        qiTypeView = (ImageView) view.findViewById(R.id.xingzhe_qi_view);
        dashboardType = (TextView) view.findViewById(R.id.dashboard_type);
        viewPager = (LockableViewPager) view.findViewById(R.id.dashboard_view_pager);
        bottomSheetBehavior = DashboardBehavior.from(dashboardContainer);
        editButton = (TextView) view.findViewById(R.id.dashboard_edit_btn);
        startViewContainer = (RelativeLayout) view.findViewById(R.id.rl_start_view);

        // First-time badge on the edit button; once it hides, the button is marked as seen so the
        // badge does not reappear.
        if (BadgeView.shouldShowByFirstTime(editButton)) {
            new BadgeView(getContext())
                    .setAutoHide(true)
                    .setHideOnNull(false)
                    .setOnHideListener(new BadgeView.OnHideListener() {
                        @Override
                        public void onHide() {
                            BadgeView.setNotFirst(editButton);
                        }
                    })
                    .toTargetView(editButton);
        }

        // Picking a type switches it in the presenter, closes the chooser, then updates the icon,
        // pages and result. While the chooser is visible, the sheet cannot scroll.
        sportTypeSwitcher = new SportTypeSwitcher(new MapControlListener() {
            @Override
            public void onTypeChanged(int sportType) {
                sportPresenter.switchSportType(sportType);
                // 关闭运动类型选择框
                isSportTypeChooserOpen();
                switchSportType2(sportType);
            }

            @Override
            public void onVisibleChanged(boolean visible) {
                bottomSheetBehavior.setScrollDisable(visible);
            }
        });

        // 加载表盘
        sportPresenter.loadDashboard();
        editButton.setOnClickListener(this);
        gpsView.setOnClickListener(this);

        sportPresenter.initView();
        // Seeds the radar battery from the device returned by getDevice(1, 18), so it shows before
        // any battery broadcast arrives.
        if (DeviceFacade.getDeviceManager() != null) {
            PeerDevice radarDevice = DeviceFacade.getDeviceManager().getDevice(1, 18);
            if (radarDevice != null) {
                radarView.setUpBattery(DeviceFacade.getBattery(radarDevice.getAddress())); //更新电量
            }
        }

        int dashboardState = AppPreferences.getInstance().getDashboardState();
        // When the saved state is 4, the status bar is hidden and the pager shifted up by its
        // height. post defers this until after layout, so getHeight is no longer 0.
        if (dashboardState == 4) {
            statueBar.post(new Runnable() {
                @Override
                public void run() {
                    viewPager.setTranslationY(-statueBar.getHeight());
                    statueBar.setAlpha(0);
                }
            });
        }
        bottomSheetBehavior.setState(dashboardState);

        // Consuming every touch keeps taps on the staying view from reaching the views beneath it.
        stayingView.setOnTouchListener((v, event) -> true);

        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private int lastHeight = -1;

            @Override
            public void onGlobalLayout() {
                int height = view.getHeight();
                // Sizes the sheet only on the first layout pass; lastHeight starts at -1 and is
                // never reset. For a 2000 px root at density 3, the container is 1544 px, the
                // middle height 1206 + 78 (26 dp) = 1284, and the peek round(284) + 78 = 362.
                if (lastHeight < 0) {
                    ViewGroup.LayoutParams layoutParams = dashboardContainer.getLayoutParams();
                    layoutParams.height = (int) (0.772f * height);
                    // Layout params are only reassigned outside an ongoing layout pass.
                    if (!ViewerUtils.isInLayout(dashboardContainer)) {
                        dashboardContainer.setLayoutParams(layoutParams);
                    }
                    lastHeight = height;

                    int barHeight = DensityUtils.dp2px(getActivity(), 26.0F);
                    bottomSheetBehavior.setMiddleHeight((int) (0.603f * height) + barHeight);

                    int peekHeightPx = Math.round(height * 0.142f) + barHeight;
                    bottomSheetBehavior.setPeekHeight(peekHeightPx);

                    sendMessageDelayed(R.id.msg_map_request_map_area, 200);
                }
            }
        });


        // Fades the status bar and shifts the pager as the sheet moves, and records settled
        // states. slideFactor holds the end last animated to, 0 or 1. Its start value 2.0 counts
        // as shown, so an initial state 4 animates the bar out, while state 5 or a large slide
        // does not animate.
        bottomSheetBehavior.addScrollCallback(new DashboardBehavior.DashboardScrollCallback() {
            private static final float EXPAND_THRESHOLD = 0.4F;
            float slideFactor = 2.0f;

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

                // Below 0.4 the bar follows the drag: alpha is three times the offset, capped at
                // 1. Offset 0.2 gives alpha 0.6 and, for a 60 px bar, a pager shift of round(60 ×
                // -0.4) = -24; from offset 1/3 up, alpha is 1 and the shift 0.
                if (slideOffset >= 0 && slideOffset < EXPAND_THRESHOLD) {
                    float alpha = slideOffset * 3;
                    if (alpha > 1.0f) {
                        alpha = 1.0f;
                    }

                    statueBar.setAlpha(alpha);
                    int deltaY = Math.round(statueBar.getHeight() * (alpha - 1));
                    // Skips a redundant translation update when both are already at rest.
                    if (deltaY == 0 && viewPager.getTranslationY() == 0) return;

                    viewPager.setTranslationY(deltaY);
                } else if (slideOffset >= EXPAND_THRESHOLD) {
                    // At 0.4 or more, the bar animates fully in once; slideFactor 1 then blocks
                    // repeats until state 4 resets it.
                    if (slideFactor < EXPAND_THRESHOLD) {
                        animateStatueBar(1.0F);
                        slideFactor = 1.0f;
                    }
                }
            }

            // Animates bar alpha and pager translation together over 100 ms from their current
            // values. Target 0 moves the pager up by the full bar height; target 1 brings it back
            // to 0.
            private void animateStatueBar(float targetAlpha) {

                int deltaY = Math.round(statueBar.getHeight() * (targetAlpha - 1));
                PropertyValuesHolder valuesHolder1 = PropertyValuesHolder.ofFloat("statue_bar_alpha", statueBar.getAlpha(), targetAlpha);
                PropertyValuesHolder valuesHolder2 = PropertyValuesHolder.ofFloat("pager_translation_y", viewPager.getTranslationY(), deltaY);
                ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(valuesHolder1, valuesHolder2);

                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float alpha = (float) animation.getAnimatedValue("statue_bar_alpha");
                        float translationY = (float) animation.getAnimatedValue("pager_translation_y");
                        statueBar.setAlpha(alpha);
                        if (!(translationY == 0 && viewPager.getTranslationY() == 0)) {
                            viewPager.setTranslationY(translationY);
                        }
                    }
                });

                animator.setDuration(100);
                animator.start();
            }

            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // Paging between faces is disabled while the sheet is in state 4.
                viewPager.setScrollable(newState != 4);

                switch (newState){
                    case 4:
                        if (slideFactor >= EXPAND_THRESHOLD) {
                            animateStatueBar(0.0f);
                        }
                        slideFactor = 0.0f;
                        break;
                    case 5:
                        if (slideFactor < EXPAND_THRESHOLD) {
                            animateStatueBar(1.0f);
                        }
                        slideFactor = 1.0f;

                        // Reaching state 5 reloads the dashboard at most once per resume.
                        if (needLoadDashboard) {
                            sportPresenter.loadDashboard();
                            needLoadDashboard = false;
                        }
                        break;
                    default: break;
                }

                // Every settled state is persisted, and onViewCreated restores it on the next
                // creation.
                AppPreferences.getInstance().setDashboardState(newState);
            }
        });

        // Callbacks queued by addScrollCallback before the behavior existed are attached now, and
        // the queue is emptied.
        if (pendingScrollCallbacks != null) {
            for (DashboardBehavior.DashboardScrollCallback callback : pendingScrollCallbacks) {
                bottomSheetBehavior.addScrollCallback(callback);
            }
            pendingScrollCallbacks.clear();
        }
    }

    @Override
    public void onLastWorkout(Workout workout) {
        // resumeButton is null before onViewCreated, so only the cached workout is kept then.
        if (resumeButton != null) {
            resumeButton.setEnabled(true);
        }
        this.lastWorkout = workout;
    }

    @Override
    public void onContinueWorkout(Workout workout) {
        // Ignored unless the fragment is added and resumed, so no dialog opens over a screen in
        // the background.
        if (!isAdded() || !isResumed()) {
            return;
        }

        int sportType = sportPresenter.getSportType();
        // Continuing is offered only when the workout's sport matches the current type; otherwise
        // the sport-type info dialog is shown.
        if (sportType == workout.getSport()) {
            showResumeWorkoutDialog(workout);
        } else {
            showSportTypeInfoDialog();
        }
    }

    @Override
    public void onDestroy() {
        // Tears down the adapter, sheet callbacks and both presenters before super.onDestroy; each
        // is null-checked because creation may not have reached it.
        if (watchFaceAdapter != null) {
            watchFaceAdapter.destroyDashboard();
        }
        if (bottomSheetBehavior != null) {
            bottomSheetBehavior.clearAllCallback();
        }
        if (sportPresenter != null) {
            sportPresenter.release();
        }
        if (watchfaceEditPresenter != null) {
            watchfaceEditPresenter.destroy();
        }

        super.onDestroy();
    }

    /**
     * Returns true when Back is consumed. In edit mode, the edit presenter gets the first chance;
     * if it declines, editing ends without saving. Otherwise Back goes to closing the sport
     * chooser. When that returns false, the sheet state is saved and false lets the host handle
     * Back.
     */
    public boolean onBackPressed() {
        if (watchfaceEditPresenter != null && watchfaceEditPresenter.isEditMode()) {
            if (watchfaceEditPresenter.onBackPressed()) {
                return true;
            }

            // 关闭编辑表盘模式
            toggleEditMode(false, false);
            return true;
        }

        boolean closeChooser = isSportTypeChooserOpen();
        if (!closeChooser) {
            AppPreferences.getInstance().setDashboardState(bottomSheetBehavior.getState());
        }
        return closeChooser;
    }

    public static SportDashboardFragment newInstance(int dashboardState, boolean centerMap) {
        // Stores the two values under 'dashboard_state' and 'auto_center' in the fragment
        // arguments.
        Bundle args = new Bundle();
        args.putInt("dashboard_state", dashboardState);
        args.putBoolean("auto_center", centerMap);

        SportDashboardFragment fragment = new SportDashboardFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Can be called before onViewCreated: until the behavior exists, callbacks are queued in call
     * order in pendingScrollCallbacks and attached there.
     */
    public void addScrollCallback(DashboardBehavior.DashboardScrollCallback callback) {
        if (bottomSheetBehavior != null) {
            bottomSheetBehavior.addScrollCallback(callback);
        } else {
            if (pendingScrollCallbacks == null) {
                pendingScrollCallbacks = new LinkedList<>();
            }
            pendingScrollCallbacks.add(callback);
        }
    }

    /**
     * 打开 CrashTips 说明页面
     */
    private void showCrashTipsPage() {
        Intent intent = new Intent(getContext(), CrashTipsActivity.class);
        // The crash-tips URL from CommonUtils is passed as the intent data for CrashTipsActivity.
        intent.setData(Uri.parse(CommonUtils.getCrashTipsUrl()));
        startActivity(intent);
    }

    /**
     * Shown on the first workout start and skipped when detached. With a new LinearLayout as root,
     * inflate attaches the layout to it and returns that LinearLayout, which becomes the dialog
     * view. Its 'see' button opens the crash-tips page and dismisses the dialog.
     */
    public void showBackgroundSettingDialog() {
        if (getContext() == null) {
            return;
        }
        View view = LayoutInflater.from(getActivity())
                .inflate(R.layout.dialog_background_setting_layout, new LinearLayout(getActivity()));
        AlertDialog dialog = new BiciAlertDialogBuilder(getActivity(), R.style.AppTheme_NoBackground_AlertDialog)
                .setView(view)
                .show();
        view.findViewById(R.id.dialog_gb_setting_see).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCrashTipsPage();
                dialog.dismiss();
            }
        });
    }

    public void showConnectBleDeviceDialog() {
        // Shown when training starts with no device connected. The connect button goes through the
        // same permission check to SearchBleSensorActivity with device type 1000; OK just closes.
        new BiciAlertDialogBuilder(getContext())
                .setTitle(R.string.sport_dialog_connect_ble_title)
                .setMessage(R.string.sport_dialog_connect_ble_content)
                .setPositiveButton(R.string.sport_dialog_connect_ble_btn_connect, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        new XZDeviceListViewModel().checkPermissionAndOpen(
                                (BaseActivity) getActivity(),
                                new Function0<Unit>() {
                            @Override
                            public Unit invoke() {
                                Intent intent = new Intent(getActivity(), SearchBleSensorActivity.class);
                                intent.putExtra("EXTRA_DEVICE_TYPE", 1000);
                                startActivity(intent);
                                return null;
                            }
                        });
                    }
                })
                .setNegativeButton(R.string.dialog_btn_ok, null)
                .show();
    }

    public void showSportTypeTips(int sportType) {
        // && binds tighter than ||, so this reads (type 8 and training tips wanted) or (type 0 and
        // other-sport tips wanted); every other case only shows a toast.
        if (sportType == 8
                && AppPreferences.getInstance().isNeedShowTrainingTips()
                || sportType == 0
                && AppPreferences.getInstance().isNeedShowOtherSportTips()) {
            showSportTypeHintDialog(sportType);
        } else {
            showSportTypeTipsToast(sportType);
        }
    }

    private void showSportTypeHintDialog(final int sportType) {

        String message = "";
        if (sportType == 8) {
            message = getString(R.string.sport_dialog_training_tips);
        } else if (sportType == 0) {
            message = getString(R.string.sport_dialog_other_sport_tips);
        }
        // The negative button turns off the matching tips preference, so the dialog stops
        // appearing for that type; OK keeps it on.
        new BiciAlertDialogBuilder(getContext())
                .setTitle(R.string.dialog_prompt)
                .setMessage(Html.fromHtml(message))
                .setPositiveButton(R.string.dialog_btn_ok, null)
                .setNegativeButton(R.string.dialog_do_not_prompt, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (sportType == 8) {
                            AppPreferences.getInstance().setNeedShowTrainingTips(false);
                        } else if (sportType == 0) {
                            AppPreferences.getInstance().setNeedShowOtherSportTips(false);
                        }
                    }
                })
                .show();
    }

    // 按运动类型显示Toast
    public void showSportTypeTipsToast(int sportType) {

        String tips;
        // Types 1, 2, 8, 5, 6 and 0 get named labels; any other type value is announced as
        // cycling.
        switch (sportType) {
            case 1:
                tips = getString(R.string.sport_toast_sport_types, getString(R.string.walking));
                break;
            case 2:
                tips = getString(R.string.sport_toast_sport_types, getString(R.string.running));
                break;
            case 8:
                tips = getString(R.string.sport_toast_sport_types, getString(R.string.training));
                break;
            case 5:
                tips = getString(R.string.sport_toast_sport_types, getString(R.string.swimming));
                break;
            case 6:
                tips = getString(R.string.sport_toast_sport_types, getString(R.string.skiing));
                break;
            case 0:
                tips = getString(R.string.sport_toast_sport_types, getString(R.string.other_sport));
                break;
            default:
                tips = getString(R.string.sport_toast_sport_types, getString(R.string.cycling));
        }

        toast(tips);
    }

    /**
     * 打开系统定位设置
     */
    private void openLocationSettings() {
        // Failure to open the location settings is caught and only logged.
        try {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showSportTypeInfoDialog() {
        new BiciAlertDialogBuilder(getContext())
                .setTitle(R.string.sport_dialog_sport_type_tips_title)
                .setMessage(R.string.sport_dialog_sport_type_tips_content)
                .setPositiveButton(R.string.dialog_btn_ok, null)
                .show();
    }

    private void registerStatusReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_RADAR");
        filter.addAction("ACTION_BATTERY");
        if (getActivity() != null) {
            // On Android 13+, RECEIVER_NOT_EXPORTED means only broadcasts from this app reach the
            // receiver; older versions use the plain overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) { // Android 13+
                getActivity().registerReceiver(statusReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                getActivity().registerReceiver(statusReceiver, filter);
            }
        }
    }

    private void unregisterStatusReceiver() {
        if (getActivity() != null)
            try {
                // Unregistering a receiver that is not registered throws IllegalArgumentException,
                // which is caught and logged here.
                getActivity().unregisterReceiver(statusReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    /**
     * 刷新底部显示的运动类型
     */
    private void updateSportLabel(DashboardSlot watchFace) {
        // Only slots with state 0 and type 3 or 4 get a label; everything else hides it. When the
        // edit presenter returns goods for the slot, the goods title replaces the built-in label.
        if (watchFace == null || watchFace.getState() != 0) {
            this.dashboardType.setVisibility(View.GONE);
            return;
        }

        int type = watchFace.getType();
        int textRes, iconRes;
        switch (type) {
            case 3:
                textRes = R.string.sport_watchface_running_title;
                iconRes = R.drawable.ic_sport_dashboard_type_running_small;
                break;
            case 4:
                textRes = R.string.sport_watchface_walking_title;
                iconRes = R.drawable.ic_sport_dashboard_type_walking_small;
                break;
            default:
                this.dashboardType.setVisibility(View.GONE);
                return;
        }

        String sportLabel = getString(textRes);
        Goods goods = watchfaceEditPresenter.getGoodsFor(watchFace);
        if (goods != null && !TextUtils.isEmpty(sportLabel)) {
            sportLabel = goods.getTitle();
        }

        this.dashboardType.setVisibility(View.VISIBLE);
        this.dashboardType.setText(sportLabel);
        this.dashboardType.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
    }

}
