/*
 * Runs the sport screen: a map fragment sits under a map-control fragment and a dashboard
 * fragment, and during a sport the screen can switch to a floating window or to picture-in-picture
 * when the user leaves or presses back. onCreate finds or adds the control and dashboard
 * fragments. Each onResume checks the sport permissions and only then builds the map, which is
 * handed to the control fragment through attachMap. enterFloatPipMode chooses between system
 * picture-in-picture of the map and an EasyFloat window. In the window, a FloatPipController fills
 * three data views from RemoteServiceManager display points. The floatMode flag, the float tag and
 * the current controller are shared between the activity and the float callbacks.
 */
package im.xingzhe.activity.sport;

import app.permission.BackgroundStartPermission;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.PictureInPictureParams;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.util.Log;
import android.util.Rational;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.AppOpsManagerCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.amap.api.maps.model.LatLng;
import com.lzf.easyfloat.EasyFloat;
import com.lzf.easyfloat.anim.AppFloatDefaultAnimator;
import com.lzf.easyfloat.enums.ShowPattern;
import com.lzf.easyfloat.enums.SidePattern;
import com.lzf.easyfloat.interfaces.OnFloatCallbacks;
import com.lzf.easyfloat.interfaces.OnPermissionResult;
import com.lzf.easyfloat.permission.PermissionUtils;
import com.lzf.easyfloat.permission.rom.MiuiUtils;

import org.jetbrains.annotations.NotNull;

import im.xingzhe.App;
import im.xingzhe.AppLifecycleMonitor;
import im.xingzhe.R;
import im.xingzhe.activity.BaseActivity;
import im.xingzhe.activity.bike.bean.Place;
import im.xingzhe.calc.data.DisplayPoint;
import im.xingzhe.calc.manager.RemoteServiceManager;
import im.xingzhe.device.sgdevcie.tool.PermissionConstants;
import im.xingzhe.fragment.BaseMapFragment;
import im.xingzhe.fragment.amap.AMapMapFragment;
import im.xingzhe.guide.GuideHelper;
import im.xingzhe.guide.sport.SportGuideFragment;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.manager.RemoteSharedPreference;
import im.xingzhe.model.database.ProPerms;
import im.xingzhe.model.sport.ISportItem;
import im.xingzhe.model.sport.SportDigitalItem;
import im.xingzhe.model.sport.SportMainDigitalItem;
import im.xingzhe.model.sport.WatchFacesCache;
import im.xingzhe.mvp.view.sport.MapControlFragment;
import im.xingzhe.mvp.view.sport.SportDashboardFragment;
import im.xingzhe.mvp.view.sport.SportMapHost;
import im.xingzhe.mvvm.base.IPermissionInspector;
import im.xingzhe.util.CoordinateTransform;
import im.xingzhe.util.PermissionHelper;
import im.xingzhe.util.RomDetector;
import im.xingzhe.util.map.MapFragmentConfiguration;
import im.xingzhe.util.map.MapUtils;
import im.xingzhe.util.ui.StatusBarUtil;
import im.xingzhe.view.BiciAlertDialogBuilder;
import im.xingzhe.view.sport.AbsSportItemView;

import dialog.DialogView;

import java.util.ArrayList;

public class SportActivity extends BaseActivity implements DialogView {
    /**
     * Intent extras read in onCreate: map auto-centering (default true), an id passed to
     * MapControlFragment (default 0), whether the dashboard starts on page 4, and a Place for the
     * control fragment.
     */
    public static final String EXTRA_AUTO_CENTER = "center_my_loc";
    public static final String EXTRA_DORRORIX_ID = "dorrorix_id";
    public static final String EXTRA_COLLAPSED = "collapsed_dashboard";
    public static final String EXTRA_CAR_SHOP = "car-shop";

    /**
     * Common模式下指南针悬浮在地图顶部80dp的地方
     */
    public static final int COMPASS_MARGIN_NORMAL = 80;
    /**
     * 用户SOS状态下指南针悬浮在地图顶部126dp的地方
     */
    public static final int COMPASS_MARGIN_SOS = 126;

    /**
     * Fragment tags used to find fragments restored after recreation; mapTag is also used as the
     * log tag.
     */
    private static final String mapTag = "map";
    private static final String mapControlTag = "mapControl";
    private static final String dashboardTag = "sportDashboard";

    /**
     * Created lazily by getReturnData.
     */
    private Intent returnData;

    private FrameLayout contentContainer;

    /**
     * Set in onCreate, before onResume can reach attachMapFragment, which calls attachMap on it.
     */
    private SportMapHost mapControlFragment;
    private SportDashboardFragment dashboardFragment;
    private BaseMapFragment mapFragment;

    /**
     * Snapshot of isSporting taken in onCreate; it decides whether a newly built map draws the
     * location.
     */
    private boolean sporting;
    /**
     * Set once the map is attached, so later onResume calls skip attachMapFragment's work.
     */
    private boolean mapAttached = false;

    /**
     * Static, so it is shared by every instance; enterFloatMode appends the sport type when the
     * sport changes.
     */
    private static String sportFloatTag = "SPORT_FLOAT_TAG_";


    //悬浮窗
    private boolean floatMode = false;
    /**
     * Built once by showPermissionDialog and reused on later resumes.
     */
    private AlertDialog permissionDialog = null;
    private AlertDialog overlayPermissionDialog;
    /**
     * Sport type the float was built for, defaulting to 3; enterFloatMode compares it with the
     * stored value to decide whether to rebuild the float.
     */
    private int sportType = RemoteSharedPreference.getInstance().getInt("key_sport_type", 3);

    /**
     * 请求后台位置权限
     */
    private void requestBackgroundLocationIfNeed() {
        // Separate background location permission only exists from Android Q, so older versions
        // return at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return;
        }
        long lastRequestDate = AppPreferences.getInstance().getLong("key_last_request_background_location_date", 0);
        // The window is 7 * 24 * 60 * 60 * 1000 = 604,800,000 ms, so the request is made at most
        // once a week; the L suffix keeps the product from overflowing int.
        if (System.currentTimeMillis() - lastRequestDate >= 7 * 24 * 60 * 60 * 1000L ) {
            checkAndRequestPermissionsWithRationale(PermissionConstants.PERMISSIONS_RECORD_BACKGROUND_LOCATION_Q, new IPermissionInspector.PermissionRationaleCallback() {
                @Override
                public void onRequestRationale(@Nullable IPermissionInspector.PermissionRationaleConfirmCallback callback) {
                    // Confirms the rationale at once, so no explanation is shown before the system
                    // prompt.
                    callback.onRequestRationaleConfirmed();
                }

                @Override
                public void onUnShowRationale() {
                }
            });
            // The time is stored right after the request starts, whatever the user answers, so a
            // denial also waits a week.
            AppPreferences.getInstance().setValue("key_last_request_background_location_date", System.currentTimeMillis());
        }
    }


    /**
     * Binds one floating-window view to live sport data: the constructor binds the views and
     * registers a point listener, and destroy unregisters it; one controller is kept per float
     * view.
     */
    public class FloatPipController {

        private RemoteServiceManager.DisplayPointChangedListener pointListener;

        public FloatPipController(View view) {
            ImageView img_resume = view.findViewById(R.id.img_resume);
            img_resume.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears the float enable setting, so leaving the screen later does not reopen
                    // the float, then returns to the app.
                    RemoteSharedPreference.getInstance().setValue("sport_float_pip_enable", Boolean.FALSE);
                    turnOffFloatMode();
                }
            });
            LinearLayout item_container = view.findViewById(R.id.sport_item_container);
            ArrayList<AbsSportItemView> sportItems = new ArrayList<>();
            // Collects the AbsSportItemView descendants depth-first, in layout order, so index i
            // matches the i-th data item below.
            getSportItemView(item_container, sportItems);

            // Re-read so the items match the sport type currently stored, not the one seen when
            // the activity was created.
            sportType = RemoteSharedPreference.getInstance().getInt("key_sport_type", 3);
            // Three data items; the first one depends on whether the sport type is 2, and item i
            // is bound to view i further down.
            final ISportItem[] sportItems1 = {
                    sportType == 2 ? new SportMainDigitalItem(WatchFacesCache.getSportContext(), 8) :
                            new SportMainDigitalItem(WatchFacesCache.getSportContext(), 1),
                    new SportDigitalItem(WatchFacesCache.getSportContext(), 0),
                    new SportDigitalItem(WatchFacesCache.getSportContext(), 5)
            };

            if (pointListener != null){
                RemoteServiceManager.getInstance().unregisterDisplayPointChangedListener(pointListener);
            }
            pointListener = new RemoteServiceManager.DisplayPointChangedListener() {
                @Override
                public boolean isNeedBackgroundDisplay() {
                    return true;
                }

                @Override
                public void onPointChanged(final DisplayPoint point) {
                    // Points may arrive off the main thread, so view updates are posted to the UI
                    // thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            for (ISportItem item : sportItems1) {
                                item.update(point, true);
                            }
                        }
                    });
                }
            };
            // The listener is registered before the view count check, so it stays registered until
            // destroy even when no views are bound.
            RemoteServiceManager.getInstance().registerDisplayPointChangedListener(pointListener);
            // Binding is done only when the layout gives exactly three item views, matching the
            // three data items.
            if (3 != sportItems.size()) {
                return;
            }

            for (int i = 0; i < 3; i++) {
                // Each view is prepared before it is bound to its item.
                sportItems.get(i).prepareView();
                sportItems.get(i).bind(sportItems1[i]);
            }
        }

        public void onResume() {
            // Called from the float show callback so the service keeps dispatching points while
            // the app is in the background.
            RemoteServiceManager.getInstance().requestDispatchInBackground(true);
        }

        public void onPause() {
        }

        public void destroy() {
            // Nulling the field makes a second destroy call do nothing.
            if (pointListener != null) {
                RemoteServiceManager.getInstance().unregisterDisplayPointChangedListener(pointListener);
                pointListener = null;
            }
        }
    }


    /**
     * The static accessors below let the float callbacks in enterFloatMode read and write this
     * activity's float state.
     */
    static String getFloatTag() {
        return sportFloatTag;
    }

    private FloatPipController floatPipController;

    static FloatPipController getFloatPipController(SportActivity sportActivity){
        return sportActivity.floatPipController;
    }
    static int getSportType(SportActivity sportActivity){
        return sportActivity.sportType;
    }
    static void setFloatPipController(SportActivity sportActivity, FloatPipController floatPipController){
        sportActivity.floatPipController = floatPipController;
    }

    static void setFloatMode(SportActivity sportActivity, boolean floatMode){
        sportActivity.floatMode = floatMode;
    }

    static void setSportType(SportActivity sportActivity, int sportType){
        sportActivity.sportType = sportType;
    }

    private boolean hasPipFeature() {
        // Returns false when there is no activity, and otherwise reports whether the device
        // declares the picture-in-picture feature.
        if (getActivity() == null) {
            return false;
        }
        if (getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)) {
            //The devices supports PiP

            return true;
        }

        return false;
    }


    private boolean isPipOpAllowed() {
        if (getActivity() == null) {
            return false;
        }
        // noteOpNoThrow records the app-op check and returns its mode; only MODE_ALLOWED counts as
        // permitted, and ignored or errored modes give false.
        return (AppOpsManagerCompat.noteOpNoThrow(getActivity(), AppOpsManager.OPSTR_PICTURE_IN_PICTURE,
                Process.myUid(), getActivity().getPackageName())
                == AppOpsManager.MODE_ALLOWED);
    }

    private boolean isPipAvailable() {
        // All three checks must pass: float support, the app-op, and then the device feature.
        if (!isFloatSupported()) {
            return false;
        }
        if (!isPipOpAllowed()) {
            return false;
        }
        if (!hasPipFeature()) {
            return false;
        }
        return true;
    }

    private boolean isFloatSupported() {

        return true;
    }

    /**
     * Runs on every onResume; with permissions granted it initialises the managers once, shows the
     * guide if needed and attaches the map on the UI thread, otherwise it asks.
     */
    private void initSportIfPermitted() {
        if (PermissionHelper.getInstance().checkPermission(this, PermissionHelper.getSportPermissions())) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!App.isManagersInit) {
                        App.getContext().initManagersWithPermissions();
                    }
                    GuideHelper.showGuideIfNeed(SportActivity.this, SportGuideFragment.class, R.id.sport_guide);
                    attachMapFragment();
                }
            });
        } else {
            showPermissionDialog();
        }
    }


    private void attachMapFragment() {
        // Returns at once if a map is already attached; a map fragment restored by tag in onCreate
        // is reused, and only the attachMap step below runs.
        if (mapAttached) {
            return;
        }

        if (null == mapFragment) {
            int tileType = AppPreferences.getInstance().getInt("map_choose_tile", 0);
            // 眼睛黄过期显示常规地图
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            int mapType = AppPreferences.getInstance().getInt("map_choose_type_", 1);
            Log.d(mapTag, "Type: " + mapType);
            int compassMargin;
            // A user status of 1 puts the compass 126 dp from the top instead of 80.
            if (AppPreferences.getInstance().getUserStatus() == 1) {
                compassMargin = COMPASS_MARGIN_SOS;
            } else {
                compassMargin = COMPASS_MARGIN_NORMAL;
            }

            MapFragmentConfiguration mapFragmentConfiguration = new MapFragmentConfiguration();
            mapFragmentConfiguration.setDrawLocation(sporting);
            mapFragmentConfiguration.setZoomLevel(17f);
            mapFragmentConfiguration.setLocationMode(2);
            ProPerms proPerms;
            // Tile types above 999 fall back to 0 once the ProPerms end time has passed; for
            // example, 1001 with an end time in the past becomes 0, and with no ProPerms record
            // the type is kept.
            if (tileType > 999 && (proPerms = ProPerms.getProPerms()) != null && proPerms.getTimeEnd() < System.currentTimeMillis()) {
                tileType = 0;
            }
            mapFragmentConfiguration.setTileType(tileType);
            mapFragmentConfiguration.setCompassMargin(compassMargin);
            mapFragmentConfiguration.setEnableCompass(false);
            mapFragmentConfiguration.setEnableScaleBar(false);

            Log.d(mapTag, "AMapMapFragment: " + mapType);
            // The last known location is converted with earth2Common and used as the starting map
            // center.
            LatLng startPoint = CoordinateTransform.earth2Common(MapUtils.getNotNullLastLocation());
            mapFragmentConfiguration.setLat(startPoint.latitude);
            mapFragmentConfiguration.setLng(startPoint.longitude);
            mapFragment = AMapMapFragment.newInstance(mapFragmentConfiguration);
            Log.d(mapTag, mapFragment.getClass().getName());
            transaction.setCustomAnimations(R.anim.anim_fade_in,
                    R.anim.anim_fade_out);
            transaction.add(R.id.map_container, mapFragment, mapTag);
            // commitAllowingStateLoss does not throw when the activity state has already been
            // saved, which can happen when this runs from a permission callback.
            transaction.commitAllowingStateLoss();
        }

        // The transaction runs later, but the instance is handed to the control fragment at once.
        mapControlFragment.attachMap(mapFragment);
        mapAttached = true;
    }

    private void showPermissionDialog() {
        if (permissionDialog == null) {
            permissionDialog = new BiciAlertDialogBuilder(this)
                    .setTitle(getString(R.string.permission_request_permission_tips))
                    .setMessage(getResources().getString(R.string.permission_sport_need_loacation))
                    .setCancelable(true)
                    .setPositiveButton(R.string.dialog_btn_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestSportPermissions();
                        }
                    })
                    .setNegativeButton(R.string.skip, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).create();
        }

        // The isShowing check stops a second copy from stacking on repeated resumes, and
        // isFinishing stops showing on a closing activity.
        if (!permissionDialog.isShowing() && !isFinishing()) {
            permissionDialog.show();
        }

    }

    /**
     * Asks for the sport permissions; on grant it does the same work as initSportIfPermitted, but
     * shows the guide before initialising the managers.
     */
    private void requestSportPermissions() {
        PermissionHelper.getInstance().setPermissions(PermissionHelper.getSportPermissions())
                .permissionRequestEachCombined(this, new PermissionHelper.PermissionCallback() {
                    @Override
                    public void deny() {
                        App.getContext().showMessage(R.string.sport_gps_permission_title);
                    }

                    @Override
                    public void granted() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                GuideHelper.showGuideIfNeed(SportActivity.this, SportGuideFragment.class, R.id.sport_guide);
                                if (!App.isManagersInit) {
                                    App.getContext().initManagersWithPermissions();
                                }
                                attachMapFragment();
                            }
                        });
                    }
                });
    }


    private void bringControlsToFront() {
        // Restores the z-order after picture-in-picture, with the control container and the guide
        // over the map, then asks for the visible map area again.
        contentContainer.bringChildToFront(findViewById(R.id.map_control_container));
        contentContainer.bringChildToFront(findViewById(R.id.sport_guide));

        sendMessage(R.id.msg_map_request_map_area);
    }

    void adjustMapForPip() {
        // In picture-in-picture only the map is shown, so it is raised and its visible area set to
        // the whole decor view before re-centering.
        contentContainer.bringChildToFront(findViewById(R.id.map_container));
        if (mapFragment != null) {
            mapFragment.adjustShowArea(0, 0, getWindow().getDecorView().getMeasuredWidth(),
                    getWindow().getDecorView().getMeasuredHeight(), false, false);
            mapFragment.moveToCenter(-1);
        }
    }

    public boolean canEnterPiPMode() {
        // Unlike isPipOpAllowed, checkOpNoThrow only reads the app-op mode without recording an
        // access.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)) {
            return false;
        }
        AppOpsManager appOpsManager = (AppOpsManager) getApplicationContext()
                .getSystemService(Context.APP_OPS_SERVICE);
        boolean noOp =
                appOpsManager.checkOpNoThrow(
                        AppOpsManager.OPSTR_PICTURE_IN_PICTURE,
                        Process.myUid(),
                        getPackageName()) == AppOpsManager.MODE_ALLOWED;

        return noOp;
    }

    public void checkMiui() {
        // When RomDetector matches that ROM and background starts are not allowed, shows a hint
        // and opens the ROM's permission page through MiuiUtils.
        if (RomDetector.check("MIUI") && !BackgroundStartPermission.canBackgroundStart(getApplicationContext())) {
            toast("无法唤起云骑，请开启【后台弹出界面】权限");
            MiuiUtils.applyMiuiPermission(getApplicationContext());
        }
    }

    public void turnOffFloatMode() {
        try {
            // Hides rather than dismisses, so the float view and its controller survive; the hide
            // callback calls the controller's onPause.
            EasyFloat.hideAppFloat(sportFloatTag);
            floatMode = false;
            AppLifecycleMonitor.moveToFront(getApplicationContext());
            // One second after asking to come to the front, it checks that the top activity's
            // class name contains "SportActivity"; if not, it shows a hint about the background
            // pop-up permission.
            App.getContext().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (AppLifecycleMonitor.get().getTopActivity() == null ||
                            !AppLifecycleMonitor.get().getTopActivity().getComponentName().getClassName().contains("SportActivity")) {
                            toast("无法唤起云骑，请查看是否开启【后台弹出界面】权限");
                        }
                    } catch (Exception e) {
                        Log.e("SportActivity", "Error checking activity state", e);
                    }
                }
            }, 1000);

        } catch (Exception e) {
            Log.e("SportActivity", "Error in turnOffFloatMode", e);
            // floatMode is cleared even when hiding fails, so later back presses do not treat the
            // screen as floating.
            floatMode = false;
        }
    }


    public void enterFloatMode() {
        // Returns if a float with the current tag is already visible, so a repeat call does not
        // build a second one.
        if (EasyFloat.appFloatIsShow(sportFloatTag)) {
            return;
        }
        // 运动切换时更新浮窗
        if (RemoteSharedPreference.getInstance().getInt("key_sport_type", 3) != sportType) {
            // When the sport type has changed, the old float is dismissed and the tag gains the
            // new type as a suffix, so a new float with new items is built; for example,
            // "SPORT_FLOAT_TAG_" with type 2 becomes "SPORT_FLOAT_TAG_2".
            EasyFloat.dismissAppFloat(sportFloatTag);
            sportType = RemoteSharedPreference.getInstance().getInt("key_sport_type", 3);
            sportFloatTag = sportFloatTag + sportType;
        }

        EasyFloat.with(this)
                .setLayout(R.layout.layout_float_sport)
                .setShowPattern(ShowPattern.ALL_TIME)
                .setSidePattern(SidePattern.RESULT_HORIZONTAL)
                .setTag(sportFloatTag)
                .setDragEnable(true)
                .hasEditText(false)
                .setGravity(Gravity.END | Gravity.CENTER_VERTICAL, 0, 200)
                .setAppFloatAnimator(new AppFloatDefaultAnimator())
                .setFilter(SportActivity.class)
                .registerCallbacks(new OnFloatCallbacks() {
                    // Holds the controller made for this float instance, so dismiss destroys its
                    // own controller.
                    private FloatPipController boundController;

                    @Override
                    public void createdResult(boolean isCreated, @Nullable String msg, @Nullable View view) {
                        if (!isCreated || view == null) {
                            // If creation failed or gave no view, it shows whatever float is
                            // registered under the current tag.
                            EasyFloat.showAppFloat(SportActivity.getFloatTag());
                        } else {
                            if (getFloatPipController(SportActivity.this) != null) {
                                // The previous controller is destroyed first so its point listener
                                // is unregistered before it is replaced.
                                getFloatPipController(SportActivity.this).destroy();
                            }
                            boundController = new FloatPipController(view);
                            setFloatPipController(SportActivity.this, boundController);
                        }
                    }

                    @Override
                    public void dragEnd(@NotNull View view) {

                    }

                    @Override
                    public void dismiss() {
                        if (boundController != null) {
                            boundController.destroy();
                        }
                    }

                    @Override
                    public void hide(@NotNull View view) {
                        if (getFloatPipController(SportActivity.this) != null) {
                            getFloatPipController(SportActivity.this).onPause();
                        }
                    }

                    @Override
                    public void show(@NotNull View view) {
                        // floatMode turns true only when the float is actually shown, not when it
                        // is requested.
                        setFloatMode(SportActivity.this, true);
                        if (getFloatPipController(SportActivity.this) != null) {
                            getFloatPipController(SportActivity.this).onResume();
                        }
                    }

                    @Override
                    public void touchEvent(@NotNull View view, @NotNull MotionEvent motionEvent) {

                    }

                    @Override
                    public void drag(@NotNull View view, @NotNull MotionEvent motionEvent) {

                    }
                })
                .show();
    }

    /**
     * Returns true only when system picture-in-picture of the map is entered; opening the float
     * window or doing nothing both return false, so onBackPressed still finishes in those cases.
     */
    public boolean enterFloatPipMode() {
        RemoteSharedPreference instance = RemoteSharedPreference.getInstance();
        if (instance.isFloatPipEnable()) {

            // Without the picture-in-picture feature, the float window is used even if the map
            // picture-in-picture setting is on.
            if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)) {
                //The devices supports PiP
                if (instance.isFloatPipMapEnable()) {
                    enterPipMode(this);
                    return true;
                } else {
                    enterFloatMode();
                }
            } else {
                enterFloatMode();
            }
        }
        return false;

    }

    public void enterPipMode(Activity activity) {
        if (!canEnterPiPMode()) {
            toast("无法开启画中画模式");
            return;
        }
        PictureInPictureParams.Builder builder = new PictureInPictureParams.Builder();
        //获取尺寸失败
        Rational rational;
        // Uses the map view's width:height as the window shape, and falls back to 9:16 when there
        // is no map view or it has not been laid out (width 0).
        if (mapFragment == null || mapFragment.getView() == null || mapFragment.getView().getWidth() <= 0) {
            rational = new Rational(9, 16);
        } else {
            rational = new Rational(mapFragment.getView().getWidth(), mapFragment.getView().getHeight());
        }

        builder.setAspectRatio(rational);
        activity.enterPictureInPictureMode(builder.build());

    }


    @Override
    protected boolean registerMessageEvent() {
        return true;
    }

    @Override
    public void onUserLeaveHint() {
        // While a sport runs and nothing is floating yet, leaving the app opens the float or
        // picture-in-picture; otherwise an open float is closed, unless a sport runs and the float
        // setting is off.
        if (!isInFloatPipMode() && RemoteServiceManager.getInstance().isSporting()) {
            enterFloatPipMode();
        } else {
            if (!RemoteServiceManager.getInstance().isSporting() ||
                    RemoteSharedPreference.getInstance().isFloatPipEnable()) {
                if (floatMode) {
                    turnOffFloatMode();
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lays content behind the system bars; the immersive call below makes the status bar
        // transparent.
        configureEdgeToEdge(true, false, false, false, false);
        setContentView(R.layout.activity_sport);
        StatusBarUtil.immersive(this, Color.TRANSPARENT);
        contentContainer = findViewById(R.id.sport_content);

        FragmentManager fragmentManager = this.getSupportFragmentManager();
        // After recreation, the fragments are restored by tag, so new ones are added only when
        // missing.
        mapControlFragment = (SportMapHost) fragmentManager.findFragmentByTag(mapControlTag);
        dashboardFragment = (SportDashboardFragment) fragmentManager.findFragmentByTag(dashboardTag);
        mapFragment = (BaseMapFragment) fragmentManager.findFragmentByTag(mapTag);

        int tileType = AppPreferences.getInstance().getInt("map_choose_tile", 0);
        // Any tile type other than 0 or 1 is treated as 0 here; for example, 1001 gives 0 and so
        // darkModel is true. If darkMode fails, a shadowed status bar is used instead.
        tileType = (tileType == 1 || tileType == 0) ? tileType : 0;
        // 状态栏字体颜色
        boolean darkModel = (tileType != 1);
        if (!StatusBarUtil.darkMode(this, darkModel)) {
            StatusBarUtil.shadowStatusBar(this, darkModel);
        }

        sporting = RemoteServiceManager.getInstance().isSporting();
        if (sporting) {
            // A location flush is requested only while a sport is running.
            RemoteServiceManager.getInstance().flushLocation();
        }
        boolean autoCenterMap = getIntent().getBooleanExtra(EXTRA_AUTO_CENTER, true);
        long dorrorixId = getIntent().getLongExtra(EXTRA_DORRORIX_ID, 0);
        boolean collapsedDashboard = getIntent().getBooleanExtra(EXTRA_COLLAPSED, false);
        Place place = getIntent().getParcelableExtra(EXTRA_CAR_SHOP);


        FragmentTransaction transaction = fragmentManager.beginTransaction();

        if (mapControlFragment == null) {
            // The current display point is passed only while a sport is running.
            MapControlFragment mapControl = MapControlFragment.newInstance(tileType,
                    sporting ? RemoteServiceManager.getInstance().getDisplayPoint() : null,
                    dorrorixId,
                    autoCenterMap,
                    place);
            // The literal matches mapControlTag, so findFragmentByTag finds this fragment after
            // recreation.
            transaction.add(R.id.map_control_container, mapControl, "mapControl");
            mapControlFragment = mapControl;
        }

        if (dashboardFragment == null) {
            // 显示抽屉页
            int currentPage;

            // Starting dashboard page: 4 when the collapsed extra is set, 3 when the guide still
            // has to be shown, otherwise 5.
            if (collapsedDashboard) {
                currentPage = 4;
            } else if (GuideHelper.shouldShowGuideView(SportGuideFragment.class)) {
                currentPage = 3;
            } else {
                currentPage = 5;
            }

            SportDashboardFragment fragment = SportDashboardFragment.newInstance(currentPage, autoCenterMap);
            transaction.add(R.id.map_control_container, fragment, dashboardTag);
            dashboardFragment = fragment;

        }

        transaction.commit();


        // Runs on every create, including when both fragments were restored, linking dashboard
        // scrolling to the control fragment.
        dashboardFragment.addScrollCallback(mapControlFragment);
    }

    @Override
    public boolean onMessage(int msgId, int arg1, int arg2, Object object, Bundle data) {
        if (msgId == R.id.sport_settings_pip_enable) {
            // Only a Boolean payload toggles the float; other payloads are ignored, and every
            // message is still passed on to super.
            if (object instanceof Boolean) {
                if ((Boolean) object) {
                    enterFloatPipMode();
                    Log.d("FloatPipMode", "enterFloatPipMode");
                } else {
                    turnOffFloatMode();
                    Log.d("FloatPipMode", "turnOffFloatMode");
                }
            }
        }
        return super.onMessage(msgId, arg1, arg2, object, data);
    }

    @Override
    public void finish() {
        super.finish();
        // The exit animation is set right after finish so the screen slides down.
        overridePendingTransition(R.anim.anim_none, R.anim.slide_down_fade_out);
    }

    public BaseMapFragment getMapFragment() {
        return mapFragment;
    }

    @Override
    protected void onDestroy() {
        // The map is detached from the control fragment before super.onDestroy; any exception is
        // logged, and the finally block makes sure super still runs.
        try {
            if (mapControlFragment != null) {
                mapControlFragment.detachMap();
                mapControlFragment = null;
            }
            mapFragment = null;
        } catch (Exception e) {
            Log.e("SportActivity", "Error in onDestroy", e);
        } finally {
            super.onDestroy();
        }
    }

    public void switchMapFragment(BaseMapFragment fragment) {
        // Replaces the map under the same tag and updates the field only; it does not call
        // attachMap.
        mapFragment = fragment;
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.map_container, mapFragment, mapTag);
        transaction.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Order on each resume: sport permissions and the map, then the overlay permission, then
        // re-applying tile type 0 when that is the map's current type.
        initSportIfPermitted();
        requestOverlayPermissionIfNeed();
        if (null != mapFragment && mapFragment.getMapTileType() == 0) {
            mapFragment.changeMapTileType(0);
        }
    }

    @Override
    public void onBackPressed() {
        // 拦截系统返回键.
        if (dashboardFragment != null && dashboardFragment.onBackPressed()) {
            return;
        }

        if (mapControlFragment != null && mapControlFragment.onBackPressed()) {
            return;
        }

        // When floating or not sporting, it closes an open float (unless a sport runs with the
        // float setting off) and finishes normally; while sporting and not floating, it tries
        // float or picture-in-picture and stays open only when picture-in-picture was entered.
        if (isInFloatPipMode() || !RemoteServiceManager.getInstance().isSporting()) { //运动显示悬浮窗
            if (RemoteServiceManager.getInstance().isSporting() && !RemoteSharedPreference.getInstance().isFloatPipEnable()) {

            } else {
                if (floatMode) {
                    turnOffFloatMode();
                }
            }


            super.onBackPressed();
        } else {
            if (!enterFloatPipMode()){
                super.onBackPressed();
            }
        }
    }

    public boolean isInFloatPipMode() {
        // The app float counts as floating, as does system picture-in-picture.
        if (floatMode) {
            return true;
        }
        return isInPictureInPictureMode();

    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode);
        // Reads the activity's current state instead of the parameter, raising the controls on
        // exit and filling the screen with the map on entry.
        if (!isInPictureInPictureMode()) {
            bringControlsToFront();
        } else {
            adjustMapForPip();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Configuration changes also come from entering or leaving picture-in-picture, so the same
        // two layouts are applied here.
        if (getActivity() == null) {
            return;
        }
        if (getActivity().isInPictureInPictureMode()) {
            //在画中画模式中
            adjustMapForPip();
            return;
        }
        //离开画中画模式
        bringControlsToFront();
    }

    /**
     * 按需请求悬浮窗权限
     */
    public void requestOverlayPermissionIfNeed() {
        RemoteSharedPreference instance = RemoteSharedPreference.getInstance();
        // Only asks when the float is enabled and the picture-in-picture map is not; the map
        // window needs no overlay permission.
        if (!instance.isFloatPipEnable()) {
            return;
        }
        if (instance.isFloatPipMapEnable()) { //画中画地图时候不算运动显示
            return;
        }

        if (!PermissionUtils.checkPermission(this)) {
            if (isFinishing() || isDestroyed()) {
                return;
            }
            // Skips when a previous overlay dialog is still on screen, so resumes do not stack
            // dialogs.
            if (overlayPermissionDialog != null && overlayPermissionDialog.isShowing()) {
                return;
            }
            overlayPermissionDialog = new BiciAlertDialogBuilder(SportActivity.this)
                    .setMessage("云骑申请开启悬浮窗权限, 开启悬浮窗可大大提高运动稳定性")
                    .setPositiveButton("好的", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            PermissionUtils.requestPermission(SportActivity.this, new OnPermissionResult() {
                                @Override
                                public void permissionResult(boolean isOpen) {
                                    if (!isOpen) {
                                        toast("未授权，无法开启悬浮窗; 开启悬浮窗可大大提高稳定性");
                                    } else {
                                        checkMiui();
                                    }
                                }
                            });
                        }
                    }).show();
        } else {
            // With overlay permission already granted, the ROM background-start check runs on
            // every resume.
            checkMiui();
        }

    }

    public void getSportItemView(ViewGroup rootView, ArrayList<AbsSportItemView> sportItems) {
        // Walks the tree depth-first and does not descend into an AbsSportItemView; for example, a
        // LinearLayout holding two item views and a FrameLayout with a third yields those three,
        // in that order.
        for (int i = 0; i < rootView.getChildCount(); i++) {
            if (rootView.getChildAt(i) instanceof AbsSportItemView) {
                sportItems.add(((AbsSportItemView) rootView.getChildAt(i)));
            } else if (rootView.getChildAt(i) instanceof ViewGroup) {
                ViewGroup view = (ViewGroup) rootView.getChildAt(i);
                getSportItemView(view, sportItems);
            }
        }
    }

    @NonNull
    public Intent getReturnData() {
        // Created on first access and then reused, so callers share one Intent.
        if (returnData == null) {
            returnData = new Intent();
        }
        return returnData;
    }
}
