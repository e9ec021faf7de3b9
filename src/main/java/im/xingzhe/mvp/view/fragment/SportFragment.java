/*
 * Drives the screen for starting, watching and stopping a sport recording, as the view half of
 * SportFragmentPresenter. onCreate registers on the event bus and creates the presenter.
 * onCreateView inflates the layout once, caches it in convertView, binds it and runs initView;
 * after that the presenter pushes updates back through the ISportView callbacks. Tapping the start
 * button walks a chain of checks and dialogs (first-run tips, BLE device in training mode, GPS
 * permission and provider, continuing the last workout) before presenter.startSport or stopSport
 * is called. displayPoint holds the latest point the presenter delivered. startLocateTime times
 * how long GPS has been searching, so a locate-failure dialog can appear after 30 seconds.
 */
package im.xingzhe.mvp.view.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.appcompat.app.AlertDialog;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.CrashTipsActivity;
import im.xingzhe.activity.GpsDetailActivity;
import im.xingzhe.activity.map.SportMultiMapActivity;
import im.xingzhe.calc.data.DisplayPoint;
import im.xingzhe.chat.utils.IntentUtils;
import im.xingzhe.devices.utils.XZDeviceHelper;
import im.xingzhe.lib.devices.api.DeviceManager;
import im.xingzhe.manager.CadenceTrainingManager;
import im.xingzhe.manager.RemoteSharedPreference;
import im.xingzhe.manager.SharedManager;
import im.xingzhe.model.database.Trackpoint;
import im.xingzhe.model.database.Workout;
import im.xingzhe.model.event.SosStatusEvent;
import im.xingzhe.mvp.presetner.SportFragmentPresenter;
import im.xingzhe.mvp.view.activity.SmartDeviceActivity;
import im.xingzhe.mvp.view.i.ISportView;
import im.xingzhe.record.CameraActivity;
import im.xingzhe.record.VideoRecordActivity;
import im.xingzhe.util.BusProvider;
import im.xingzhe.util.CommonUtil;
import im.xingzhe.util.DateUtil;
import im.xingzhe.util.Log;
import im.xingzhe.util.SportTypeResUtil;
import im.xingzhe.util.WorkoutTitleUtil;
import im.xingzhe.util.sound.SoundPoolMgr;
import im.xingzhe.util.sound.TtsInterval;
import im.xingzhe.view.BiciAlertDialogBuilder;
import im.xingzhe.view.SportDashboard;
import im.xingzhe.view.SportMenuView;
import im.xingzhe.view.SportTypeSwitch;

import java.text.MessageFormat;

import app.contract.SportStateView;

@Deprecated
public class SportFragment extends BaseTabFragment implements ISportView, SportStateView {

    /**
     * The view fields are package-private because SportFragment$$ViewInjector assigns them
     * directly during onCreateView and nulls them in reset.
     */
    @InjectView(R.id.contentView)
    View contentView;

    @InjectView(R.id.drawer_container)
    DrawerLayout drawerLayout;

    @InjectView(R.id.infoView)
    TextView infoView;

    @InjectView(R.id.startBtn)
    TextView startBtn;

    @InjectView(R.id.sportDashboard)
    SportDashboard sportDashboard;

    @InjectView(R.id.menuView)
    SportMenuView menuView;

    @InjectView(R.id.sportTypeBtn)
    ImageView sportTypeBtn;

    @InjectView(R.id.main_sos_layout)
    ViewGroup sosLayout;

    @InjectView(R.id.main_cadence_training_layout)
    ViewGroup cadenceTrainingLayout;

    /**
     * Created in initSoundManager and released and nulled in onDestroy. onPlaySound skips playback
     * while it is null.
     */
    private SoundPoolMgr soundPoolMgr;
    /**
     * Created only when still null, so one presenter serves the fragment for its whole life. It
     * must exist before onCreateView, which calls into it.
     */
    private SportFragmentPresenter presenter;

    /**
     * Cached root view. Because it is inflated only while null, binding, initView and
     * checkUnfinishedState run once per fragment instance, even if the view is recreated many
     * times.
     */
    private View convertView;
    /**
     * Latest point pushed through updateUI; it stays null until the first refresh. The map, the
     * camera, the stop dialog and the BLE refresh all read it, and each call site tolerates null
     * except the BLE refresh, which hands it on as is.
     */
    private DisplayPoint displayPoint;
    /**
     * Time in ms at which sport state 1 began, or -1 when no locate timing is active. For example,
     * set at 10000 with a searching update at 40001: 40001 - 10000 = 30001 > 30000, so the failure
     * dialog appears.
     */
    private long startLocateTime;

    /**
     * Holds the one locate-failure dialog so that repeated searching updates do not stack new
     * dialogs on top of it.
     */
    private AlertDialog locatedFailedDialog;

    public static SportFragment newInstance() {
        return new SportFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.v("zdf", "[SportFragment] onCreateView");
        if (convertView == null) {
            // attachToRoot is false because the fragment framework adds the returned view to the
            // container itself.
            convertView = inflater.inflate(R.layout.fragment_sport, container, false);
            ButterKnife.inject(this, convertView);
            initView();
            // Runs only after binding and initView, since it may lead to showUnfinishedDialog and
            // other view updates.
            presenter.checkUnfinishedState();
        } else {
            // A reused view may still be attached to the previous container. Android rejects
            // adding a view that already has a parent, so it is detached first.
            ViewGroup parent = (ViewGroup) convertView.getParent();
            if (parent != null) {
                parent.removeView(convertView);
            }
        }
        return convertView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.v("zdf", "[SportFragment] onDestroyView");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v("zdf", "[SportFragment] onCreate");
        // Registration lets onRefershSos receive SosStatusEvent. The matching unregister is in
        // onDestroy.
        BusProvider.getInstance().register(this);

        if (presenter == null) {
            presenter = new SportFragmentPresenter(this);
        }
        // init runs on every onCreate, even when the presenter instance already existed.
        presenter.init();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.v("zdf", "[SportFragment] onResume");
        presenter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.v("zdf", "[SportFragment] onPause");
        presenter.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.v("zdf", "[SportFragment] onDestroy");
        releaseSoundManager();
        presenter.release();
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Request code 1 refreshes the menu's distance-based TTS label and code 2 its
            // duration-based label. Both read the saved interval and fall back to TtsInterval.No
            // when none is stored. Any exception here is printed and ignored.
            if (resultCode == Activity.RESULT_OK && requestCode == 1) {
                TtsInterval ttsInterval = (TtsInterval) RemoteSharedPreference.getInstance().getEnum("key_tts_distance", TtsInterval.No);
                String desc = ttsInterval.getLabel();
                menuView.updateTTSDistance(desc);
            }
            if (resultCode == Activity.RESULT_OK && requestCode == 2) {
                TtsInterval ttsInterval = (TtsInterval) RemoteSharedPreference.getInstance().getEnum("key_tts_duration", TtsInterval.No);
                String desc = ttsInterval.getLabel();
                menuView.updateTTSDuration(desc);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes the open drawer instead of reaching the base handling. Both views
        // are null-checked because they are only bound once onCreateView has run.
        if (drawerLayout != null && menuView != null && drawerLayout.isDrawerOpen(menuView)) {
            hideMenu();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    // ---------- Subscribe ----------

    @Subscribe
    public void onRefershSos(SosStatusEvent sosStatusEvent) {
        updateSosState();
    }

    // --------- ui init ----------

    private void initView() {
        infoView.setText(R.string.app_name);

        // The icon and button text come from the presenter's current type before the dashboard is
        // built for that same type; presenter.initView runs last, after the views and the sound
        // manager are ready.
        int sportType = presenter.getSportType();
        updateSportTypeIcon(sportType);
        updateStartBtnText(sportType);

        initDashboard(sportType);
        initMenu();
        initSoundManager();
        presenter.initView();
    }

    private void initDashboard(int sportType) {
        sportDashboard.initDashboard(sportType);
    }

    private void initMenu() {
        // The menu receives the fragment, the dashboard and the presenter so that it can act on
        // all three.
        menuView.init(this, sportDashboard, presenter);
    }

    private void showMenu() {
        // Gravity.END opens the drawer from the end edge; hideMenu closes that same edge.
        drawerLayout.openDrawer(Gravity.END);
    }

    private void hideMenu() {
        drawerLayout.closeDrawer(Gravity.END);
    }

    private boolean hasBleDeviceConnected() {
        DeviceManager dm = XZDeviceHelper.getDeviceManager();
        // True only when a device manager exists and at least one of the four listed connection
        // types reports connected.
        return dm != null &&
                (dm.isConnected(1)
                        || dm.isConnected(2)
                        || dm.isConnected(3)
                        || dm.isConnected(6)
                );
    }

    // --------- click event ---------

    @OnClick(R.id.startBtn)
    void onStartBtnClick() {
        // The very first press only shows the background-setting dialog and clears the flag, so
        // recording starts on a later press. In training mode, starting needs a connected BLE
        // device and no GPS checks are made. Otherwise the permission check comes first, so the
        // GPS check (which may open location settings) runs only once permission is held.
        if (SharedManager.getInstance().getBoolean("first_time_workout", true)) {
            showBackgroundSettingDialog();
            SharedManager.getInstance().setValue("first_time_workout", false);
        } else if (isTrainingMode()) {
            if (!isSporting()) {
                if (!hasBleDeviceConnected()) {
                    showConnectBleDeviceDialog();
                } else {
                    // 0 is passed in place of a workout id, which starts a fresh recording.
                    presenter.startSport(0L);
                }
            } else {
                showStopWorkoutDialog();
            }
        } else {
            if (checkGPSPermission() && checkGpsEnabled()) {
                if (!isSporting()) {
                    showContinueSportDialogIfNeed();
                } else {
                    showStopWorkoutDialog();
                }
            }
        }
    }

    @OnClick(R.id.main_sos_layout)
    void onSosClick() {
        // Does nothing when detached or signed out.
        if (getActivity() == null || !App.getContext().isUserSignin()) {
            return;
        }

        new BiciAlertDialogBuilder(getActivity())
                .setTitle(R.string.dialog_prompt)
                .setMessage(R.string.map_sos_close_tips)
                .setNegativeButton(R.string.map_sos_close_confirm, null)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the OK button stores key_upload_location as true and asks the
                        // presenter to cancel the SOS request; the other button just closes the
                        // dialog.
                        RemoteSharedPreference.getInstance().setValue("key_upload_location", true);
                        presenter.cancelSosRequest();
                    }
                })
                .show();
    }

    @OnClick(R.id.main_cadence_training_layout)
    void onCadenceTrainingClick() {
        presenter.cancelCadenceTraining();
    }

    @OnClick(R.id.mapBtn)
    void onMapBtnClick() {
        openSportMap();
    }

    @OnClick(R.id.photoBtn)
    void onPhotoBtnClick() {
        openCamera();
    }

    @OnClick(R.id.sportTypeBtn)
    void onSportTypeClick(View v) {
        // The sport type is locked while recording, so only a toast is shown then.
        if (presenter.isSporting()) {
            toast(R.string.sport_setting_toast_sport_has_started);
        } else {
            showSportTypePopWindow(v);
        }
    }

    @OnClick(R.id.settingsBtn)
    void onSettingsClick() {
        showMenu();
    }

    @OnClick(R.id.gps_signal_layout)
    void onGpsDetailClick() {
        openGpsDetail();
    }

    // ---------- ui method ----------

    @Override
    public void onRefreshDashboard(DisplayPoint displayPoint) {
        updateUI(displayPoint);
    }

    @Override
    public void onRefreshBleUI() {
        // Passes the last stored point, which may still be null before the first dashboard
        // refresh.
        sportDashboard.refreshBleUI(displayPoint, isSporting());
    }

    @Override
    public void onRefreshCompassUI(float rotation) {
        sportDashboard.refreshCompassUI(rotation);
    }

    @Override
    public void onPlaySound(int soundType) {
        if (soundPoolMgr != null) {
            soundPoolMgr.play(soundType);
        }
    }

    @Override
    public void onSwitchSportState(int sportState) {
        Log.v("zdf", "[SportFragment] onSwitchSportState, sportState = " + sportState);
        switchSportState(sportState);
    }

    @Override
    public void onSwitchSportType(int sportType) {
        Log.v("zdf", "[SportFragment] onSwitchSportType, sportType = " + sportType);
        switchSportType(sportType);
    }

    @Override
    public void onResetUI() {
        // Returns the controls to the state-2 look, then clears the dashboard and both GPS
        // indicators.
        switchSportState(2);
        sportDashboard.resetView();
        cancelSearchGps();
        resetGpsStatus();
    }

    @Override
    public void showSportWaitingDialog(@StringRes int resId) {
        showLoadingDialog(resId, true, null);
    }

    @Override
    public void closeSportWaitingDialog() {
        dismissLoadingDialog();
    }

    // sport type 8 is the training mode
    private boolean isTrainingMode() {
        return presenter.getSportType() == 8;
    }

    private boolean checkGpsEnabled() {
        // Returns false either when the GPS provider is off (after a toast and a jump to location
        // settings) or when the query throws SecurityException, and callers stop in both cases.
        boolean isGpsEnabled = false;
        LocationManager locationManager = (LocationManager) App.getContext().getSystemService(Context.LOCATION_SERVICE);
        try {
            isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if(!isGpsEnabled){
                toast(R.string.sport_toast_open_gps_first);
                turnGPSOn();
            }
        } catch (SecurityException ex) {
            toast(R.string.sport_toast_gps_permission_fail);
        }
        return isGpsEnabled;
    }


    private void turnGPSOn() {
        try {
            // If no activity handles the settings intent, the exception is printed and nothing
            // else happens.
            this.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private boolean checkGPSPermission() {
        Context context = getActivity();

        // Both fine and coarse location must be granted. If either is missing, a dialog offers the
        // app-details settings page and false is returned. With a null context no check runs and
        // true is returned.
        if (context != null
                && (PermissionChecker.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                != PermissionChecker.PERMISSION_GRANTED
                || PermissionChecker.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PermissionChecker.PERMISSION_GRANTED)) {
            new BiciAlertDialogBuilder(context)
                    .setTitle(R.string.sport_gps_permission_title)
                    .setMessage(R.string.sport_gps_permission_not_granted)
                    .setPositiveButton(R.string.dialog_btn_goto_setting, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.fromParts("package", App.getContext().getPackageName(), null));
                            // NEW_TASK lets the settings screen launch as its own task.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    })
                    .setNegativeButton(R.string.dialog_btn_cancel, null)
                    .show();
            return false;
        }
        return true;
    }

    private boolean isSporting() {
        return presenter.isSporting();
    }

    private void switchSportState(int sportState) {
        // State 2 gives the idle look: the screen may sleep, the button turns blue with start
        // text, and locate timing is cleared. State 1 gives the recording look: screen kept on,
        // red stop button, locate timer started, plus a GPS-search indicator or a training label.
        // Other values change nothing.
        switch (sportState) {
            case 2:
                contentView.setKeepScreenOn(false);
                startBtn.setBackgroundResource(R.drawable.blue_btn_bg);
                updateStartBtnText(presenter.getSportType());
                infoView.setText(R.string.app_name);
                startLocateTime = -1L;
                break;
            case 1:
                contentView.setKeepScreenOn(true);
                startBtn.setBackgroundResource(R.drawable.red_btn_bg);
                startBtn.setText(R.string.sport_btn_stop);
                startLocateTime = System.currentTimeMillis();
                if (!isTrainingMode()) {
                    showSearchGps();
                } else {
                    infoView.setText(R.string.sport_lable_training_mode);
                }
                break;
        }
    }

    @Override
    public void updateSosState() {
        // The SOS layout shows only for a signed-in user whose status is 1; otherwise it is
        // removed from layout with GONE.
        if (App.getContext().isUserSignin()
                && SharedManager.getInstance().getUserStatus() == 1) {
            sosLayout.setVisibility(View.VISIBLE);
        } else {
            sosLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateCadenceTrainingState() {
        if (CadenceTrainingManager.isTraining()) {
            cadenceTrainingLayout.setVisibility(View.VISIBLE);
        } else {
            cadenceTrainingLayout.setVisibility(View.GONE);
        }
    }

    private void switchSportType(int sportType) {
        // Updates the dashboard, the icon and the button text together so all three agree on the
        // type.
        sportDashboard.switchSportType(sportType);
        updateSportTypeIcon(sportType);
        updateStartBtnText(sportType);
    }

    private void updateSportTypeIcon(int type) {
        sportTypeBtn.setImageResource(SportTypeResUtil.getSportSelectedIcon(type));
    }

    private void updateStartBtnText(int type) {
        // While recording, the button always reads stop whatever the type. Otherwise the text
        // follows the type, and any unlisted type (0, for example) gets the generic start text.
        if (isSporting()) {
            startBtn.setText(R.string.sport_btn_stop);
        } else {
            switch (type) {
                case 1:
                    startBtn.setText(R.string.sport_btn_start_walking);
                    break;
                case 2:
                    startBtn.setText(R.string.sport_btn_start_running);
                    break;
                case 3:
                    startBtn.setText(R.string.sport_btn_start_cycling);
                    break;
                case 8:
                    startBtn.setText(R.string.sport_btn_start_training);
                    break;
                case 6:
                    startBtn.setText(R.string.sport_btn_start_skiing);
                    break;
                case 5:
                    startBtn.setText(R.string.sport_btn_start_swimming);
                    break;
                default:
                    startBtn.setText(R.string.sport_btn_start);
            }
        }
    }

    private void openSportMap() {
        // Training mode has no map. The map screen gets the current point only while recording and
        // a point exists, plus the info text; launch errors are printed, and the analytics event
        // is recorded only after a successful start.
        if (presenter.getSportType() == 8) {
            toast(R.string.sport_toast_training_mode_no_map_tips);
        } else {
            try {
                Intent intent = new Intent(getContext(), SportMultiMapActivity.class);
                if (isSporting() && displayPoint != null) {
                    intent.putExtra("display_point", displayPoint);
                }
                intent.putExtra("message", infoView.getText());
                startActivity(intent);
                MobclickAgent.onEventValue(App.getContext(), "v20_sportmap", null, 1);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private void openCamera() {
        // Without camera permission a request is made under code 82, and
        // onRequestPermissionsResult reopens the camera once it is granted.
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            goCameraActivity();
        } else {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 82);
        }
    }

    public void goCameraActivity() {
        Intent intent = new Intent(getActivity(), CameraActivity.class);
        // The workout id is attached only while recording with a known point. A failed launch
        // shows a toast, and the analytics event is recorded either way.
        if (displayPoint != null && isSporting()) {
            intent.putExtra("workout_id", displayPoint.getWorkoutId());
        }
        try {
            startActivity(intent);
        } catch (Exception ex) {
            toast(R.string.sport_toast_open_camera_failed);
        }
        MobclickAgent.onEventValue(App.getContext(), "v20_take_photo", null, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked. A grant under code 82 opens the camera; a denial under
        // 82 is only logged.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == 82) {
                goCameraActivity();
            }
        } else {
            if (requestCode == 82) {
                Log.w("sportFragment","request camera permission failed !");
            }
        }
    }

    private void openVideoRecord() {
        startActivity(new Intent(getActivity(), VideoRecordActivity.class));
    }

    private void openGpsDetail() {
        // Applies the same permission and provider checks as the start button before opening GPS
        // details.
        if (checkGPSPermission() && checkGpsEnabled()) {
            startActivity(new Intent(getContext(), GpsDetailActivity.class));
        }
    }

    @Override
    public void showUnfinishedDialog(final long workoutId) {
        // Skips everything when detached. The crash-tips notification is posted before the dialog
        // is shown.
        if (getContext() == null) {
            return;
        }

        showCrashSettingNotification();

        // Because a parent is given with no attachToRoot flag, inflate attaches the layout to that
        // LinearLayout and returns the LinearLayout itself; the findViewById calls below search
        // inside it.
        View view = LayoutInflater.from(getActivity())
                .inflate(R.layout.dialog_unfinished_tips_layout, new LinearLayout(getActivity()));
        final AlertDialog dialog = new BiciAlertDialogBuilder(getActivity(), R.style.AppTheme_NoBackground_AlertDialog)
                .setView(view)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Cancelling the dialog by back or outside touch calls stopSportLite with
                        // true, while the stop button passes false.
                        presenter.stopSportLite(workoutId, true);
                    }
                })
                .show();

        View seeFix = view.findViewById(R.id.dialog_workout_unfinished_see_fix);
        View stopView = view.findViewById(R.id.dialog_workout_unfinished_stop);
        View resumeView = view.findViewById(R.id.dialog_workout_unfinished_resume);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A single listener serves all three buttons by checking the id. "See fix" opens
                // the tips but leaves the dialog open; stop and resume each dismiss it.
                switch (v.getId()) {
                    case R.id.dialog_workout_unfinished_see_fix:
                        seeBgSettingTips();
                        break;
                    case R.id.dialog_workout_unfinished_stop:
                        presenter.stopSportLite(workoutId, false);
                        dialog.dismiss();
                        break;
                    case R.id.dialog_workout_unfinished_resume:
                        // Passing the unfinished workout's id resumes that workout instead of
                        // starting a new one.
                        presenter.startSport(workoutId);
                        dialog.dismiss();
                        break;
                }
            }
        };

        seeFix.setOnClickListener(listener);
        stopView.setOnClickListener(listener);
        resumeView.setOnClickListener(listener);

    }

    private void showCrashSettingNotification() {
        Activity context = getActivity();
        if (context != null) {
            NotificationManager notiManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Auto-cancel removes the notification once tapped, and FLAG_ONE_SHOT lets its pending
            // intent be used only once.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.notification_48)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                    .setAutoCancel(true)
                    .setContentTitle(context.getString(R.string.sport_dialog_unfinish_fix))
                    .setContentText(context.getString(R.string.sport_dialog_unfinish_content));

            Intent intent = new Intent(getContext(), CrashTipsActivity.class);
            intent.setData(Uri.parse(CommonUtil.getCrashTipsUrl()));
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);
            builder.setContentIntent(contentIntent);
            Notification notification = builder.build();
            // Posted under the id R.id.notification_crash_tips so that seeBgSettingTips can cancel
            // the same notification.
            notiManager.notify(R.id.notification_crash_tips, notification);
        }
    }

    private void seeBgSettingTips() {
        // Opens the tips page and also clears the crash-tips notification, which may be showing
        // from showUnfinishedDialog.
        Intent intent = new Intent(getContext(), CrashTipsActivity.class);
        intent.setData(Uri.parse(CommonUtil.getCrashTipsUrl()));
        startActivity(intent);
        NotificationManager notiManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notiManager.cancel(R.id.notification_crash_tips);
    }

    @Override
    public void showBackgroundSettingDialog() {
        if (getContext() == null) {
            return;
        }

        View view = LayoutInflater.from(getActivity())
                .inflate(R.layout.dialog_background_setting_layout, new LinearLayout(getActivity()));
        final AlertDialog dialog = new BiciAlertDialogBuilder(getActivity(), R.style.AppTheme_NoBackground_AlertDialog)
                .setView(view)
                .show();
        // The dialog has only this button; it opens the tips page and closes the dialog.
        view.findViewById(R.id.dialog_gb_setting_see).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seeBgSettingTips();
                dialog.dismiss();
            }
        });
    }

    private void showContinueSportDialogIfNeed() {
        // The continue prompt appears only when the user's last workout exists, has at least one
        // trackpoint, is not of training type, and the current type is not 8. In every other case
        // a fresh recording starts. Short-circuit evaluation keeps lastWorkout from being
        // dereferenced when it is null.
        boolean needContinueSport = true;
        final Workout lastWorkout = Workout.getLastByUser(SharedManager.getInstance().getUserId());
        if (lastWorkout == null || Trackpoint.getCountByWorkout(lastWorkout.getId()) <= 0) {
            needContinueSport = false;
        }
        if (!needContinueSport
                || lastWorkout.getSport() == Workout.TYPE_TRAINING) {
            presenter.startSport(0);
        } else {
            if (presenter.getSportType() == 8) {
                presenter.startSport(0);
            } else {
                showContinueSportDialog(lastWorkout);
            }
        }
    }

    private void showContinueSportDialog(final Workout lastWorkout) {
        String sportType = WorkoutTitleUtil.buildDefaultTitleType(getContext(), lastWorkout.getSport());
        // Distance is divided by 1000 (12345 becomes 12.345), and the duration is multiplied by
        // 1000 before DateUtil.format with style 2.
        double distance = lastWorkout.getDistance() / 1000.0;
        String duration = DateUtil.format(lastWorkout.getDuration() * 1000L, 2);
        new BiciAlertDialogBuilder(getContext())
                .setTitle(R.string.sport_dialog_continue_title)
                .setMessage(MessageFormat.format(getString(R.string.sport_dialog_continue_content_1),
                        sportType, distance, duration))
                .setNegativeButton(R.string.sport_dialog_continue_btn_goon_last, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Continuing is allowed only when the current type matches the last
                        // workout's type. On a mismatch only an information dialog is shown and
                        // nothing starts.
                        if (presenter.getSportType() == lastWorkout.getSport()) {
                            showTooLongIntervalDialogIfNeed(lastWorkout);
                        } else {
                            showEditLastSportTypeDialog();
                        }
                    }
                })
                .setPositiveButton(R.string.sport_dialog_continue_btn_start, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.startSport(0);
                    }
                })
                .show();
    }

    private void showEditLastSportTypeDialog() {
        new BiciAlertDialogBuilder(getContext())
                .setTitle(R.string.sport_dialog_sport_type_tips_title)
                .setMessage(R.string.sport_dialog_sport_type_tips_content)
                .setPositiveButton(R.string.dialog_btn_ok, null)
                .show();
    }

    private void showTooLongIntervalDialogIfNeed(final Workout lastWorkout) {
        boolean tooLongDistance;
        boolean tooLongInterval;
        // tooLongDistance means distance / 1000 > 1000. tooLongInterval converts ms since the end
        // time into days and compares with 7: an end 8 days ago gives 691200000 ms, 8.0 days, so
        // true. When both hold, the distance message wins. When neither holds, the last workout
        // resumes with no prompt.
        tooLongDistance = (lastWorkout.getDistance() / 1000.0) > 1000.0;
        tooLongInterval = ((System.currentTimeMillis() - lastWorkout.getEndTime()) / 1000.0 / 60.0 / 60.0 / 24.0) > 7.0;
        if (tooLongDistance || tooLongInterval) {
            String message = "";
            if (tooLongDistance) {
                message = getString(R.string.sport_dialog_continue_content_2);
            } else if (tooLongInterval) {
                message = getString(R.string.sport_dialog_continue_content_3);
            }
            new BiciAlertDialogBuilder(getContext())
                    .setTitle(R.string.sport_dialog_continue_title_again)
                    .setMessage(message)
                    .setNegativeButton(R.string.sport_dialog_continue_btn_goon_last, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            presenter.startSport(lastWorkout.getId());
                        }
                    })
                    .setPositiveButton(R.string.sport_dialog_continue_btn_start, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            presenter.startSport(0);
                        }
                    })
                    .show();
        } else {
            presenter.startSport(lastWorkout.getId());
        }
    }

    private void showStopWorkoutDialog() {
        StringBuilder builder = new StringBuilder();
        String title = getString(R.string.sport_dialog_stop_title);
        String message = getString(R.string.sport_dialog_stop_content_1);
        // Without a point the message is filled with 0 and a zero duration. The content_2 text is
        // added when there is no point or the distance is negative, and content_3 is always added.
        // Html.fromHtml lets these strings carry markup.
        if (displayPoint == null) {
            message = MessageFormat.format(message, 0, DateUtil.format(0L, 2));
        } else {
            message = MessageFormat.format(message, displayPoint.getDistance() / 1000.0, DateUtil.format(displayPoint.getDuration() * 1000L, 2));
        }
        builder.append(message);
        if (displayPoint == null || displayPoint.getDistance() < 0) {
            builder.append(getString(R.string.sport_dialog_stop_content_2));
        }
        builder.append(getString(R.string.sport_dialog_stop_content_3));
        new BiciAlertDialogBuilder(getContext())
                .setTitle(title)
                .setMessage(Html.fromHtml(builder.toString()))
                .setPositiveButton(R.string.sport_dialog_stop_btn_stop, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the stop button stops the sport. The continue button's empty
                        // listener relies on AlertDialog closing itself on any button press.
                        dialog.dismiss();
                        presenter.stopSport();
                    }
                })
                .setNegativeButton(R.string.sport_dialog_stop_btn_goon, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }

    private void showSportTypePopWindow(View v) {
        // Built with the presenter's current type so the drop-down starts from it. Choosing a type
        // asks the presenter to switch, then shows a tips dialog or toast for that type.
        SportTypeSwitch switcher = new SportTypeSwitch(getContext(), presenter.getSportType(), 1);
        switcher.setOnSportTypeSwitchListener(new SportTypeSwitch.OnSportTypeSwitchListener() {

            @Override
            public void onSwitch(int sportType) {
                presenter.switchSportType(sportType);
                showSportTypeTips(sportType);
            }
        });
        switcher.showAsDropDown(v);
    }

    public void showSportTypeTips(final int sportType) {
        // Types 8 and 0 get a dialog while their show-tips flag is still set; every other type,
        // and those two once their flag is cleared, get a toast.
        if ((sportType == 8 && SharedManager.getInstance().isNeedShowTrainingTips())
                || (sportType == 0 && SharedManager.getInstance().isNeedShowOtherSportTips())) {
            showSportTypeTipsDialog(sportType);
        } else {
            showSportTypeTipsToast(sportType);
        }
    }

    private void showSportTypeTipsDialog(final int sportType) {
        String content = "";
        if (sportType == 8) {
            content = getString(R.string.sport_dialog_training_tips);
        } else if (sportType == 0) {
            content = getString(R.string.sport_dialog_other_sport_tips);
        }
        new BiciAlertDialogBuilder(getContext())
                .setTitle(R.string.dialog_prompt)
                .setMessage(Html.fromHtml(content))
                .setPositiveButton(R.string.dialog_btn_ok, null)
                .setNegativeButton(R.string.dialog_do_not_prompt, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (sportType == 8) {
                            SharedManager.getInstance().setNeedShowTrainingTips(false);
                        } else if (sportType == 0) {
                            SharedManager.getInstance().setNeedShowOtherSportTips(false);
                        }
                    }
                }).show();
    }

    public void showSportTypeTipsToast(final int sportType) {
        String strToast;
        // The toast names the chosen type; any unlisted type, including 3, is reported as cycling.
        switch (sportType) {
            case 1:
                strToast = getString(R.string.sport_toast_sport_types, getString(R.string.walking));
                break;
            case 2:
                strToast = getString(R.string.sport_toast_sport_types, getString(R.string.running));
                break;
            case 0:
                strToast = getString(R.string.sport_toast_sport_types, getString(R.string.other_sport));
                break;
            case 8:
                strToast = getString(R.string.sport_toast_sport_types, getString(R.string.training));
                break;
            case 5:
                strToast = getString(R.string.sport_toast_sport_types, getString(R.string.swimming));
                break;
            case 6:
                strToast = getString(R.string.sport_toast_sport_types, getString(R.string.skiing));
                break;
            default:
                strToast = getString(R.string.sport_toast_sport_types, getString(R.string.cycling));
                break;
        }
        App.getContext().showMessage(strToast);
    }

    public void showConnectBleDeviceDialog() {
        // The connect button opens the smart-device screen; the other button just closes the
        // dialog.
        new BiciAlertDialogBuilder(getContext())
                .setTitle(R.string.sport_dialog_connect_ble_title)
                .setMessage(R.string.sport_dialog_connect_ble_content)
                .setPositiveButton(R.string.sport_dialog_connect_ble_btn_connect, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        startActivity(new Intent(getContext(), SmartDeviceActivity.class));
                    }
                })
                .setNegativeButton(R.string.dialog_btn_ok, null)
                .show();
    }

    public void showLocatedFailedDialog() {
        // A new dialog is built only when none is currently showing. Both buttons reset
        // startLocateTime to -1, so the timeout check in updateUI stops firing until sport state 1
        // starts the timer again.
        if(locatedFailedDialog == null || !locatedFailedDialog.isShowing()) {
            locatedFailedDialog = new BiciAlertDialogBuilder(getContext())
                    .setTitle(R.string.sport_gps_located_failed_title)
                    .setMessage(R.string.sport_gps_located_failed)
                    .setPositiveButton(R.string.dialog_btn_goto_setting, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startLocateTime = -1;
                            Activity activity = getActivity();
                            if (activity != null) {
                                IntentUtils.gotoWebBrowser(activity, "http://www.sportapp.example/document/299/", null);
                            }
                        }
                    })
                    .setNegativeButton(R.string.dialog_btn_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startLocateTime = -1;
                        }
                    })
                    .show();
        }
    }

    public void cancelLocatedFailedDialog() {
        // The reference is dropped as well, so the next failure builds a fresh dialog.
        if (locatedFailedDialog != null) {
            if (locatedFailedDialog.isShowing()) {
                locatedFailedDialog.cancel();
            }
            locatedFailedDialog = null;
        }
    }

    private void updateUI(DisplayPoint displayPoint) {
        // The point is stored before any branching so that other screens and dialogs see the
        // latest one. In training mode only the label changes, chosen by sport state 17 or 18.
        this.displayPoint = displayPoint;
        sportDashboard.refreshData(displayPoint);
        if (isTrainingMode()) {
            switch (displayPoint.getSportState()) {
                case 17:
                    infoView.setText(R.string.sport_lable_training);
                    break;
                case 18:
                    infoView.setText(R.string.sport_label_auto_pause);
                    break;
                default:
                    infoView.setText(R.string.sport_lable_training_mode);
            }
        } else {
            switch (displayPoint.getSportState()) {
                case 16:
                    infoView.setText(R.string.sport_label_gps_searching);
                    // This runs on every searching update, so the indicator stays on while the fix
                    // is missing.
                    showSearchGps();
                    long curTime = System.currentTimeMillis();
                    // no location fix within 30 seconds after start
                    if(startLocateTime > 0 && (curTime - startLocateTime) > 30000L) {
                        showLocatedFailedDialog();
                    }
                    break;
                case 17:
                    infoView.setText(R.string.sport_label_sporting);
                    // -1 disables the timeout, which requires startLocateTime > 0. The search
                    // indicator and any failure dialog are cleared, and the accuracy is shown.
                    startLocateTime = -1;
                    cancelSearchGps();
                    cancelLocatedFailedDialog();
                    showGpsStatus(displayPoint.getAccuracy());
                    break;
                case 18:
                    infoView.setText(R.string.sport_label_auto_pause);
                    startLocateTime = -1;
                    cancelSearchGps();
                    cancelLocatedFailedDialog();
                    showGpsStatus(displayPoint.getAccuracy());
                    break;
                default:
                    // Any other sport state falls back to the app name label.
                    infoView.setText(R.string.app_name);
            }
        }
    }

    private void showSearchGps() {
        sportDashboard.setGpsSearchStatus(true);
    }

    private void cancelSearchGps() {
        sportDashboard.setGpsSearchStatus(false);
    }

    private void showGpsStatus(float accuracy) {
        sportDashboard.setGpsState(accuracy);
    }

    private void resetGpsStatus() {
        sportDashboard.resetGpsState();
    }

    private void initSoundManager() {
        // Built on the application context, so the pool is not tied to the activity. initView runs
        // once per cached view, so only one pool exists until onDestroy releases it.
        soundPoolMgr = new SoundPoolMgr(App.getContext());
    }

    private void releaseSoundManager() {
        if (soundPoolMgr != null) {
            soundPoolMgr.release();
            soundPoolMgr = null;
        }
    }

}
