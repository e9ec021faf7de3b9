/*
 * Acts as the Android application object: it starts the app's SDKs, device sync and account
 * services, tracks the signed-in account, and holds app-wide flags and helpers for screens and
 * services. onCreate runs light setup in every process except the push process, and runs the
 * consent-gated setup in initAfterUserAgree only once the user has agreed, either at once or later
 * through onPrivacyPolicyResult. Sign-in state is shared across threads through signinLock, a
 * version counter and a cookie-clearing depth, so checkSigninUserId, setSigninUser, the cookie
 * hooks and restartAccountServices can detect that an account changed while a read was in flight.
 * Screens call initAppWithUIVisible on launch and exitApp on exit, and the lifecycle listener ties
 * foreground changes to sync and memory release.
 */
package im.xingzhe;

import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.service.notification.NotificationListenerService;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.multidex.MultiDex;

import co.lorvodex.xlink.tools.XLink;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocationClient;
import com.amap.apis.utils.core.api.AMapUtilCoreApi;
import com.bumptech.glide.Glide;
import com.facebook.react.ReactNativeHost;
import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.huawei.agconnect.AGConnectInstance;
import com.huawei.agconnect.AGConnectOptionsBuilder;
import com.kongzue.dialogx.DialogX;
import com.kongzue.dialogx.style.MIUIStyle;
import com.lzf.easyfloat.EasyFloat;
import com.orm.SugarContext;
import com.orm.SugarRecord;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

import app.sync.SelriRelAutoSyncTask;
import app.sync.DefaultAutoSyncTask;

import im.xingzhe.activity.PhoneBindActivity;
import im.xingzhe.calc.data.DisplayPoint;
import im.xingzhe.calc.manager.RemoteServiceManager;
import im.xingzhe.common.cache.CacheManager;
import im.xingzhe.common.messager.MessageCenter;
import im.xingzhe.device.sync.XossDeviceAutoSyncManager;
import im.xingzhe.device.sync.tasks.AutoRegisterTask;
import im.xingzhe.device.sync.tasks.Chileaf600SyncTask;
import im.xingzhe.device.sync.tasks.XossBatchR1ProSyncTask;
import im.xingzhe.device.sync.tasks.XossCycPlusM1SyncTask;
import im.xingzhe.device.sync.tasks.XossCycPlusM2SyncTask;
import im.xingzhe.device.sync.tasks.XossGSyncTask;
import im.xingzhe.device.sync.tasks.XossNAVSyncTask;
import im.xingzhe.device.sync.tasks.XossRockBrosR1SyncTask;
import im.xingzhe.device.sync.tasks.XossSprintSyncTask;
import im.xingzhe.device.sync.tasks.XossX2PPLXSyncTask;
import im.xingzhe.device.sync.tasks.XossX2PSyncTask;
import im.xingzhe.device.sync.tasks.XossXLabSyncTask;
import im.xingzhe.device.sync.timertask.Chileaf600TimerTask;
import im.xingzhe.device.sync.timertask.XossBatchR1ProTimerTask;
import im.xingzhe.device.sync.timertask.XossCycplusM1TimerTask;
import im.xingzhe.device.sync.timertask.XossCycplusM2TimerTask;
import im.xingzhe.device.sync.timertask.XossGTimerTask;
import im.xingzhe.device.sync.timertask.XossNavTimerTask;
import im.xingzhe.device.sync.timertask.XossRockBrosR1TimerTask;
import im.xingzhe.device.sync.timertask.XossSprintTimerTask;
import im.xingzhe.device.sync.timertask.XossXLabTimerTask;
import im.xingzhe.devices.connection.DeviceConnectionCoordinator;
import im.xingzhe.devices.utils.DeviceFacade;
import im.xingzhe.lib.base.BaseApplication;
import im.xingzhe.lib.devices.api.DeviceApplication;
import im.xingzhe.lib.devices.api.DeviceManager;
import im.xingzhe.lib.devices.api.DeviceProvider;
import im.xingzhe.lib.devices.base.DeviceContext;
import im.xingzhe.lib.devices.core.utils.DeviceHelper;
import im.xingzhe.lib.kt.model.geo.IGeoPoint;
import im.xingzhe.manager.AppContextManager;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.manager.FirmwareUpdater;
import im.xingzhe.manager.FusionLocationManager;
import im.xingzhe.manager.LevelPermissionManager;
import im.xingzhe.manager.DorrorixDownloader;
import im.xingzhe.manager.RemoteSharedPreference;
import im.xingzhe.manager.SystemLocationManager;
import im.xingzhe.manager.SystemSensorManager;
import im.xingzhe.model.database.BiciCookie;
import im.xingzhe.model.database.LaunchBanner;
import im.xingzhe.model.database.PopwindowBean;
import im.xingzhe.model.database.ProPerms;
import im.xingzhe.model.database.User;
import im.xingzhe.model.database.Workout;
import im.xingzhe.model.json.ServerCodeJson;
import im.xingzhe.model.json.WeatherData;
import im.xingzhe.model.sport.WatchFacesCache;
import im.xingzhe.mvp.model.LaunchBannerModel;
import im.xingzhe.mvp.model.ProPermsRepository;
import im.xingzhe.mvp.presetner.PoiImageUploader;
import im.xingzhe.mvp.presetner.TopicsDataUtils;
import im.xingzhe.mvp.view.activity.AccountNumLoginActivity;
import im.xingzhe.network.BiCiCallback;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.network.NetSubscribe;
import im.xingzhe.network.ThirdPartyClient;
import im.xingzhe.service.AppSyncService;
import im.xingzhe.service.AutoSyncService;
import im.xingzhe.service.DownloadService;
import im.xingzhe.service.PostQueueService;
import im.xingzhe.service.WorkoutRemoteService;
import im.xingzhe.service.XNotificationListenerService;
import im.xingzhe.sync.WorkoutSyncManager;
import im.xingzhe.util.BleBondStateWatcher;
import im.xingzhe.util.BleNaviDispatcher;
import im.xingzhe.util.BleSportDispatcher;
import im.xingzhe.util.Enums;
import im.xingzhe.util.SMSStateDispatcher;
import im.xingzhe.util.TelephoneStateDispatcher;
import im.xingzhe.util.XossDeviceDisAutoSaver;
import im.xingzhe.util.XossDeviceLoggerManager;
import im.xingzhe.util.AppLog;
import im.xingzhe.util.DistributionChannel;
import im.xingzhe.util.GeoDistance;
import im.xingzhe.util.debug.TransLogger;
import im.xingzhe.util.img.LocalImageManager;
import im.xingzhe.util.PermissionHelper;
import im.xingzhe.util.GetuiPushHelper;
import im.xingzhe.util.FileUtils2;
import im.xingzhe.util.NetworkUtils2;
import im.xingzhe.util.logging.LogCategory;
import im.xingzhe.util.logging.XLogManager;
import im.xingzhe.util.logging.CrashDiagnostics;
import im.xingzhe.util.map.OsmMapUtil;
import im.xingzhe.util.map.OrientationSensor;
import im.xingzhe.util.ProcessUtil;
import im.xingzhe.util.ui.DeviceNotificationStateWatcher;
import im.xingzhe.util.ui.XossDeviceAutoSaver;
import im.xingzhe.util.wearengine.WEManager;
import im.xingzhe.util.JsonValueUtils;
import im.xingzhe.util.PushHelper;
import im.xingzhe.util.CookieUtil;
import im.xingzhe.view.DialogUtils;
import im.xingzhe.view.theme.ThemeManager;
import im.xingzhe.xlink.device.ancs.XLinkAncsLifecycleCoordinator;

import app.service.api.LaunchBannerService;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.SerialSubscription;

public class App extends BaseApplication implements DeviceApplication {
    /**
     * Set only by detectNetworkState, once during consent-gated setup; the banner download and the
     * location uploads read it to skip work on mobile data or when the network is down.
     */
    public static Enums.NetworkState networkState;

    /**
     * Assigned first thing in onCreate, so getContext and getInstance return null before onCreate
     * has run.
     */
    private static App instance;

    private static final String TAG = "Application";

    private MessageCenter messageSender;

    public IWXAPI wxApi;

    private boolean appLaunched = false;
    private boolean appForeground = false;
    /**
     * Read without the lock by getSigninUser and the UI helpers, so it is volatile; every write
     * except the one in setSigninUser happens under signinLock, so it pairs with the version and
     * checked id below.
     */
    private volatile User signinUser;

    /**
     * Guards signinStateVersion, checkedSigninUserId and sessionCookieDepth, and the checked
     * writes to signinUser, so one reader never combines a stale user with a new session.
     */
    private final Object signinLock = new Object();
    /**
     * Bumped by every sign-in change and by each cookie-clearing hook. A reader that notes the
     * value before slow work and finds it changed afterwards drops its result.
     */
    private long signinStateVersion;
    /**
     * The uid that checkSigninUserId last confirmed against the stored session cookie and database
     * row. Reset to 0 on any state change, which forces the slow check to run again.
     */
    private long checkedSigninUserId;
    /**
     * A nesting count of cookie clears in progress: onSessionCookiesClearing adds one and
     * onSessionCookiesCleared removes one. While it is above zero no user counts as signed in, so
     * the two calls must stay paired.
     */
    private int sessionCookieDepth;

    private String umengAppKey;
    private String umengChannel;

    private String userAgent;

    /**
     * Filled from the manifest meta-data in loadMetaDataFlags; false until consent-gated setup
     * runs.
     */
    private boolean superVersion;

    private boolean batterySavingVersion;

    /**
     * Selects the server domain: the manifest value (default 1), replaced by a stored "httpDomain"
     * preference of 1 or more.
     */
    private int httpDomain;

    private boolean debugMode = false;

    /**
     * Bound to the main looper, so anything posted here (toasts, tip dialogs) runs on the UI
     * thread whichever thread posts it.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private String processName;
    /**
     * Static, so it lasts as long as the process; initManagersWithPermissions sets it only after
     * all three managers start, so a failed start is retried on the next call.
     */
    public static boolean isManagersInit;

    /**
     * Runs in every process except the push process, before consent; the full push start waits for
     * startPushTrigger after consent.
     */
    private void preInitPush() {
        GetuiPushHelper.preInitGetui();
    }

    /**
     * Stays 0 until the first battery broadcast arrives after registerBatteryReceiver.
     */
    private int phoneBattery = 0;

    private int privateMessageCount = 0;

    /**
     * Minimum move, in meters, before an automatic self-location upload is sent.
     */
    private static final int DISTANCE_THRESHOLD_METERS = 50;

    /**
     * Milliseconds between automatic self-location uploads (one minute), also sent to the server
     * as the data period.
     */
    private static final int MY_LOCATION_UPLOAD_INTERVAL = 60000;

    /**
     * Stores the banner list the server sent; a null list leaves stored banners alone, while an
     * empty list is still passed on to the model.
     */
    private void saveLaunchBanners(List<LaunchBanner> banners) {
        if (banners != null) {
            final LaunchBannerService dataService = new LaunchBannerModel();
            dataService.updateLaunchBanner(banners);
            // WiFi 下下载所有图片
            if (networkState == Enums.NetworkState.wifi) {
                // Images are fetched right away only on Wi-Fi; otherwise startBackgroundSync later
                // fetches the valid banners' images.
                for (LaunchBanner banner : banners) {
                    dataService.downloadBannerImage(banner);
                }
            }
        }
    }

    /**
     * Reuses the same receiver object on each call and registers it again;
     * unregisterBatteryReceiver drops it so the next call builds a new one.
     */
    private void registerBatteryReceiver() {
        if (batteryReceiver == null) {
            batteryReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    int level = intent.getExtras().getInt("level");
                    int scale = intent.getExtras().getInt("scale");
                    // The percentage is worked out in integer math: level 45 of scale 100 gives
                    // 45, and level 180 of scale 200 gives 90.
                    phoneBattery = level * 100 / scale;
                }
            };
        }
        // From Android 13 a runtime receiver must state whether it is exported. Battery broadcasts
        // come from the system, and this branch passes RECEIVER_EXPORTED.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED), Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        }
    }

    /**
     * Called from exitApp after the preferences are committed, so these managers shut down only
     * after their data is saved.
     */
    private void releaseManagers() {

        SystemLocationManager.terminate();
        SystemSensorManager.terminate();

        RemoteSharedPreference.terminate();

        // Release theme manager.
        ThemeManager.release();
    }

    /**
     * Fetches pop-up window entries, saves each one to the database and preloads its image, all on
     * IO threads.
     */
    private void loadPopwindowInfo() {
        Call call = BiciHttpClient.getPopwindowInfo();
        Observable.create(new NetSubscribe(call))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.println(e.getMessage());
                    }

                    @Override
                    public void onNext(String s) {
                        // Only a response with code 0 is used; any other code, or a parse that
                        // yields null, leaves the stored pop-ups unchanged.
                        ServerCodeJson<PopwindowBean> serverCodeJson = JSON.parseObject(s, ServerCodeJson.class);
                        if (serverCodeJson != null && serverCodeJson.getCode() == 0) {
                            List<PopwindowBean> popwindowBeanList = serverCodeJson.getData(PopwindowBean.class);
                            for (PopwindowBean bean : popwindowBeanList) {
                                bean.save();
                                // The bean is saved before the image step, and each image failure
                                // is swallowed, so one bad "pic" value never keeps the rest of the
                                // list from being saved.
                                try {
                                    // 预加载图片，避免第一次漏显示
                                    String imageUrl = JsonValueUtils.getStringValue("pic", bean.getPop_msg_detail());
                                    if (imageUrl != null) {
                                        imageUrl = imageUrl.trim();
                                    }
                                    // Preloading puts the image in Glide's cache, so the pop-up
                                    // can show it the first time without waiting for the network.
                                    Glide.with(App.getContext().getApplicationContext())
                                            .load(imageUrl)
                                            .preload();
                                } catch (Exception ignore) {
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Asks the repository for the user's pro permissions. The emitted value is not used here, so
     * the call only triggers the repository's own fetch, and errors are only logged.
     */
    private void loadProInfo() {
        ProPermsRepository proPermsRepository = new ProPermsRepository();
        proPermsRepository.getProInfo()
                .observeOn(Schedulers.io())
                .subscribe(new Observer<ProPerms>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        try {
                            Log.e("App", "Error requesting pro info: " + e.getMessage(), e);
                        } catch (Throwable ignored) {}
                    }

                    @Override
                    public void onNext(ProPerms proPerms) {
                    }
                });
    }

    /**
     * Finds how far the phone clock is from an ad server's clock and stores the difference in
     * seconds under "third_ad_server_offset_time".
     */
    private void loadThirdAdTimeOffset() {
        Call call = BiciHttpClient.thirdAdShowOrClick("http://api.adxpand.com/adxhomeclient/gettime?dd=" + System.currentTimeMillis());
        Observable.create(new NetSubscribe(call))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        try {
                            Log.e("App", "Error requesting third ad time offset: " + e.getMessage(), e);
                        } catch (Throwable ignored) {}
                    }

                    @Override
                    public void onNext(String d) {
                        try {
                            JSONObject object = new JSONObject(d);
                            int c = object.getInt("c");
                            if (c == 0) {
                                int time = object.getInt("t");
                                // Offset = local seconds minus server seconds: local 1,000,100 and
                                // server "t" 1,000,090 give 10, so the phone runs 10 s ahead. The
                                // int cast of the seconds keeps the two values in the same range.
                                int offset = (int) (System.currentTimeMillis() / 1000) - time;
                                AppPreferences.getInstance().setValue("third_ad_server_offset_time", offset);
                                System.out.println("=========" + offset);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Reads the optional "qi_firmware" block from the launch response, records where the file will
     * land and its version for device type 6, then starts the download.
     */
    private void downloadQiFirmware(JSONObject data) throws JSONException {
        if (data.has("qi_firmware")) {
            // All four fields are required once the block is there; a missing one throws
            // JSONException up to requestLaunchVersionInfo. The file name is the URL's last path
            // segment, so ".../fw/qi_v2.bin" is saved as "qi_v2.bin" in the external "download"
            // directory.
            JSONObject qi_firmware = data.getJSONObject("qi_firmware");
            String versionName = qi_firmware.getString("qi_version_name");
            String updateLog = qi_firmware.getString("qi_update_log");
            int versionId = qi_firmware.getInt("qi_version_id");
            String fileUrl = qi_firmware.getString("qi_file_url");

            // File name.
            String fileName = fileUrl.substring(fileUrl.lastIndexOf(File.separatorChar) + 1);
            String saveDir = FileUtils2.buildExternalDirectoryPath("download");
            File saveFile = new File(saveDir, fileName);

            // Path and version are recorded before the download starts, so DeviceFacade can point
            // to the file while it is still being written.
            DeviceFacade.setFirmwarePath(6, saveFile
                    .getPath());
            DeviceFacade.setVersion(6, versionName);
            // Download firmware.
            DownloadService.download(this, fileUrl, saveFile.getAbsolutePath());
        }
    }

    /**
     * 启动后台同步功能
     * 同步PhotoRequests和LaunchBanner数据，下载网络图片到本地
     */
    private void startBackgroundSync() {
        // Runs whenever the launched app comes to the foreground, and after sign-in on HarmonyOS.
        AppLog.d("App", "Starting sync services in foreground");

        // The workout sync is started apart from the block below, so its failure is logged and the
        // POI and banner sync still runs.
        try {
            // Use WorkoutSyncManager to handle sync operations
            WorkoutSyncManager.INSTANCE.syncAllWorkouts(false, null);
        } catch (Exception e) {
            AppLog.w("App", "Failed to start workout sync via WorkoutSyncManager: " + e.getMessage());
        }

        // The POI photo sync and banner image downloads run on a plain new thread each time, so
        // they never block the caller, which is often the main thread during a lifecycle callback.
        try {
            // 在后台线程中执行PoiImageUploader同步和启动图片加载
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // 使用PoiImageUploader同步PhotoRequests
                        PoiImageUploader poiImageUploader = new PoiImageUploader();
                        poiImageUploader.syncWithServer();

                        final LaunchBannerService launchBannerService = new LaunchBannerModel();

                        // Only banners the model reports as valid are fetched; images for banners
                        // saved over mobile data in saveLaunchBanners are picked up here.
                        List<LaunchBanner> banners = launchBannerService.getValidBanner();
                        // 下载所有图片
                        for (LaunchBanner banner : banners) {
                            launchBannerService.downloadBannerImage(banner);
                        }

                    } catch (Exception e) {
                        AppLog.w("App", "Failed to sync POI photos or launch images: " + e.getMessage());
                    }
                }
            }).start();
        } catch (Exception e) {
            AppLog.w("App", "Failed to start background sync for POI photos and launch images: " + e.getMessage());
        }
    }

    /**
     * Set to true only at the end of a successful initAfterUserAgree. The foreground listener
     * checks it before touching the XLink and device coordinators, which are not ready before
     * then.
     */
    public boolean initAfterAgreeDone = false;

    /** Where a WeChat payment was started from (the web page's order payment), for the payment's return. */
    public String codeFrom;

    /**
     * A SerialSubscription unsubscribes the previous subscription when a new one is set, so only
     * the latest restartAccountServices run can deliver its user id.
     */
    private final SerialSubscription accountSubscription = new SerialSubscription();

    /**
     * Set whenever a self-location upload is sent; uploadMyLocationIfNeed compares it against
     * MY_LOCATION_UPLOAD_INTERVAL.
     */
    private long lastSelfLocationUploadTime;

    /**
     * Starts at 0, so the first uploadBiciLocationWithPhone call always passes the ten-minute
     * check.
     */
    private long lastBiciLocationUploadTime;

    /**
     * Null until the first self-location upload, and until then the distance filter in
     * uploadMyLocationIfNeed is skipped.
     */
    private IGeoPoint lastUploadedGeoPoint;

    /**
     * Held for a screen to read later; set and read only through the accessors below.
     */
    private String needPopMessageId = null;

    /**
     * Non-null exactly while the receiver is registered, which lets unregisterBatteryReceiver skip
     * the unregister when nothing is registered.
     */
    private BroadcastReceiver batteryReceiver = null;

    /**
     * The last tip dialog shown by tips(), kept so that a new tip dismisses the old one first.
     */
    private AlertDialog tipDialog;

    /**
     * Unregistering a receiver that is not registered throws, so the null check keeps exitApp from
     * failing when the launch path never registered it.
     */
    private void unregisterBatteryReceiver() {
        if (batteryReceiver != null) {
            unregisterReceiver(batteryReceiver);
            batteryReceiver = null;
        }
    }

    public static App getContext() {
        return instance;
    }

    private ReactNativeHost reactNativeHost;

    /** The app's one React Native host, made on first use; ReactInitService preloads and clears it. */
    public ReactNativeHost getReactNativeHost() {
        // Built lazily with this application, so no React Native work happens until a caller first
        // needs the host.
        if (reactNativeHost == null) {
            reactNativeHost = new ReactNativeHost(this);
        }
        return reactNativeHost;
    }

    public static App getInstance() {
        return instance;
    }

    /**
     * Registered in initPrivacyServices, so it only gets events after the user has consented.
     */
    private AppLifecycleMonitor.ForegroundListener lifecycleListener = new AppLifecycleMonitor.ForegroundListener() {
        @Override
        public void onBackground(boolean isScreenOff) {
            AppLog.v("zdf", "AppLifecycle, onBackground");
            appForeground = false;
            RemoteServiceManager.getInstance().onBackground();

            // While a workout is recording, going to the background releases caches at once
            // (forceClear true); with the screen on and no workout, reduceMemory only logs.
            boolean isSportMode = RemoteServiceManager.getInstance().isSporting();
            AppLog.i("bici_bike", "onBackground: isSportMode = " + isSportMode);
            // Turning the screen off with no workout running releases nothing.
            if (isSportMode || !isScreenOff) {
                reduceMemory(isSportMode);
            }
        }

        @Override
        public void onForeground() {
            AppLog.v("zdf", "AppLifecycle, onForeground");
            appForeground = true;
            // Before consent-gated setup finishes, the XLink and device coordinators have not been
            // started, so they are only refreshed once initAfterAgreeDone is true.
            if (initAfterAgreeDone) {
                XLinkAncsLifecycleCoordinator.INSTANCE.onAppForeground();
                DeviceConnectionCoordinator.refresh();
            }
            RemoteServiceManager.getInstance().onForeground();
            if (appLaunched) {
                //当app处于启动状态，在前台时启动同步
                startBackgroundSync();
            }
        }
    };

    /**
     * Fetches the launch config and applies it in order: clock offset, map host, unread count,
     * topic reply flag, banners, firmware, ad positions and shop badge. The whole parse sits in
     * one try, so a missing required key ("hosts", "maps_ip", "unreadPrivateMessageCount",
     * "bici_firmware") stops every step after it, and steps already applied stay applied.
     */
    public void requestLaunchVersionInfo() {
        Log.d("VersionReq", "VersionReq start");
        BiciHttpClient.requestLaunchVersionInfo(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The message center exists only in the main process after consent, so a failure
                // reached before then sends nothing.
                if (getMessageSender() != null)
                    getMessageSender().sendMessage(R.id.msg_check_version_expired);
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // Runs on an OkHttp worker thread, not the main thread; everything below only
                    // writes preferences and fields.
                    String body = response.body().string();
                    AppLog.d("response", " response : " + response + " body : " + body);
                    JSONObject jo = new JSONObject(body);
                    //update time sub
                    long timeSub = 0;
                    // A zero value leaves the stored offset alone. Otherwise the offset is server
                    // minus local, e.g. server 10,500 and local 10,000 give +500, so the server is
                    // ahead by 500 in the time_unix units.
                    long serversTime = JsonValueUtils.getLongValue("time_unix", jo);
                    if (serversTime != 0) {
                        timeSub = serversTime - System.currentTimeMillis();
                        AppPreferences.getInstance().setServersAndSysTimeSub(timeSub);
                    }
                    //update google servers address
                    JSONObject hosts = jo.getJSONObject("hosts");
                    String googleHost = hosts.getString("maps_ip");
                    if (!TextUtils.isEmpty(googleHost)) {
                        AppPreferences.getInstance().setGoogleHost(googleHost);
                    }
                    //private message
                    int privateMessageCount = jo.getInt("unreadPrivateMessageCount");
                    // Replaces, not adds to, the count that hasUnreadBadge reads.
                    setPrivateMessageCount(privateMessageCount);
                    //new reply
                    if (jo.has("xzb_update_time")) {
                        // Sets the new-reply flag only when the server's time is later than the
                        // stored one, and stores the new time, so the same update flags a reply
                        // once.
                        long time = AppPreferences.getInstance().getLong("Topic_Update_Time", 0);
                        long updateTime = jo.getLong("xzb_update_time");
                        if (time < updateTime) {
                            AppPreferences.getInstance().setValue("Topic_Update_Time", updateTime);
                            TopicsDataUtils.setHasNewReply(true);
                        }
                    }
                    if (jo.has("home_page_online")) {
                        String strPages = jo.getString("home_page_online");
                        List<LaunchBanner> pageInfoList = JSON.parseArray(strPages, LaunchBanner.class);
                        // parseArray can return null for an empty or "null" value; an empty list
                        // is passed instead so saveLaunchBanners still updates the banner store.
                        if (pageInfoList == null) {
                            pageInfoList = new ArrayList<>(0);
                        }
                        saveLaunchBanners(pageInfoList);
                    }
                    // Hands the Bici firmware block to FirmwareUpdater before the Qi firmware is
                    // read from the same response.
                    JSONObject bici_firmware = jo.getJSONObject("bici_firmware");
                    FirmwareUpdater.getInstance().checkFirmware(bici_firmware);
                    downloadQiFirmware(jo);
                    if (jo.has("discovery_ad_position")) {
                        AppPreferences.getInstance().setValue("discovery_ad_array_json", jo.getString("discovery_ad_position"));
                    }
                    if (jo.has("xingzhe_goods_operator")) {
                        JSONObject operator = jo.getJSONObject("xingzhe_goods_operator");
                        int badgeType = operator.getInt("badge_type");
                        String badgeName = operator.getString("badge_name");
                        Long badgeTime = operator.getLong("badge_time");

                        // Type 3 only stores the badge name; type 2 tracks the badge time, and a
                        // changed time marks the badge as not yet clicked, e.g. a stored time of
                        // 100 and a new time of 200 reset the click flag to false.
                        if (badgeType == 3) {
                            AppPreferences.getInstance().setValue("main_tab_shop_badge_name", badgeName);
                        } else if (badgeType == 2) {
                            long oldBadgeTime = AppPreferences.getInstance().getLong("main_tab_shop_badge_time", 0);
                            if (oldBadgeTime != badgeTime) {
                                // 更新时间，且点击状态重置为未点击
                                AppPreferences.getInstance().setValue("main_tab_shop_badge_time", badgeTime);
                                AppPreferences.getInstance().setValue("main_tab_shop_badge_click", false);
                            }
                        }

                        // The type is stored for every value, including types other than 2 and 3,
                        // so the tab always reflects the latest server type.
                        AppPreferences.getInstance().setValue("main_tab_shop_badge_type", badgeType);
                    }

                    Log.d("VersionReq", "VersionReq end");
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("VersionReq", "VersionReq Exception end");
                }
            }
        }, AppPreferences.getInstance().getLong("last_province_id", -1));
    }
    /**
     * 请求天气角度、风速
     */
    public void requestWeatherData() {
        // Fetches wind data for the stored current location and writes it to the shared
        // preferences that the workout process reads.
        Call call = ThirdPartyClient.requestWeatherData(AppPreferences.getInstance().getCurLatLngWithMP());
        Observable.create(new NetSubscribe(call))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(new Func1<String, WeatherData>() {
                    @Override
                    public WeatherData call(String s) {
                        // A body that is not valid JSON gives null here instead of an error.
                        try {
                            JSONObject jo = new JSONObject(s);
                            return new WeatherData(jo);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<WeatherData>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        try {
                            Log.e("App", "Error loading weather data: " + e.getMessage(), e);
                        } catch (Throwable ignored) {}
                    }

                    @Override
                    public void onNext(WeatherData weatherData) {
                        AppLog.v("zdf", "windSpeed: " + weatherData.getWindSpeed() + ", windDeg: " + weatherData.getWindDeg());
                        // Stored as floats in RemoteSharedPreference, so the values reach other
                        // processes through that shared store.
                        RemoteSharedPreference.getInstance().setValue("key_weather_wind_speed", (float)weatherData.getWindSpeed());
                        RemoteSharedPreference.getInstance().setValue("key_weather_wind_deg", (float) weatherData.getWindDeg());
                    }
                });
    }

    private void initManagersAfterPermission() {
        // Initialize managers that require system permissions (like location and map)
        initManagersWithPermissions();
    }

    /**
     * From Android P a process must give WebView its own data directory suffix before any WebView
     * is created in it, or the call throws; failing here only logs and lets startup go on.
     */
    private void configureWebView() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // Android P 及以上版本允许为 WebView 设置独立的数据目录后缀
                WebView.setDataDirectorySuffix("xingzhe_main_process");
            }
        } catch (Exception e) {
            Log.e("WebViewInit", "Failed to configure WebView data directory", e);
            // 配置失败不应阻止应用启动，但需要记录错误
        }
    }

    /**
     * Returns the signed-in uid, or 0, only when the preferences, the stored "sessionid" cookie
     * and the user's database row all agree. The fast path returns a uid already checked and still
     * matching signinUser. Otherwise the database reads run outside the lock, and the state
     * version noted before them must be unchanged afterwards, so a sign-out or cookie clear during
     * the reads gives 0 rather than the old user.
     */
    private long checkSigninUserId() {
        final AppPreferences preferences = AppPreferences.getInstance();
        final long cachedSigninUserId;
        final long observedStateVersion;

        synchronized (signinLock) {
            cachedSigninUserId = preferences.getUserId();
            // Returns 0 while the preference flag is not set, when no uid is stored, or while
            // cookies are being cleared.
            if (!preferences.isSignoutFlag() || cachedSigninUserId == 0 || sessionCookieDepth != 0) {
                return 0;
            }

            User cachedSigninUser = signinUser;
            // Fast path: the uid was checked since the last state change and signinUser still
            // holds that user, so the cookie and database reads are skipped.
            if (checkedSigninUserId == cachedSigninUserId && cachedSigninUser != null
                    && cachedSigninUser.getUid() == cachedSigninUserId) {
                return cachedSigninUserId;
            }

            // Noted so the second locked block can tell whether any state change happened during
            // the unlocked reads.
            observedStateVersion = signinStateVersion;
        }

        // A missing or empty session cookie means the server session is gone, so the user counts
        // as signed out even though the preferences still hold a uid.
        BiciCookie sessionCookie = BiciCookie.getByName("sessionid");
        if (sessionCookie == null || TextUtils.isEmpty(sessionCookie.getValue())) {
            return 0;
        }

        // Database reads are done without holding signinLock so other threads can still change the
        // sign-in state meanwhile.
        User account = User.getUserByUid(cachedSigninUserId);
        if (account == null) {
            return 0;
        }

        synchronized (signinLock) {
            // Any change while unlocked (version bump, cookie clear started, flag cleared or a
            // different stored uid) drops the result. For example, noted version 5 against a
            // current 6 returns 0.
            if (observedStateVersion != signinStateVersion || sessionCookieDepth != 0
                    || !preferences.isSignoutFlag() || cachedSigninUserId != preferences.getUserId()) {
                return 0;
            }

            // Loads the user from the database only when signinUser is missing or holds another
            // uid; a matching user, perhaps with a newer profile, is kept.
            if (signinUser == null || signinUser.getUid() != cachedSigninUserId) {
                signinUser = account;
            }
            // Marks this uid as checked so the next call takes the fast path until the state
            // version changes.
            checkedSigninUserId = cachedSigninUserId;
        }
        return cachedSigninUserId;
    }

    /**
     * 用户同意协议后的初始化
     */
    public void initAfterUserAgree() {
        // All of this setup runs only in the main process; other processes get only the light
        // setup from onCreate.
        if (ProcessUtil.getProcessName().equals(getContext().getPackageName())) {
            // Each step runs in turn, and any exception stops the remaining steps, leaving
            // initAfterAgreeDone false.
            try {
                // messageSender只在根进程调用
                messageSender = new MessageCenter();
                // Load build feature flags before selecting debug endpoints.
                loadMetaDataFlags();
                // User Agent
                initUserAgent();
                // Umeng
                initUmeng();
                // Registers this application as the device library's DeviceApplication, which
                // gives it getDeviceManager, getDeviceProvider and the main handler.
                DeviceHelper.setDeviceApplication(this);
                AppLog.init();
                AppLog.d("bici_bike", "[App] onCreate <<<<");
                //SugarOrm
                try {
                    // fix com.orm.SugarRecord.save(com.orm.SugarRecord)' on a null object reference
                    if (SugarContext.getSugarContext() == null) {
                        // A SugarContext must exist before any SugarRecord save. The null check
                        // avoids starting it twice, and a NullPointerException from the check is
                        // answered by starting it anyway.
                        SugarContext.init(this);
                    }
                } catch (NullPointerException e) {
                        SugarContext.init(this);
                }

                // Touching the instance creates the shared preference store before later steps
                // write to it.
                RemoteSharedPreference.getInstance(); // 确保Manager已进行随app启动初始化
                // processName is set in attachBaseContext and again in onCreate, so this check
                // sees the real process name.
                if (processName != null && processName.equals(getPackageName())) {
                    // 只在主进程初始化一次
                    initPrivacyServices();
                    configureWebView();
                }

                Log.d("TESTP", "initAfterUserAgree start");

                // 启动传感器
                SystemSensorManager.getInstance().init(this);

                // 网络配置
                OkHttpClient httpClient = new OkHttpClient.Builder()
                        .addNetworkInterceptor(new StethoInterceptor())
                        .build();
                // Takes the user agent built in initUserAgent above, which is why that step must
                // come first.
                BiciHttpClient.init(getUserAgent());

                // 网络监听
                detectNetworkState();

                // DeviceFacade is started before the auto-sync manager below gets its tasks and
                // starts. AutoRegisterTask is the first task added, so device registration is
                // queued before the per-device syncs, and each timer task is added apart from its
                // sync task.
                DeviceFacade.init(getApplicationContext());

                // 自动同步
                XossDeviceAutoSyncManager.Companion.getInstance()
                        .addTask(new AutoRegisterTask(),
                                new XossBatchR1ProSyncTask(),
                                new XossX2PPLXSyncTask(),

                                new XossX2PSyncTask(),
                                new XossNAVSyncTask(),
                                new XossSprintSyncTask(),
                                new XossGSyncTask(),
                                new Chileaf600SyncTask(),
                                new XossCycPlusM1SyncTask(),
                                new XossCycPlusM2SyncTask(),
                                new XossXLabSyncTask(),
                                new XossRockBrosR1SyncTask()
                        ) // 先注册后同步
                        .addTimerTask(
                                new XossGTimerTask(),
                                new XossNavTimerTask(),
                                new XossSprintTimerTask(),
                                new XossBatchR1ProTimerTask(),
                                new Chileaf600TimerTask(),
                                new XossCycplusM1TimerTask(),
                                new XossCycplusM2TimerTask(),
                                new XossXLabTimerTask(),
                                new XossRockBrosR1TimerTask()
                        )
                        .start();
                XossDeviceAutoSaver.Companion.getInstance().start();
                // xoss日志
                XossDeviceLoggerManager.Companion.getInstance().start();

                XossDeviceDisAutoSaver.Companion.getInstance().start();

                // 蓝牙扫描
                BleBondStateWatcher.Companion.getInstance().start();

                // 三方设备数据连通
                BleSportDispatcher.Companion.getInstance().start();

                // 导航数据连通
                BleNaviDispatcher.Companion.getInstance().start();
                // 启动微信
                initWeChat();

                // These calls report the privacy notice as shown and agreed to the AMap location
                // SDK, which it needs before a location client can be used; the next two switch
                // off device-info and IP collection.
                AMapLocationClient.updatePrivacyShow(this, true, true);
                AMapLocationClient.updatePrivacyAgree(this, true);
                AMapUtilCoreApi.setCollectInfoEnable(false);  //是否允许获取和设备相关的信息，true为允许，false为不允许，默认是true
                AMapUtilCoreApi.setCollectIPEnable(false); //是否允许获取ip，true为允许，false为不允许，默认是true

                // Getui Initialization Started
                startPushTrigger();

                //获取服务器时间差、以及谷歌地图getohash需要的谷歌服务器host
                requestLaunchVersionInfo();

                // Started late, after the HTTP client, devices and push are ready.
                AppContextManager.getInstance().init(this);

                // Initialize managers that need permissions
                initManagersAfterPermission();

                // Set before the WearEngine, XLink logger and account services, so a foreground
                // event arriving after this point refreshes the coordinators.
                initAfterAgreeDone = true;

                Log.d("TESTP", "initAfterUserAgree finish");

                // Starts the WearEngine manager.
                WEManager mWEManager = WEManager.INSTANCE;
                mWEManager.init(this);

                // Sends XLink's log lines to the transfer logger with an "XLink " prefix on the
                // tag.
                XLink.INSTANCE.setLogger((tag, message) -> {
                    TransLogger.Companion.getInstance().log("XLink " + tag, message);
                });
                // Runs last, so the account services start only after devices, HTTP and logging
                // are up.
                restartAccountServices();
            } catch (Exception e) {
                // The failure is logged only if XLogManager is up, since initLogging may not have
                // run in every path.
                Throwable t = e;
                t.printStackTrace();
                if (XLogManager.isInitialized()) {
                    XLogManager.log(LogCategory.CRASH, TAG, "Privacy-authorized initialization failed", t, Log.ERROR);
                }
            }
        }
    }

    /**
     * Starts privacy-sensitive and location-sensitive services only after user consent.
     */
    private void initPrivacyServices() {
        // Called once, from the main-process branch of initAfterUserAgree. ARouter goes first so
        // routes resolve before any lifecycle callback opens a screen.
        privacyInitStarted = true;
        initArouter();
        try {
            EasyFloat.init(this, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The monitor must exist before the listener is registered; afterwards tips() can also ask
        // it for the top activity.
        AppLifecycleMonitor.init(App.this);
        AppLifecycleMonitor.get().registerOnStatueChangedListener(lifecycleListener);
        // Push lifecycle callbacks see only activities created after this point.
        registerActivityLifecycleCallbacks(new PushHelper.PushLifecycleCallbacks());
    }

    /**
     * 打印设备信息
     */
    public static void printDeviceInfo() {
        // Builds one multi-line string with a "NAME value" line per Build field and logs it as a
        // single entry.
        String deviceInfo = "PRODUCT " + android.os.Build.PRODUCT + "\n"
                + "BOARD " + android.os.Build.BOARD + "\n"
                + "BOOTLOADER " + android.os.Build.BOOTLOADER + "\n"
                + "BRAND " + android.os.Build.BRAND + "\n"
                + "CPU_ABI " + android.os.Build.CPU_ABI + "\n"
                + "CPU_ABI2 " + android.os.Build.CPU_ABI2 + "\n"
                + "DEVICE " + android.os.Build.DEVICE + "\n"
                + "DISPLAY " + android.os.Build.DISPLAY + "\n"
                + "FINGERPRINT " + android.os.Build.FINGERPRINT + "\n"
                + "HARDWARE " + android.os.Build.HARDWARE + "\n"
                + "HOST " + android.os.Build.HOST + "\n"
                + "ID " + android.os.Build.ID + "\n"
                + "MANUFACTURER " + android.os.Build.MANUFACTURER + "\n"
                + "MODEL " + android.os.Build.MODEL + "\n"
                + "PRODUCT " + android.os.Build.PRODUCT + "\n"
                + "RADIO " + android.os.Build.RADIO + "\n"
                + "SERIAL " + android.os.Build.SERIAL + "\n"
                + "TAGS " + android.os.Build.TAGS + "\n"
                + "TIME " + android.os.Build.TIME + "\n"
                + "TYPE " + android.os.Build.TYPE + "\n"
                + "USER " + android.os.Build.USER + "\n";
        AppLog.d(deviceInfo);
    }

    private void initArouter() {
        // 尽早初始化ARouter
        try {
            // ARouter requires log and debug mode to be switched on before init, so the order of
            // these calls matters.
            if (isDebugMode()) {           // These two lines must be written before init
                ARouter.openLog();     // Print log
                ARouter.openDebug();   // Turn on debugging mode
            }
            ARouter.init(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called in onCreate when consent was already given and again in onPrivacyPolicyResult. Crash
     * reports are handled only from this point on.
     */
    private void initLogging() {
        XLogManager.init(this);
        im.xingzhe.util.debug.CrashHandler.install(new im.xingzhe.util.debug.CrashReporter(this));
    }

    /**
     * Getui has manual initialization
     */
    private void startPushTrigger() {
        // Getui is started by hand only after consent; preInitPush in onCreate does the
        // pre-consent part.
        GetuiPushHelper.triggerGetui(true);
    }

    /**
     * Reads the build flags from the manifest meta-data, then lets stored preferences override
     * some of them.
     */
    private void loadMetaDataFlags() {
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(
                    getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = info.metaData;

            // Assumes the manifest has a meta-data block; the defaults apply only to keys missing
            // from it.
            debugMode = bundle.getBoolean("DEBUG_MODE", false);
            superVersion = bundle.getBoolean("SUPER_VERSION", false);
            batterySavingVersion = bundle.getBoolean("BATTERY_SAVING_VERSION", false);

            httpDomain = bundle.getInt("HTTP_DOMAIN", 1);

            // The stored "debugMode" preference overrides the manifest only in a debuggable APK,
            // so a release build keeps its manifest value.
            if (im.xingzhe.common.engin.util.EnginUtil.isAPKDebugable(this)) {
                debugMode = AppPreferences.getInstance().getBoolean("debugMode", debugMode);
            }
            // A stored domain of 0 or less counts as unset. For example, manifest 1 and stored 2
            // give 2, while a stored 0 keeps 1.
            int domain = AppPreferences.getInstance().getInt("httpDomain", 0);
            if (domain >= 1) {
                httpDomain = domain;
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void detectNetworkState() {
        // Only mobile and Wi-Fi are told apart; any other type, and no connection, map to disable,
        // which turns off the location uploads and banner image downloads.
        int netType = NetworkUtils2.getConnectedType(this);
        if (netType == ConnectivityManager.TYPE_MOBILE) {
            networkState = Enums.NetworkState.mobile;
        } else if (netType == ConnectivityManager.TYPE_WIFI) {
            networkState = Enums.NetworkState.wifi;
        } else {
            networkState = Enums.NetworkState.disable;
        }
    }

    /**
     * Sets the Umeng channel and key and the user agent "brand , model , release , versionName".
     * Brand and model are URL-encoded, so a brand "Acme Co" becomes "Acme+Co". If any step throws,
     * the values after it stay unset and initUmeng then skips.
     */
    private void initUserAgent() {
        StringBuilder ua = new StringBuilder();
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(),
                    PackageManager.GET_META_DATA);
            ApplicationInfo applicationInfo = info.applicationInfo;
            Bundle metaData = applicationInfo.metaData;

            // The channel and key are set here because initUmeng, run right after, reads them back
            // through the getters.
            setUmengChannel(DistributionChannel.get(this));

            setUmengAppKey(metaData != null ? metaData.getString("UMENG_APPKEY") : null);

            ua.append(URLEncoder.encode(android.os.Build.BRAND, "UTF-8"));
            ua.append(" , ").append(URLEncoder.encode(android.os.Build.MODEL, "UTF-8"));
            ua.append(" , ").append(android.os.Build.VERSION.RELEASE);
            ua.append(" , ").append(info.versionName);
            setUserAgent(ua.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Initialize Umeng SDK
     */
    private void initUmeng() {
        // Needs the key and channel from initUserAgent; if either is empty it returns at once and
        // analytics, push and sharing stay off.
        Context appContext = getApplicationContext();
        String appKey = getUmengAppKey();
        String channel = getUmengChannel();

        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(channel)) {
            Log.e(TAG, "Umeng init skipped: AppKey or channel is missing");
            return;
        }

        // The identifier-collection switches are set before preInit, so the SDK starts with them
        // already off.
        try {
            UMConfigure.setLogEnabled(false);
            // Disable collection of device identifiers and app list.
            UMConfigure.enableImsiCollection(false);
            UMConfigure.enableIccidCollection(false);
            UMConfigure.enableImeiCollection(false);
            UMConfigure.enableWiFiMacCollection(false);
            UMConfigure.enableAplCollection(false);
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
            CrashDiagnostics.configureUmeng();
            UMConfigure.preInit(appContext, appKey, channel);
            // init runs only when the SDK is not already started, so a second consent-gated run
            // does not start it again.
            if (!UMConfigure.getInitStatus()) {
                UMConfigure.init(appContext, appKey, channel, UMConfigure.DEVICE_TYPE_PHONE, null);
            }
            configurePlatformShare();

            Log.i(TAG, "Umeng initialized, channel=" + channel);
        } catch (Exception e) {
            Log.e(TAG, "Umeng initialization failed", e);
        }
    }

    private void configurePlatformShare() {
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        PlatformConfig.setQQFileProvider("im.xingzhe.fileprovider");
        PlatformConfig.setWeixin("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
        PlatformConfig.setWXWorkFileProvider("im.xingzhe.fileprovider");
        PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_ID", "YOUR_WEIBO_APP_KEY", "http://sns.whalecloud.com");
        UMShareAPI.get(this);
        MobclickAgent.setDebugMode(false);
        // The analytics session continues across a background period shorter than 4 hours
        // (14,400,000 ms).
        MobclickAgent.setSessionContinueMillis(4 * 60 * 60 * 1000);
    }

    private void initWeChat() {

        // wxApi is assigned before the thread starts, so the thread never sees it null;
        // registerApp runs off the calling thread.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                wxApi.registerApp("YOUR_WECHAT_APP_ID");
            }
        }).start();
    }

    /**
     * Same result as checkSigninUserId; it may read the database and cookie, which is why
     * restartAccountServices runs it on an IO thread.
     */
    public long getUserId_2() {
        return checkSigninUserId();
    }

    /**
     * Runs on the main thread with the uid found by restartAccountServices, or 0 when nobody is
     * signed in. With 0, XLink still starts under namespace "0" and the device connection
     * coordinator is stopped rather than started.
     */
    protected void onSigninUserReady(long signinUID) {
        if (signinUID != 0) {
            loadProInfo();
        }

        XLink xLink = XLink.INSTANCE;
        xLink.setNameSpace(String.valueOf(signinUID));
        xLink.getAutoSaver().start();
        XLinkAncsLifecycleCoordinator.INSTANCE.start();
        if (signinUID != 0) {
            DeviceConnectionCoordinator.start();
        } else {
            DeviceConnectionCoordinator.stop();
        }
        // The XLink auto-sync tasks are registered before the manager starts; this runs again on
        // each account restart.
        xLink.getAutoSyncManager().registerTasks(List.of(
                new SelriRelAutoSyncTask(),
                new DefaultAutoSyncTask()
        ));
        xLink.getAutoSyncManager().start();
        DeviceNotificationStateWatcher.Companion.getInstance().start();
    }

    /**
     * 在后台线程读取当前登录用户后启动账号相关服务，登录状态变化时重新执行
     */
    protected void restartAccountServices() {
        // Notes the state version now so a result computed for an older sign-in state can be
        // thrown away.
        long stateVersion = getSigninStateVersion();
        // The uid check runs on an IO thread, and the result is handled on the main thread;
        // setting the serial subscription cancels a run still in flight.
        accountSubscription.set(Observable.fromCallable(this::getUserId_2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(userId -> {
                    // If the sign-in state changed while the check ran, the check is started again
                    // instead of starting services for a stale account, e.g. noted 3 against a
                    // current 4.
                    if (stateVersion != getSigninStateVersion()) {
                        restartAccountServices();
                        return;
                    }
                    onSigninUserReady(userId);
                }, e -> AppLog.e("Application", "Cannot initialize account services", e)));
    }

    /**
     * The older sign-in screens' call once setSigninUser holds the new user: the account's
     * services start again for it.
     */
    public void onSignin() {
        restartAccountServices();
    }

    /**
     * The older profile screen's switch for its device entries: the device features talk to the
     * devices over Bluetooth LE, so they are off on a phone without it.
     */
    public boolean isDeviceFeatureDisabled() {
        return !getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    /**
     * The Bici's bike info is synced over the same link: off where the device features are.
     */
    public boolean isBiciSyncDisabled() {
        return isDeviceFeatureDisabled();
    }

    /**
     * Whether a file synced from the Bici stays on the device (the older file-sync screen deletes
     * it otherwise); off unless the "keep_device_files" preference is set.
     */
    public boolean shouldKeepDeviceFiles() {
        return AppPreferences.getInstance().getBoolean("keep_device_files", false);
    }

    /**
     * 判断应用程序当前用户是否登录
     *
     * @return 是否登录
     */
    public boolean isUserSignin() {
        // Goes through the full session check, so it can do database work on the calling thread
        // the first time after a state change.
        return checkSigninUserId() != 0;
    }

    /**
     * Returns the cached field without checking the session; it can be non-null while isUserSignin
     * is false.
     */
    public User getSigninUser() {
        return signinUser;
    }

    /**
     * Returns null both when nobody is signed in and when the user has no phone, so an empty phone
     * string never reaches callers.
     */
    public String getUserPhone() {
        if (isUserSignin()) {
            if (TextUtils.isEmpty(signinUser.getPhone())) return null;

            return signinUser.getPhone();
        }
        return null;
    }

    /**
     * Sets the signed-in user, or clears it with null, and starts the account's device connections
     * again.
     */
    public void setSigninUser(User user) {
        // Connections are stopped first so none run while the user changes.
        DeviceConnectionCoordinator.stop();
        // Switching to another uid, or to null, drops every device connection and the XLink device
        // cache; setting the same uid again keeps them.
        if (signinUser != null && (user == null || signinUser.getUid() != user.getUid())) {
            DeviceHelper.disconnectAll();
            XLink xLink = XLink.INSTANCE;
            xLink.getDeviceManager().disConnectAll();
            xLink.getDeviceManager().clearCache();
        }
        // Bumping the version and clearing the checked uid makes any checkSigninUserId call in
        // flight drop its result and the next call redo the full check.
        synchronized (signinLock) {
            signinStateVersion++;
            checkedSigninUserId = 0;
            signinUser = user;
        }
        // A null user leaves the device coordinator stopped and the XLink namespace unchanged.
        if (user != null) {
            user.save();
            // On HarmonyOS the sync starts right after sign-in rather than waiting for the next
            // foreground.
            if (PermissionHelper.isHarmonyOs()) {
                // 鸿蒙系统登录后立即开始同步
                startBackgroundSync();
            }
            // 更新XLink命名空间
            XLink.INSTANCE.setNameSpace(String.valueOf(user.getUid()));
            DeviceConnectionCoordinator.start();
        }
    }

    /**
     * Clears the stored sign-in state, the signed-in user and all cookies.
     */
    public void cleanSigninState() {
        // The privacy agreement is reset for the outgoing uid before signinUser is cleared below;
        // after that the uid would be gone.
        if (getContext().getSigninUser() != null) {
            AppPreferences.getInstance().setPrivacyAgreement(getContext().getSigninUser().getUid(), false, 3);
        }
        AppPreferences.getInstance().setSignoutFlag(false);
        AppPreferences.getInstance().setEventId(0);
        AppPreferences.getInstance().setEventType(0);
        RemoteSharedPreference.getInstance().setValue("key_upload_location", Boolean.FALSE);
        AppPreferences.getInstance().setSyncQQHealth(false);
        // The stored uid becomes 0 before the user is cleared, so a concurrent checkSigninUserId
        // already returns 0.
        AppPreferences.getInstance().setUserId(0);
        SugarRecord.deleteAllByNewThread(ProPerms.class);
        // With null, setSigninUser drops all device connections and bumps the state version.
        getContext().setSigninUser(null);
        BiciHttpClient.clearCookie();
        CookieUtil.clearCookies(this);
    }

    /**
     * Read under the lock so the value is consistent with the other sign-in fields.
     */
    public long getSigninStateVersion() {
        synchronized (signinLock) {
            return signinStateVersion;
        }
    }

    /**
     * Invalidates account identity before cookies are cleared so concurrent readers can never combine
     * the previous user with cookies from a logout or account transition.
     */
    public void onSessionCookiesClearing() {
        // Must be paired with onSessionCookiesCleared; while the depth is above zero,
        // checkSigninUserId and updateSigninUserProfile treat the account as invalid.
        DeviceConnectionCoordinator.stop();
        synchronized (signinLock) {
            // A count rather than a flag, so nested or overlapping clears work: two clears give
            // depth 2, and the state is valid again only after both finish.
            sessionCookieDepth++;
            signinStateVersion++;
            checkedSigninUserId = 0;
        }
    }

    /**
     * Bumps the version again so a check started during the clear cannot reuse its result. Device
     * connections are not restarted here.
     */
    public void onSessionCookiesCleared() {
        synchronized (signinLock) {
            sessionCookieDepth--;
            signinStateVersion++;
            checkedSigninUserId = 0;
        }
    }

    /**
     * Atomically replaces the profile only while the account/session snapshot is unchanged.
     */
    public boolean updateSigninUserProfile(User user, long expectedStateVersion) {
        // Used by profile refreshes that captured getSigninStateVersion before their request; the
        // new profile is stored only when the version, the depth and the uid all still match, and
        // false tells the caller it was discarded.
        synchronized (signinLock) {
            if (user == null || signinStateVersion != expectedStateVersion || sessionCookieDepth != 0
                    || signinUser == null || signinUser.getUid() != user.getUid()) {
                return false;
            }
            signinUser = user;
            return true;
        }
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUmengChannel(String umengChannel) {
        this.umengChannel = umengChannel;
    }

    public String getUmengChannel() {
        return umengChannel;
    }

    public boolean isSuperVersion() {
        return superVersion;
    }

    public boolean isBatterySavingVersion() {
        return batterySavingVersion;
    }


    public int getHttpDomain() {
        return httpDomain;
    }

    public void setUmengAppKey(String umengAppKey) {
        this.umengAppKey = umengAppKey;
    }

    public String getUmengAppKey() {
        return umengAppKey;
    }

    public MessageCenter getMessageSender() {
        return messageSender;
    }

    public int getVersionCode() {
        return 2026112004;
    }

    public String getVersionName() {
        return "3.29.0";
    }

    /**
     * 获取设备当前DeviceManager
     *
     */
    @Nullable
    @Override
    public DeviceManager getDeviceManager() {
        // Nullable because DeviceContext may not have a manager yet, e.g. before DeviceFacade.init
        // has run.
        return DeviceContext.getDeviceManager();
    }

    @Override
    public DeviceProvider getDeviceProvider() {
        return DeviceContext.getDeviceProvider();
    }

    /**
     * Lets the device library post work to the main thread through the same handler this class
     * uses for toasts.
     */
    @Override
    public Handler getHandler() {
        return mainHandler;
    }

    /**
     * True between initAppWithUIVisible and exitApp.
     */
    public boolean isAppLaunched() {
        return appLaunched;
    }

    /**
     * Kept up to date by the lifecycle listener; false until the first foreground event after
     * consent.
     */
    public boolean isAppForeground() {
        return appForeground;
    }

    /**
     * 关闭与设备的连接
     *
     * @param type 设备类型
     */
    public void disconnectDevice(int type) {
        // Hands the type straight to DeviceFacade.
        DeviceFacade.disconnect(type);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // Set before anything else, since later steps and other classes reach the application
            // through getContext.
            instance = this;
            // 获取进程名，部分初始化只在主进程中执行
            processName = ProcessUtil.getProcessName();
            if (TextUtils.isEmpty(processName)) {
                processName = "";
            }


            // 必须检查用户是否同意，防止敏感信息在用户同意前被采集
            boolean userAgree = PermissionHelper.checkUserAgreement();
            // Initialize crash/in-app logging only after privacy consent.
            if (userAgree) {
                // Logging and the crash handler start here only when consent was already given;
                // otherwise they start from onPrivacyPolicyResult.
                initLogging();
            }

            // A process whose name ends in "pushservice" stops after the consent check, skipping
            // the dialog setup and the consent-gated setup.
            if (!processName.endsWith("pushservice")) {

                AppLog.d("bici_bike", "[App] onCreate >>>> ");

                // The push pre-init runs before consent; the full Getui start waits for
                // initAfterUserAgree.
                preInitPush();
                // DialogX 初始化（必须的）
                DialogX.init(this);
                DialogX.DEBUGMODE = true;
                DialogX.globalStyle = new MIUIStyle();
                DialogX.globalTheme = DialogX.THEME.LIGHT;

            } else {
                // 推送子进程跳过完整初始化
                Log.d("bici_bike", "[App] Sub-process detected: " + processName + ", skipping full initialization");
                // Returning here also skips onPrivacyPolicyResult, so none of the consent-gated
                // SDKs start in the push process.
                return;
            }

            // 检查隐私同意
            Log.d("App", "用户协议检查结果: " + userAgree);
            // Without consent nothing more starts now; the agreement screen calls
            // onPrivacyPolicyResult later.
            if (userAgree) {
                // 用户已同意，可以直接初始化
                onPrivacyPolicyResult(true);
            } else {
                // 用户未同意，需要授权的 SDK 将在用户同意后初始化
                Log.w("App", "用户未同意协议，跳过需授权 SDK 初始化（包括 AutoConnector）");
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (XLogManager.isInitialized()) {
                XLogManager.log(LogCategory.CRASH, TAG, "Application initialization failed", e, Log.ERROR);
            }
        }
    }

    /**
     * 提交隐私政策授权结果，授权后执行需要授权的初始化
     */
    public void onPrivacyPolicyResult(boolean granted) {
        // Reports consent to the Umeng SDK first, then runs consent-gated setup only when consent
        // was granted.
        if (granted) {
            initLogging();
        }
        try {
            // The SDK must hear the consent result before UMConfigure.init runs in initUmeng,
            // which is why this comes before initAfterUserAgree.
            UMConfigure.submitPolicyGrantResult(getApplicationContext(), granted);
            Log.i(TAG, "Umeng privacy policy result submitted, granted=" + granted);
        } catch (Exception e) {
            Log.e(TAG, "Failed to submit Umeng privacy policy result", e);
            // If the result cannot be submitted, initAfterUserAgree does not run, even when
            // consent was granted.
            return;
        }
        // Refusing consent only tells the SDK; nothing else starts.
        if (granted) {
            initAfterUserAgree();
        }
    }

    /**
     * Called when the main screen shows. appLaunched is set before the steps, so later foreground
     * events start the background sync even if a step fails.
     */
    public void initAppWithUIVisible() {
        AppLog.v("zdf", "[MainTabActivity] startApp <<<<");
        appLaunched = true;
        try {
            // Each step has its own try, so a failed post-queue send or battery registration does
            // not skip the steps after it.
            try {
                PostQueueService.checkAndSend(this, false, true);
            } catch (Exception e) {
                AppLog.w("App", "Failed to start PostQueueService");
            }
            try {
                registerBatteryReceiver();
            } catch (Exception e) {
                AppLog.w("App", "Failed to register battery receiver");
            }
            try {
                LevelPermissionManager.getInstance().loadLevelHP();
            } catch (Exception e) {
                AppLog.w("App", "Failed to load level HP");
            }
        } catch (Exception e) {
            AppLog.e("App", "Error in initAppWithUIVisible", e);
        } finally {
            AppLog.v("zdf", "[MainTabActivity] startApp >>>>");
        }
    }

    /**
     * Left empty because Glide manages its own caches.
     */
    public void initImageLoader(Context context) {
        // Glide 自行管理缓存，这里不需要做任何事情
    }

    /**
     * Starts the OSM path, level permissions and one location fix, once per process.
     */
    public void initManagersWithPermissions() {
        try {
            if (!isManagersInit) {
                OsmMapUtil.initOsmPath();
                LevelPermissionManager.getInstance().init();
                FusionLocationManager.Companion.getInstance().startOnce();
                // Set only after all three succeed, so after a failure the next call tries all of
                // them again, including the ones that worked.
                isManagersInit = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();


        AppLog.d("bici_bike", "[App] onTerminate");

        // Closes the ORM before the lifecycle monitor is released.
        SugarContext.terminate();

        // 释放生命周期监视器
        AppLifecycleMonitor.release(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Low memory always releases the caches, whatever the workout state.
        reduceMemory(true);
        AppLog.d("bici_bike", "[App] onLowMemory");
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Passes false, so a trim request only logs and releases nothing, at any level.
        reduceMemory(false);

        AppLog.d("bici_bike", "[App] onTrimMemory level = " + level);
    }


    /**
     * Releases the image, general cache, orientation sensor and downloader singletons only when
     * forceClear is true; with false it only logs.
     */
    void reduceMemory(boolean forceClear) {

        AppLog.i("bici_bike", "reduceMemory: severe = " + forceClear);
        if (forceClear) {
            LocalImageManager.release();
            CacheManager.release();
            OrientationSensor.release();
            DorrorixDownloader.release();
        }
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Read this early because onCreate and the init path need it before any other setup.
        processName = ProcessUtil.getProcessName();
        // MultiDex must be installed before any class from the secondary dex files is loaded,
        // which is why it runs in attachBaseContext.
        MultiDex.install(this);
    }

    /**
     * Returns false with a toast when the phone has no Bluetooth manager or adapter, and returns
     * the adapter's on/off state with no toast otherwise.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public boolean checkBluetoothEnable() {
        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager == null) {
            getContext().showMessage("手机蓝牙无法正常工作。");
            return false;
        }

        BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            getContext().showMessage("手机蓝牙无法正常工作。");
            return false;
        }
        return bluetoothAdapter.isEnabled();

    }

    /**
     * Shows a hint and opens the system request to turn Bluetooth on. The new-task flag is needed
     * because it starts from the application context, not an activity.
     */
    public void openBluetooth() {
        getContext().showMessage("请先打开手机蓝牙，再尝试。");
        try {
            startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts to the main handler so it can be called from any thread; a failing toast is logged
     * instead of thrown.
     */
    public void showMessage(final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Log.e("App", "Error showing toast: " + e.getMessage());
                }
            }
        });
    }

    /**
     * Same as the string version but takes a string resource id.
     */
    public void showMessage(@StringRes final int resId) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Toast.makeText(getApplicationContext(), resId, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Log.e("App", "Error showing toast: " + e.getMessage());
                }
            }
        });
    }

    /**
     * Same as showMessage but with a long toast duration.
     */
    public void showLongMessage(final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    Log.e("App", "Error showing toast: " + e.getMessage());
                }
            }
        });
    }

    /**
     * Builds the path under external storage "log/debug" through FileUtils2.
     */
    public String getDebugDir() {
        return FileUtils2.buildExternalDirectoryPath("log", "debug");
    }

    /**
     * Shuts the app down in order: stop any workout before closing BLE and unbinding the workout
     * service, stop the services, stop the device coordinator, commit both preference stores, then
     * release resources.
     */
    public void exitApp() {
        AppLog.v("zdf", "[MainTabActivity] exitApp <<<<");
        // Stopping the workout first lets it end while BLE and the workout service are still
        // there.
        if (RemoteServiceManager.getInstance().isSporting()) {
            RemoteServiceManager.getInstance().stopSport();
        }
        RemoteServiceManager.getInstance().closeBLE();
        RemoteServiceManager.getInstance().unbindWorkoutService();

        try {
            stopService(new Intent(this, WorkoutRemoteService.class));
            stopService(new Intent(this, AppSyncService.class));
            stopService(new Intent(this, AutoSyncService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
        DeviceConnectionCoordinator.stop();

        //save app preference
        AppPreferences.getInstance().commit();

        // Commits the preferences shared across processes before releaseManagers terminates the
        // RemoteSharedPreference manager.
        RemoteSharedPreference.getInstance().commit();

        // release resources
        WatchFacesCache.release();
        unregisterBatteryReceiver();
        releaseManagers();
        // In debug mode a copy of the database is kept in the files directory as
        // "xingzhe-debug.db" for inspection.
        if (getContext().isDebugMode()) {
            // 保存数据库文件
            String path = getDatabasePath("xingzhe.db").getAbsolutePath();
            FileUtils2.copyFile(new File(path), getFilesDir(), "xingzhe-debug.db");
        }
        DeviceNotificationStateWatcher.Companion.getInstance().stop();

        // Reset last, so a foreground event during the shutdown still sees the app as launched.
        appLaunched = false;

        AppLog.v("zdf", "[MainTabActivity] exitApp >>>>");
    }

    /**
     * Shows a hint and opens the phone binding screen with the current uid; it reads signinUser
     * directly, so it needs a user to be set.
     */
    public void userBindPhone() {
        showMessage(R.string.mine_login_bind_mobile_first);
        Intent intent = new Intent(getContext(), PhoneBindActivity.class);
        intent.putExtra("user_id", signinUser.getUid());
        intent.putExtra("type", 3);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * A locally signed-in user whose session ended gets a tip dialog that opens login on OK; a
     * user not signed in gets a toast and goes straight to login.
     */
    public void userSignin() {
        if (isUserSignin()) {
            tips(R.string.st_session_miss_tip, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AccountNumLoginActivity.launchLoginActivity(App.getContext(), Intent.FLAG_ACTIVITY_NEW_TASK);
                }
            });
        } else {
            showMessage(R.string.mine_toast_login_first);
            AccountNumLoginActivity.launchLoginActivity(getContext(), Intent.FLAG_ACTIVITY_NEW_TASK);
        }
    }

    /**
     * Shows the tip dialog over the top activity, since a dialog needs an activity window, not the
     * application context.
     */
    public void tips(@StringRes final int messageId, final DialogInterface.OnClickListener okListener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // With no top activity, or one that is finishing, no dialog is shown and the
                    // tip is dropped.
                    Activity activity = AppLifecycleMonitor.get().getTopActivity();
                    if (activity != null && !activity.isFinishing()) {
                        // Any earlier tip still showing is dismissed, so at most one tip dialog is
                        // open at a time.
                        if (tipDialog != null && tipDialog.isShowing()) {
                            tipDialog.dismiss();
                        }
                        tipDialog = DialogUtils.createTipDialog(AppLifecycleMonitor.get().getTopActivity(), messageId, okListener);
                        tipDialog.show();
                    }
                } catch (Exception e) {
                }

            }
        });
    }

    /**
     * Returns "Android: release, brand, model", plus "; Version: name, code" when the package info
     * can be read.
     */
    public String getDeviceInfo() {
        StringBuilder sb = new StringBuilder("Android: ");
        sb.append(Build.VERSION.RELEASE).append(", ")
                .append(Build.BRAND).append(", ")
                .append(Build.MODEL);
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            sb.append("; Version: ").append(info.versionName).append(", ").append(info.versionCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();

    }

    public int getPrivateMessageCount() {
        return privateMessageCount;
    }

    /**
     * Set from the launch response in requestLaunchVersionInfo; hasUnreadBadge reads it.
     */
    public void setPrivateMessageCount(int privateMessageCount) {
        this.privateMessageCount = privateMessageCount;
    }

    /**
     * Loaded in loadMetaDataFlags; false until consent-gated setup runs.
     */
    public boolean isDebugMode() {
        return debugMode;
    }

    /**
     * 判断当前用户是否是我的行者pro用户.
     */
    public boolean isPro() {
        // With no stored ProPerms row the answer is false.
        ProPerms proPerms = ProPerms.getProPerms();
        if (proPerms == null) {
            return false;
        }
        // Pro lasts while its end time, in milliseconds, is after now; an end time equal to now
        // already counts as expired.
        return proPerms.getTimeEnd() > System.currentTimeMillis();
    }

    public void setNeedPopMessageId(String messageId) {
        needPopMessageId = messageId;
    }

    public String getNeedPopMessageId() {
        return needPopMessageId;
    }

    /**
     * A whole percentage from the last battery broadcast, or 0 before any has arrived.
     */
    public int getPhoneBattery() {
        return phoneBattery;
    }

    /**
     * Set when initPrivacyServices starts.
     */
    private boolean privacyInitStarted = false;

    public void startSmsDispatcher() {
        SMSStateDispatcher.Companion.getInstance().start();
    }

    public void stopSmsDispatcher() {
        SMSStateDispatcher.Companion.getInstance().stop();
    }
    public void startTelephoneDispatcher() {
        TelephoneStateDispatcher.Companion.getInstance().start();
    }

    public void stopTelephoneDispatcher() {
        TelephoneStateDispatcher.Companion.getInstance().stop();
    }

    /**
     * Checks whether the listener service is running right now, not whether its component is
     * enabled.
     */
    public boolean isNotificationServiceStart() {
        return ProcessUtil.isServiceRunning(this, XNotificationListenerService.class.getName());
    }

    /**
     * Enabling the component and then asking for a rebind makes the system bind the listener again
     * if the user has granted notification access.
     */
    public void startNotificationListenerService() {
        ComponentName listener = new ComponentName(this, XNotificationListenerService.class);
        // DONT_KILL_APP keeps the process running while the component state changes.
        getPackageManager().setComponentEnabledSetting(listener, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        NotificationListenerService.requestRebind(listener);
    }

    /**
     * Only disables the component; DONT_KILL_APP keeps the process running.
     */
    public void stopNotificationListenerService() {
        getPackageManager().setComponentEnabledSetting(new ComponentName(this, XNotificationListenerService.class),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }

    /** The HMS map/site API key (agconnect-services.json, client/api_key), URL-encoded; null without it. */
    public String getHuaweiMapSecretEncoded() {
        // Each call reads the asset and starts AGConnect again before reading the key; a missing
        // or unreadable asset gives null.
        try (InputStream in = getAssets().open("agconnect-services.json")) {
            AGConnectInstance.initialize(this, new AGConnectOptionsBuilder().setInputStream(in));
            String key = AGConnectInstance.getInstance().getOptions().getString("client/api_key");
            return key == null ? null : URLEncoder.encode(key, "UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    /*******************************************
     * 服务启动和停止
     ********************************************/
    public void stopRemoteService(Class remoteService) {
        // Stops the given service class from this context; stopping one that is not running is
        // harmless.
        AppLog.d("try to stopRemoteService " + remoteService.getName());
        stopService(new Intent(this, remoteService));
    }

    // The older sport screen's calls (activity/SportNewActivity).

    /**
     * The GPS detail (the satellites) can't be shown: the phone has no GPS, or the app may not use
     * it.
     */
    public boolean isGpsDetailHidden() {
        // Hidden when there is no location service, when it lists no GPS provider, or when fine
        // location permission is not granted.
        android.location.LocationManager lm = (android.location.LocationManager) getSystemService(LOCATION_SERVICE);
        return lm == null || !lm.getAllProviders().contains(android.location.LocationManager.GPS_PROVIDER)
                || checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Private messages wait unread (the badge of the sport screen's menu).
     */
    public boolean hasUnreadBadge() {
        // Reads the count the launch response stored; it is 0 until that response arrives.
        return privateMessageCount > 0;
    }

    public boolean isPushEnabled() {
        // Reads the push switch from the Umeng PushAgent.
        return com.umeng.message.PushAgent.getInstance(this).isEnabled();
    }

    /**
     * Reports a workout that did not end normally to the analytics, with the phone and the
     * workout.
     */
    public void reportWorkoutFailure(String event, Workout workout) {
        // The event carries phone brand and model, OS release, app version name and the workout's
        // UUID; the workout must not be null.
        java.util.Map<String, String> map = new java.util.HashMap<>();
        map.put("device_model", Build.BRAND + " " + Build.MODEL);
        map.put("os_version", Build.VERSION.RELEASE);
        map.put("app_version", getVersionName());
        map.put("workout_uuid", workout.getUuid());
        MobclickAgent.onEvent(this, event, map);
    }
    /***********************接口相关*****************************************************/
    public Observable<Boolean> uploadSelfLocation(IGeoPoint location, DisplayPoint displayPoint, Workout workout, int method) {
        // Time and point are recorded when the request is built, before it runs, so a failed
        // upload still resets the interval and distance checks.
        lastSelfLocationUploadTime = System.currentTimeMillis();
        lastUploadedGeoPoint = location;

        Call uploadCall = BiciHttpClient.uploadMyLoation(location, displayPoint, workout, method,
                MY_LOCATION_UPLOAD_INTERVAL);

        // Nothing is sent until the caller subscribes. The request runs on an IO thread, any
        // response maps to true, and a network error reaches the subscriber as onError.
        return Observable.create(new NetSubscribe(uploadCall))
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(String s) {
                        return Observable.just(true);
                    }
                });
    }
    /**
     * 上传自己最新位置
     */
    public void uploadSelfLocation(IGeoPoint geoPoint, DisplayPoint displayPoint, Workout workout,
                                   int method, int dataPeriod, Callback callback) {
        // A null callback is replaced with an empty one so the HTTP client always has a callback
        // to call.
        Callback uploadCallback = callback == null ? new BiCiCallback() {
            @Override
            public void onResponseString(String s) throws JSONException {

            }
        } : callback;
        BiciHttpClient.uploadMyLoation(uploadCallback, geoPoint, displayPoint, workout, method, dataPeriod);
        // Recorded after the request is queued, whatever its result, so the interval check in
        // uploadMyLocationIfNeed counts from the attempt.
        lastSelfLocationUploadTime = System.currentTimeMillis();
        lastUploadedGeoPoint = geoPoint;
    }
    /**
     * 自动上传我的位置，加入距离限制，减少间隔
     */
    public void uploadMyLocationIfNeed(IGeoPoint geoPoint, DisplayPoint displayPoint, Workout workout, int method,
                                       boolean forceUPoload, Callback callback) {
        // Nothing is sent while the network is down or the "key_upload_location" preference is
        // off, even with forceUPoload.
        if (networkState != Enums.NetworkState.disable && RemoteSharedPreference.getInstance().getBoolean("key_upload_location", false)) {
            int delayTime = MY_LOCATION_UPLOAD_INTERVAL;
            // A forced upload skips the interval, sign-in and distance checks and always sends the
            // default one-minute period.
            if (forceUPoload) {
                // 强制上传
                uploadSelfLocation(geoPoint, displayPoint, workout, method,
                        delayTime, callback);
                return;
            }
            long currentTime = System.currentTimeMillis();
            // At least one minute must have passed and the user must be signed in; e.g. 30 s after
            // the last upload returns at once, while 70 s after goes on to the checks below.
            if ((currentTime - lastSelfLocationUploadTime) > MY_LOCATION_UPLOAD_INTERVAL && isUserSignin()) {
                if (App.getContext().isBatterySavingVersion()) {
                    // 省电版需要从服务器取间隔的时间
                    delayTime = AppPreferences.getInstance().getSelfLocationUploadIntervalWithMP();
                    // In the battery-saving build a negative interval from the server turns
                    // automatic upload off.
                    if (delayTime < 0) {
                        return;
                    }
                }
                if (lastUploadedGeoPoint != null) {
                    //距离过滤
                    double distance = GeoDistance.get(lastUploadedGeoPoint, geoPoint);
                    // A move under 50 m since the last upload is skipped: 40 m is dropped, 80 m is
                    // sent.
                    if (distance < DISTANCE_THRESHOLD_METERS) {
                        // 距离过小，不上传
                        return;
                    }
                }
                uploadSelfLocation(geoPoint, displayPoint, workout, method,
                        delayTime, callback);
            }
        }
    }
    /**
     * 上传手机位置，每十分钟最多一次，除非强制上传
     */
    public void uploadBiciLocationWithPhone(boolean forceUpload) {
        // Needs a network and a signed-in user; the callback only prints failures.
        if (networkState != Enums.NetworkState.disable && isUserSignin()) {
            Callback callback = new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {

                }
            };
            long currentTime = System.currentTimeMillis();
            // The elapsed time counted in ten-minute spans: 12 minutes (720,000 ms) gives 1.2, so
            // the upload is sent; 5 minutes gives 0.5 and it is skipped.
            float hour = (currentTime - lastBiciLocationUploadTime) / 1000.f / 60 / 10;
            if (hour >= 1 || forceUpload) {
                BiciHttpClient.uploadBiciLocation(callback
                        , AppPreferences.getInstance().getCurLatLngWithMP());
                // Set after the request is queued, whatever its result, so the next automatic
                // upload waits another ten minutes.
                lastBiciLocationUploadTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * Does nothing when called.
     */
    public void uploadDeviceToken() {

    }

}
