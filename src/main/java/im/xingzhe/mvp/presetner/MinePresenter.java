/*
 * Drives the personal-center page: it reads the signed-in user off the main thread, then fans out
 * to feature permissions, a profile refresh, the unread notification count, a bound-device refresh
 * and the daily ad-status check, pushing each result to the MinePageView on the main thread.
 * Account-dependent results are dropped unless the presenter is alive and the sign-in state
 * version or SessionGuard captured at request time is still current, so a sign-out or account
 * switch mid-flight leaves the view alone. onPause cancels the pending load, device refresh and
 * profile loop. The profile loop keeps polling every 60 seconds while a banner whose action is
 * distance_total is shown and the page is resumed.
 */
package im.xingzhe.mvp.presetner;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import app.contract.MinePageView;
import app.service.api.BannerService;
import app.service.api.UserStatsService;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.account.usersetting.UserTrainingProfileRepository;
import im.xingzhe.auth.AccountProfileWrites;
import im.xingzhe.calc.manager.RemoteServiceManager;
import im.xingzhe.chat.utils.IntentUtils;
import im.xingzhe.devices.utils.DeviceFacade;
import im.xingzhe.lib.devices.api.DeviceManager;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.manager.LevelPermissionManager;
import im.xingzhe.model.database.Device;
import im.xingzhe.model.database.ProPerms;
import im.xingzhe.model.database.User;
import im.xingzhe.model.json.ADBanner;
import im.xingzhe.model.json.MineBanner;
import im.xingzhe.model.json.ServerCodeJson;
import im.xingzhe.mvp.model.BannerModel2;
import im.xingzhe.mvp.model.BiciRemoteModel;
import im.xingzhe.mvp.model.ProPermsRepository;
import im.xingzhe.mvp.model.SessionGuard;
import im.xingzhe.mvp.presetner.workout.HeatRecordPresenter;
import im.xingzhe.mvp.presetner.workout.HomePresenter;
import im.xingzhe.util.AppLog;
import im.xingzhe.util.PermissionHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.Scheduler;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.SerialSubscription;
import rx.subscriptions.Subscriptions;

/**
 * 用于个人中心页面的Presenter
 */
public class MinePresenter extends BasePresenter2 implements HomePresenter, HeatRecordPresenter {
    private final static String TAG = "MinePresenter";
    /**
     * Minimum gap between two system enable-Bluetooth prompts; a checkBluetooth call inside this
     * window shows a toast instead of prompting.
     */
    private static final long BLUETOOTH_TOAST_INTERVAL_MS = 5000;
    /**
     * Every presenter instance shares this fixed pool of two daemon threads for bound-device
     * lookups, so extra work queues and these threads never keep the process alive.
     */
    private static final Scheduler DEVICE_REFRESH_SCHEDULER = Schedulers.from(Executors.newFixedThreadPool(2, runnable -> {
        Thread thread = new Thread(runnable, "mine-device-refresh");
        thread.setDaemon(true);
        return thread;
    }));

    private static final String MINE_AD_BANNER_KEY = "mine_ad_banner";
    /**
     * Static, so the prompt throttle is shared by all instances; starting at 0 means the first
     * call always prompts.
     */
    private static long lastBluetoothRequestTime = 0;

    /**
     * Last signed-in user seen here, replaced by onUserReady and by saveUserPreferences after a
     * saved refresh; it is the baseline for the coupon and medal red-dot comparisons.
     */
    private User user;

    private MinePageView view;
    private UserStatsService serverRepository;
    private BannerService bannerRepository;

    private ProPermsRepository proInfoRepository;
    private Subscription proInfoSubscription;

    private Subscription loopSubscription;
    /**
     * Setting a new subscription unsubscribes the previous one, so only the latest loadData can
     * deliver; onPause sets it empty to cancel.
     */
    private final SerialSubscription loadSubscription = new SerialSubscription();
    /**
     * Running bound-device refresh and the session it was started for; loadBoundDevices reuses the
     * refresh only while both are still live.
     */
    private Subscription boundDeviceSubscription;
    private SessionGuard sessionGuard;
    private boolean destroyed;
    /**
     * Bumped on each loadLocalDistance call; a result is shown only if no newer call was made
     * since.
     */
    private int loadSequence;

    private boolean needCheckMobile;
    /**
     * True between onResume and onPause; polling in startProfileLoop requires it.
     */
    private boolean resumed;

    // ----- 功能权限-----
    ProPerms proPerms=null;
    // 标志是否为累计里程广告
    private boolean distanceTotalBanner;

    /**
     * loadSubscription is registered once here; later loads only swap its inner subscription.
     */
    public MinePresenter(MinePageView view) {
        this.view = view;

        serverRepository = new BiciRemoteModel();
        bannerRepository = new BannerModel2();

        proInfoRepository = new ProPermsRepository();

        addSubscription(loadSubscription);
    }

    @Override
    public void loadData() {
        if (destroyed || view == null) {
            return;
        }
        App context = App.getContext();
        // Captured before the read; if sign-in state changes before delivery, both the success and
        // the error path are ignored.
        long signinVersion = context.getSigninStateVersion();
        // The user lookup runs on an io thread and the view is touched only on the main thread.
        loadSubscription.set(Observable.fromCallable(() -> (
                        context.isUserSignin() ? context.getSigninUser() : null)
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(localUser -> {
                    if (!destroyed && context.getSigninStateVersion() == signinVersion) {
                        onUserReady(localUser, signinVersion);
                    }
                }, throwable -> {
                    AppLog.e(TAG, "Cannot read Mine account", throwable);
                    if (!destroyed && context.getSigninStateVersion() == signinVersion) {
                        view.onLoadFinished();
                    }
                }));
    }

    @Override
    public void loadLocalDistance(int sportType) {
        // Token for this request; stale results from earlier calls fail the requestId check in
        // onNext.
        final int requestId = ++loadSequence;
        final long signinVersion = App.getContext().getSigninStateVersion();
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        // clear() zeroes the time fields, so monthStart is local midnight on the 1st of the
        // current month.
        cal.clear();
        cal.set(year, month, 1);
        long monthStart = cal.getTimeInMillis();
        // For December (month 11), month + 1 is 12 and the lenient Calendar rolls it to January 1
        // of year + 1, so the window is always from the first of this month up to the first of the
        // next.
        cal.set(year, month + 1, 1);
        long nextMonthStart = cal.getTimeInMillis();

        addSubscription(serverRepository.queryLocalTotalDistance(0L, sportType, monthStart, nextMonthStart)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object[]>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.w(TAG, "Cannot read local monthly workouts", e);
                    }

                    @Override
                    public void onNext(Object[] data) {
                        if (!destroyed && view != null && requestId == loadSequence
                                && signinVersion == App.getContext().getSigninStateVersion()) {
                            // The query must emit a two-element array holding a Double and then a
                            // Long.
                            view.onLocalDistance(((Double) data[0]), ((Long) data[1]));
                        }
                    }
                }));
    }

    /**
     * Decides whether the user's ad banner is shown by comparing it with the copy last stored
     * under MINE_AD_BANNER_KEY; a user with no banner leaves the view unchanged.
     */
    private void loadLocalAdBanner(User expectedUser) {
        final long signinVersion = App.getContext().getSigninStateVersion();
        final ADBanner currentBanner = expectedUser.getBanner();
        if (currentBanner != null) {
            addSubscription(bannerRepository.loadBanner(MINE_AD_BANNER_KEY)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<ADBanner>() {
                        @Override
                        public void onCompleted() {}

                        @Override
                        public void onError(Throwable e) {
                            AppLog.e("mine", "load local ad banner error", e);
                        }

                        @Override
                        public void onNext(ADBanner data) {
                            if (signinVersion != App.getContext().getSigninStateVersion()) return;
                            long currentSecond = System.currentTimeMillis() / 1000;
                            // Shown only with status 1 and the current second strictly between
                            // on-time and down-time. Both bounds are exclusive and in seconds.
                            // A stored copy of the same banner with status 0 was closed by the user.
                            boolean closed = data != null && data.getStatus() == 0
                                    && Objects.equals(data.getOnTime(), currentBanner.getOnTime())
                                    && Objects.equals(data.getDownTime(), currentBanner.getDownTime());
                            // Example: with onTime 100 and downTime 200, current second 150 shows
                            // the banner, while 100 or 200 hides it.
                            if (!closed && currentBanner.getStatus() == 1
                                    && currentBanner.getOnTime() < currentSecond
                                    && currentBanner.getDownTime() > currentSecond) {
                                view.onShowBanner(true, currentBanner);
                                // The banner is stored only when shown; a closed copy of the same
                                // banner takes the else branch and is never overwritten, so
                                // closing sticks until a banner with different times arrives.
                                addSubscription(bannerRepository.saveBanner(MINE_AD_BANNER_KEY, currentBanner)
                                        .subscribe(new Subscriber<ADBanner>() {
                                            @Override
                                            public void onCompleted() { }

                                            @Override
                                            public void onError(Throwable e) {
                                                AppLog.e("relation", "save mine ad banner", e);
                                            }

                                            @Override
                                            public void onNext(ADBanner banner) { }
                                        }));

                                ADBanner.BannerAction action = currentBanner.getBannerAction();
                                // Only a banner whose action is distance_total turns on polling.
                                distanceTotalBanner = action != null && "distance_total".equals(action.getAction());
                                if (MinePresenter.this.user != null && resumed && distanceTotalBanner) {
                                    // This runs from within a profile refresh, so notDelayLoad
                                    // false waits 60 s for the first tick; each successful poll
                                    // lands here again and restarts the loop, cancelling the one
                                    // that delivered it.
                                    startProfileLoop(false, true,
                                            MinePresenter.this.user.getUid());
                                }
                            } else {
                                // Hidden, expired or closed banners clear the flag, so the next
                                // startProfileLoop call does a single load.
                                view.onShowBanner(false, currentBanner);
                                distanceTotalBanner = false;
                            }
                        }
                    }));
        }
    }

    /**
     * Resolves each bound device type from the local database or, when the local record is
     * unusable, from the server, and opens BLE when any device is found.
     */
    private void loadBoundDevices() {
        if (destroyed) {
            return;
        }
        // A refresh still running for the same session is left alone rather than restarted.
        if (boundDeviceSubscription != null && !boundDeviceSubscription.isUnsubscribed()
                && sessionGuard.isCurrent()) {
            return;
        }
        if (boundDeviceSubscription != null) {
            unsubscribeAndRemove(boundDeviceSubscription);
        }
        final SessionGuard guard = SessionGuard.capture();
        sessionGuard = guard;
        // 类型 1 的设备需要有 bikeId 才算可用，否则从服务器获取
        boundDeviceSubscription = Observable.from(new Integer[]{2, 3, 16, 30, 34, 1})
                .concatMap(type -> Observable.defer(() -> {
                            // Checked before each database read, so a lookup for a changed session
                            // goes no further.
                            guard.requireCurrent();
                            Device local = Device.getByType(type, guard.getUserId());
                            // For type 1 a local record counts only with a non-empty bikeId; other
                            // types need just a record. An unusable type is fetched from the
                            // server.
                            boolean usable = local != null
                                    && (type != 1
                                    || !TextUtils.isEmpty(local.getBikeId()));
                            return usable ? Observable.just(local)
                                    : type == 1
                                    ? serverRepository.requestBoundBiCiDevice(guard)
                                    : serverRepository.requestBoundBLEDevice(type, guard);
                        })
                        .onErrorResumeNext(throwable -> {
                            // After a session change the error is passed on, ending the whole
                            // chain; otherwise the failure is logged and null is emitted so the
                            // remaining types still run.
                            if (!guard.isCurrent()) {
                                return Observable.error(throwable);
                            }
                            AppLog.e(TAG, "Cannot refresh bound device type " + type, throwable);
                            return Observable.just(null);
                        }))
                .subscribeOn(DEVICE_REFRESH_SCHEDULER)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(device -> {
                    // Every non-null device, local or fetched, calls openBleIfForeground, so it
                    // may run several times per refresh.
                    if (!destroyed && guard.isCurrent() && device != null) {
                        openBleIfForeground();
                    }
                }, throwable -> AppLog.e(
                        TAG, "Bound device refresh ended", throwable));
        addSubscription(boundDeviceSubscription);
    }

    /**
     * Unlike the ad banner, any non-zero status shows this icon banner and no closed state is
     * kept; both time bounds are exclusive and in seconds.
     */
    private void showMineBanner(User expectedUser){
        MineBanner mineBanner = expectedUser.getMineBanner();
        if (mineBanner != null) {
            long currentSecond = System.currentTimeMillis() / 1000;
            if (mineBanner.getStatus() != 0
                    && mineBanner.getOnTime() < currentSecond
                    && mineBanner.getDownTime() > currentSecond) {
                view.onShowMineBanner(true, mineBanner);
            } else {
                view.onShowMineBanner(false, mineBanner);
            }
        }
    }

    @Override
    public void closeBanner(final ADBanner banner) {
        // Closing the banner stops any polling started for a distance_total banner.
        if (loopSubscription !=null){
            AppLog.i(TAG,"cancel loop request");
            unsubscribeAndRemove(loopSubscription);
        }

        if (distanceTotalBanner)  distanceTotalBanner = false;

        // Status 0 with unchanged on-time and down-time is what loadLocalAdBanner reads as closed
        // by the user; the caller's banner object is changed in place.
        banner.setStatus(0);
        addSubscription(bannerRepository.saveBanner(MINE_AD_BANNER_KEY, banner)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ADBanner>() {
                    @Override
                    public void onCompleted() { }

                    @Override
                    public void onError(Throwable e) {
                        AppLog.e("mine", "save close local ad banner error", e);
                    }

                    @Override
                    public void onNext(ADBanner banner) { }
                }));
    }

    @Override
    public void clickBanner(Context context, ADBanner banner) {
        IntentUtils.bannerIntent(context, banner);
    }

    @Override
    public void clickMineBanner(Context context, MineBanner banner) {
        IntentUtils.bannerIntent(context, banner);
    }

    @Override
    public void onPause() {
        resumed = false;
        // An empty subscription cancels any in-flight loadData read.
        loadSubscription.set(Subscriptions.empty());
        // Removed so the next loadBoundDevices starts a fresh refresh instead of skipping.
        if (boundDeviceSubscription != null) {
            unsubscribeAndRemove(boundDeviceSubscription);
        }
        if (loopSubscription != null) {
            AppLog.i(TAG, "cancel loop request");
            unsubscribeAndRemove(loopSubscription);
        }
    }

    @Override
    public void onResume() {
        resumed = true;
    }

    /**
     * Fetches the user's profile once or, when notAlwaysLooping is set while resumed with a
     * distance_total banner, every 60 seconds, after first cancelling any previous loop. Each
     * fetched profile is saved, then pushed to the view and preferences only if no local profile
     * write or sign-in change happened in between.
     */
    private void startProfileLoop(final boolean notDelayLoad,
                                  final boolean notAlwaysLooping,
                                  final long userId) {
        if (loopSubscription != null) {
            AppLog.i(TAG,"cancel loop request");
            unsubscribeAndRemove(loopSubscription);
        }

        final SessionGuard guard = SessionGuard.capture();
        final long signinVersion = App.getContext().getSigninStateVersion();
        Observable<Pair<Long, User>> loadProfile = Observable.defer(() -> {
            guard.requireCurrent();
            // The write revision is read just before each request; onNext compares it again so a
            // profile fetched across a local write is discarded.
            long revision = AccountProfileWrites.INSTANCE.getRevision();
            return serverRepository.requestMyProfile(userId)
                    .map(profile -> Pair.create(revision, profile));
        });

        // Example: notDelayLoad true requests at 0, 60, 120 s and so on, false at 60, 120 s; when
        // the condition fails, exactly one request is made.
        Observable<Pair<Long, User>> userObservable = (notAlwaysLooping && resumed && distanceTotalBanner) ?
                Observable.interval(notDelayLoad ? 0 : 60, 60, TimeUnit.SECONDS)
                        .flatMap(aLong -> loadProfile) : loadProfile;

        Subscription subscription = userObservable.observeOn(AndroidSchedulers.mainThread())
                .concatMap(loaded -> {
                    User requestedUser = loaded.second;
                    // Profiles arriving after a session change, or while no user is cached, are
                    // dropped without ending the stream.
                    if (!guard.isCurrent() || user == null || requestedUser == null) {
                        return Observable.empty();
                    }
                    // A uid mismatch raises an error, which terminates the loop.
                    if (requestedUser.getUid() != guard.getUserId()) {
                        return Observable.error(new IllegalStateException("Profile account changed"));
                    }
                    // Keeps the local row id and marks couponNew when the coupon red-dot value
                    // differs from the cached user.
                    requestedUser.setId(user.getId());
                    boolean couponChanged = requestedUser.getRedDotCoupon() != user.getRedDotCoupon();
                    requestedUser.setCouponNew(couponChanged);
                    return Observable.fromCallable(() -> {
                                guard.requireCurrent();
                                // The save runs on io; when it returns false, filter drops the
                                // profile and nothing reaches the view.
                                return AccountProfileWrites.INSTANCE.saveRefresh(
                                        requestedUser, loaded.first);
                            })
                            .subscribeOn(Schedulers.io())
                            .filter(saved -> saved)
                            .map(saved -> loaded);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Pair<Long, User>>() {
                    @Override
                    public void onCompleted() {
                        // A single load completes here; an interval never completes, so in polling
                        // mode loading ends only through onError.
                        if (guard.isCurrent()) {
                            view.onLoadFinished();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (guard.isCurrent()) {
                            view.onLoadFinished();
                        }
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Pair<Long, User> loaded) {
                        // Discards the profile if the write revision moved after this request
                        // started.
                        if (loaded.first != AccountProfileWrites.INSTANCE.getRevision()) {
                            return;
                        }
                        User requestedUser = loaded.second;
                        if (!guard.isCurrent()
                                || !App.getContext().updateSigninUserProfile(requestedUser, signinVersion)) {
                            return;
                        }
                        // Runs before the view update and compares against the previous cached
                        // user before replacing it.
                        saveUserPreferences(requestedUser);

                        view.onRefreshMyInfo(requestedUser);
                        if (proPerms != null)  view.onLoadProInfo(proPerms, requestedUser);

                        //广告图
                        loadLocalAdBanner(requestedUser);

                        //个人中心ICON图
                        showMineBanner(requestedUser);

                        AppPreferences.getInstance().setValue(
                                "key_main_club_auth",
                                requestedUser.getTeamPartner().getStatus());
                    }
                });
        addSubscription(subscription);
        // Stored so closeBanner, onPause and the next startProfileLoop call can cancel this loop.
        loopSubscription = subscription;
    }

    @Override
    public void hideMapWorkout(long serverId, final boolean hide) {
    }

    @Override
    public void requestAdShowStatusData() {


        // When the stored update time for this user already equals today's yyyy-MM-dd string, the
        // status request is skipped, giving at most one request per local day.
        String currentDate = getCurrentDate();

        String updateTime = AppPreferences.getInstance().getAdDisplayUpdateTime((int) App.getContext().getUserId_2());

        boolean isTodayUpdated = currentDate.equals(updateTime);
        if (!isTodayUpdated) {
            serverRepository.requestAdShowStatus();

        }else {

            Log.d("requestAdShowStatusData", "isTodayUpdated == true");
        }
    }

    /**
     * Formats the current local date as yyyy-MM-dd and returns a non-null string so the caller's
     * equals call always has a receiver.
     */
    private String getCurrentDate(){

        String today = null;
        try {
            Date date = new Date();
            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
            today = sf.format(date);

        } catch (Exception e) {

            Log.e("getCurrentDate", Objects.requireNonNull(e.getMessage()));
        }
        return today!=null?today:"";

    }

    private Calendar getEpochCalendarAtLocalZero() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(0);
        int localOffset = calendar.get(Calendar.ZONE_OFFSET);
        localOffset += calendar.get(Calendar.DST_OFFSET);
        calendar.add(Calendar.MILLISECOND, -localOffset);
        return calendar;
    }

    /**
     * Errors are ignored, a null count is shown as 0, and results from an earlier sign-in are
     * dropped.
     */
    private void loadUnreadNotificationCount() {
        final long signinVersion = App.getContext().getSigninStateVersion();
        addSubscription(serverRepository.requestUnreadNotificationCount()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Integer>() {
                    @Override
                    public void onCompleted() { }

                    @Override
                    public void onError(Throwable e) { }

                    @Override
                    public void onNext(Integer count) {
                        if (signinVersion == App.getContext().getSigninStateVersion()) {
                            view.onUnreadNotificationCount(count == null ? 0 : count);
                        }
                    }
                }));
    }

    @Override
    public void requestNewestTrackNumber() {
        // Passes the server's recent upload count straight to the view; errors are only printed.
        addSubscription(serverRepository.getRecentUploadTrackNum().
               observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Subscriber<Integer>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Integer number) {
                        view.onShowRecentUploadTrackNum(number);
                    }
                }));
    }

    @Override
    public void resetUploadedTrackNumber() {
        // The response body is ignored; only the server-side reset matters.
        addSubscription(serverRepository.resetUploadTrackNum().
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(String serverJson) {
                    }
                }));
    }

    private void saveUserPreferences(User currentUser) {
        if (user != null && currentUser != null) {
            // 根据用户纪念徽章红点状态变化来判断是否显示红点
            boolean flag = AppPreferences.getInstance().isShowNewMedalIcon();
            // The medal dot is only switched on here, when the medal red-dot value changed (for
            // example from 3 to 4); once on, a later equal refresh does not clear it.
            if (!flag) {
                long index = user.getRedDotMedal();
                AppPreferences.getInstance().setShowNewMedalIcon(currentUser.getRedDotMedal() != index);
            }

            // 保存用户信息的更新
            this.user = currentUser;

            // One-shot: setNeedCheckMobile arms it, the next saved profile records whether a phone
            // number is missing, then it is disarmed.
            if (needCheckMobile) {
                // 保存用户手机号信息，用于判断是否需要再次展示绑定手机提示框
                AppPreferences.getInstance().setValue("showMobileBindTips",
                        TextUtils.isEmpty(currentUser.getPhone()));

                needCheckMobile = false;
            }

            AppPreferences.getInstance().setUserId(currentUser.getUid());
            AppPreferences.getInstance().setUsername(currentUser.getName());
            AppPreferences.getInstance().setPassword("");
            AppPreferences.getInstance().setUserPhone(currentUser.getPhone());
            AppPreferences.getInstance().setEmail(currentUser.getEmail());
        }
    }

    @Override
    public void setNeedCheckMobile() {
        needCheckMobile = true;
    }

    @Override
    public void destroy() {
        // Set before the base teardown so callbacks already queued on the main thread see it and
        // skip the view.
        destroyed = true;
        super.destroy();
    }

    /**
     * With a signed-in user, starts every account-dependent load for that user; without one,
     * clears the view and ends loading.
     */
    protected void onUserReady(User currentUser, long signinVersion) {
        user = currentUser;
        if (user != null) {
            // 加载用户功能权限信息
            if (proInfoSubscription != null) {
                // An earlier permission request is cancelled so only one can write proPerms.
                unsubscribeAndRemove(proInfoSubscription);
            }
            proInfoSubscription = proInfoRepository.getProInfo()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ProPerms>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onNext(ProPerms proPerms) {
                            // Ignored after destroy, after a sign-in change, or when the cached
                            // user is now a different uid.
                            if (destroyed
                                    || App.getContext().getSigninStateVersion() != signinVersion
                                    || user == null || user.getUid() != currentUser.getUid()) {
                                return;
                            }
                            MinePresenter.this.proPerms = proPerms;
                            if (user != null) view.onLoadProInfo(proPerms, user);
                        }
                    });
            addSubscription(proInfoSubscription);

            // notAlwaysLooping false always gives a single profile load here; polling starts only
            // from loadLocalAdBanner.
            startProfileLoop(false, false, user.getUid());
            loadUnreadNotificationCount();
            loadBoundDevices();

            LevelPermissionManager.getInstance().loadLevelHP();

            requestAdShowStatusData();
            UserTrainingProfileRepository.Companion.getInstance().refresh();
        } else {
            view.onRefreshMyInfo(null);
            view.onLoadFinished();
        }
    }

    @Override
    public boolean checkBluetooth() {
        App context = App.getContext();
        PermissionHelper permissionHelper = PermissionHelper.getInstance();

        if (permissionHelper.checkPermission(context, PermissionHelper.getBluetoothPermissions())) {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

            if (adapter == null) {
                view.toast(R.string.device_bluetooth_not_supported);
            } else if (!adapter.isEnabled()) {
                long now = System.currentTimeMillis();
                // Example: a prompt at time t, then a call at t + 3000 ms only toasts and one at t
                // + 6000 ms prompts again; the toast path doesn't move the stamp, so repeated
                // toasts don't extend the window.
                if (now - lastBluetoothRequestTime > BLUETOOTH_TOAST_INTERVAL_MS) {
                    // 防止短时间多次提醒
                    lastBluetoothRequestTime = now;
                    view.requestEnableBluetooth();
                } else {
                    view.toast(R.string.st_turn_on_bluetooth_by_user);
                }
            } else {
                return true;
            }
        } else {
            view.toast(R.string.device_no_permissions);
        }

        return false;
    }

    /**
     * BLE is opened only while the app is in the foreground, so a refresh finishing in the
     * background doesn't start it.
     */
    synchronized private void openBleIfForeground() {
        if (App.getContext().isAppForeground()) {
            RemoteServiceManager.getInstance().openBLE();
        }
    }

    @Override
    public void getHeatRecordForDate(String anyTime){

           // Forwards the server reply unchanged to the view; errors are only printed.
           addSubscription(serverRepository.getHeatRecordForDate(anyTime).
               observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Subscriber<ServerCodeJson>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ServerCodeJson serverJson) {
                        view.getHeatRecordForDate(serverJson);
                    }
                }));
    }


    @Override
    public boolean isConnected(int deviceType) {
        DeviceManager manager = DeviceFacade.getDeviceManager();
        // False when no device manager is available.
        return null != manager && manager.isConnected(deviceType);
    }
}
