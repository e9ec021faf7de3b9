/*
 * Runs the sport dashboard screen. It loads the watch-face slots for the chosen sport type, keeps
 * the BLE device state current, and offers to continue the latest phone workout. Background work
 * runs on the io scheduler and results come back on the main thread. Each callback compares a
 * version counter, the sign-in state version and the user id, captured when the request started,
 * and drops results that no longer match. requestVersion is raised by every continuation load, by
 * onPause, by release and by cancelling the loading dialog, which makes any request still in
 * flight stale. Each SerialSubscription holds one live request, so setting a new one unsubscribes
 * the old one.
 */
package im.xingzhe.mvp.presetner;

import android.util.Pair;

import app.service.api.WatchFaceService;
import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.calc.data.DisplayPoint;
import im.xingzhe.calc.manager.RemoteServiceManager;
import im.xingzhe.devices.utils.DeviceFacade;
import im.xingzhe.lib.devices.api.ConnectionListener;
import im.xingzhe.lib.devices.api.SmartDevice;
import im.xingzhe.lib.devices.base.DeviceContext;
import im.xingzhe.lib.devices.core.utils.DeviceHelper;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.manager.RemoteSharedPreference;
import im.xingzhe.model.WorkoutContinuation;
import im.xingzhe.model.database.Workout;
import im.xingzhe.model.sport.BleConnectionState;
import im.xingzhe.model.sport.ISportContext;
import im.xingzhe.model.sport.WatchFacesCache;
import im.xingzhe.mvp.model.DashboardModel;
import im.xingzhe.mvp.model.SessionGuard;
import im.xingzhe.mvp.model.WorkoutRepository2;
import im.xingzhe.mvp.presetner.workout.SportDashboardPresenter;
import im.xingzhe.mvp.view.sport.SportDashboardView;
import im.xingzhe.util.AppLog;
import sport.dashboard.DashboardSlot;

import java.io.FileNotFoundException;
import java.util.List;
import java.util.concurrent.CancellationException;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.SerialSubscription;
import rx.subscriptions.Subscriptions;

/**
 * 仪表盘
 */
public class DashboardPresenter extends SportPresenter
        implements SportDashboardPresenter, ConnectionListener {

    private static final String TAG = "DashboardPresenter";

    /**
     * Set to null in release, so every callback checks it before touching the view.
     */
    private SportDashboardView view3;

    private BleConnectionState bleState;

    /**
     * Replaced in init by the stored "key_sport_type" value, which also defaults to 3, and later
     * by switchSportType.
     */
    private int sportType = 3;

    /**
     * Candidate offered for continuation. It is cleared by each new load, by onPause and by
     * release, and it is consumed by confirmContinueWorkout.
     */
    private Workout lastWorkout;

    private WatchFaceService dashboardModel;

    private final SerialSubscription dashboardSubscription = new SerialSubscription();

    private final SerialSubscription lastWorkoutSubscription = new SerialSubscription();

    /**
     * Raised by each loadDashboard call, so only the newest load's slots reach the view.
     */
    private int loadRequestSeq;

    /**
     * Volatile because ensureCurrent reads it on an io thread while the main thread and the
     * dialog's cancel callback increment it.
     */
    private volatile int requestVersion;

    /**
     * User id and sign-in version from when the candidate was offered, kept so
     * confirmContinueWorkout can check that they still hold.
     */
    private long continueUserId;

    private long continueSigninVersion;

    public DashboardPresenter(SportDashboardView view, ISportContext sportContext) {
        super(view);
        this.view3 = view;
        dashboardModel = new DashboardModel(sportContext);
        // Both serial subscriptions are registered through addSubscription.
        addSubscription(dashboardSubscription);
        addSubscription(lastWorkoutSubscription);
    }

    /**
     * Example: if the user signs out and back in while a request runs, the sign-in version differs
     * and the result is ignored, even when the user id is the same. A running sport also makes any
     * request stale.
     */
    private boolean isRequestCurrent(int requestVersion, long userId, long signinVersion) {
        return view3 != null
                && requestVersion == this.requestVersion
                && !isSporting()
                && App.getContext().getSigninStateVersion() == signinVersion
                && App.getContext().getUserId_2() == userId;
    }

    /**
     * When userInitiated is true, a loading dialog is shown and the repository's
     * requestContinuation is used. When it is false, the latest local continuation is read
     * quietly. In both cases the result is paired with the user id captured by SessionGuard.
     */
    private void loadLastWorkout(boolean userInitiated) {
        App app = App.getContext();
        long signinVersion = app.getSigninStateVersion();
        // The version is raised first so that older requests fail their checks. The candidate and
        // the view are then cleared before new work starts.
        int requestVersion = ++this.requestVersion;
        lastWorkout = null;
        lastWorkoutSubscription.set(Subscriptions.empty());
        if (view3 != null) {
            view3.onLastWorkout(null);
        }

        // Cancels the request once a newer one started or the sign-in state changed
        Runnable ensureCurrent = () -> {
            if (requestVersion != this.requestVersion
                    || app.getSigninStateVersion() != signinVersion) {
                throw new CancellationException("Continuation request cancelled");
            }
        };

        if (userInitiated && view3 != null) {
            // Cancelling the dialog raises the version and drops the request, so a late result or
            // error is ignored.
            view3.showLoadingDialog(R.string.sport_continue_loading, dialog -> {
                this.requestVersion++;
                lastWorkoutSubscription.set(Subscriptions.empty());
            });
        }
        lastWorkoutSubscription.set(Observable
                .defer(() -> {
                    ensureCurrent.run();
                    SessionGuard guard = SessionGuard.capture();
                    return (userInitiated
                            ? new WorkoutRepository2().requestContinuation(guard, ensureCurrent)
                            : Observable.fromCallable(() -> WorkoutContinuation.latest(guard.getUserId())))
                            .map(workout -> Pair.create(guard.getUserId(), workout));
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(loadedWorkout -> {
                    long loadedUserId = loadedWorkout.first;
                    if (!isRequestCurrent(requestVersion, loadedUserId, signinVersion)) {
                        return;
                    }
                    Workout workout = loadedWorkout.second;
                    if (userInitiated && view3 != null) {
                        view3.dismissLoadingDialog();
                    }
                    // The view gets the result, possibly null, even for a quiet check. Only a
                    // user-initiated request stores a candidate and asks for confirmation.
                    view3.onLastWorkout(workout);
                    if (userInitiated) {
                        if (workout == null) {
                            app.showMessage(R.string.sport_continue_unavailable);
                            return;
                        }
                        // The candidate is remembered together with its user and sign-in version
                        // so confirmContinueWorkout can verify it.
                        lastWorkout = workout;
                        continueUserId = loadedUserId;
                        continueSigninVersion = signinVersion;
                        view3.onContinueWorkout(workout);
                    }
                }, e -> {
                    AppLog.errorWithThrowable(TAG, "Cannot load latest phone workout", e);
                    // No user id is known on the error path, so only the version and the sign-in
                    // state are compared here.
                    if (view3 == null || requestVersion != this.requestVersion
                            || app.getSigninStateVersion() != signinVersion) {
                        return;
                    }
                    if (userInitiated && view3 != null) {
                        view3.dismissLoadingDialog();
                    }
                    if (userInitiated) {
                        // A FileNotFoundException's own message is shown as it is. Any other error
                        // gets the generic unavailable message.
                        app.showMessage(e instanceof FileNotFoundException
                                ? e.getMessage()
                                : app.getString(R.string.sport_continue_unavailable));
                    }
                }));
    }

    @Override
    public void checkLastWorkout() {
        loadLastWorkout(false);
    }

    @Override
    public void checkSportState() {
        // Runs once the remote service is bound. A running sport is restored and reported as state
        // 1; otherwise the state becomes 2.
        RemoteServiceManager.getInstance().addBindTask(new Runnable() {
            @Override
            public void run() {
                boolean sporting = RemoteServiceManager.getInstance().isSporting();
                AppLog.verbose(TAG, "checkSportState, isSporting = " + sporting);
                if (sporting) {
                    RemoteServiceManager.getInstance().restoreSport();
                    sportState = 1;
                    if (view3 != null) {
                        view3.onSwitchSportState(sportState);
                    }
                } else {
                    sportState = 2;
                    if (view3 != null) {
                        view3.onSwitchSportState(sportState);
                    }
                }
            }
        });
    }

    @Override
    public void confirmContinueWorkout(long selectedId) {
        // The candidate is taken before the checks, so it can be confirmed only once. Example:
        // candidate id 41 with selectedId 42, or a sport type that has changed since, shows the
        // changed message and leaves no candidate.
        Workout candidate = lastWorkout;
        lastWorkout = null;
        if (candidate == null || candidate.getId() != selectedId
                || candidate.getSport() != sportType
                || !isRequestCurrent(requestVersion, continueUserId, continueSigninVersion)) {
            App.getContext().showMessage(R.string.sport_continue_changed);
            return;
        }
        // The new version makes any other in-flight continuation request stale.
        int requestVersion = ++this.requestVersion;
        long userId = continueUserId;
        long signinVersion = continueSigninVersion;
        int sport = sportType;
        lastWorkoutSubscription.set(Observable.fromCallable(() -> {
            // Both checks run on the io thread. If either throws, the error path shows the changed
            // message and quietly reloads the candidate.
            WorkoutContinuation.requireUnchanged(candidate, userId);
            return WorkoutContinuation.requireLatest(userId, selectedId, sport);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(workout -> {
                    // Comparing sport with sportType drops the start if the user switched sport
                    // type while the check ran.
                    if (isRequestCurrent(requestVersion, userId, signinVersion)
                            && sport == sportType) {
                        doStartSport(workout.getId(), true);
                    }
                }, e -> {
                    AppLog.errorWithThrowable(TAG, "Cannot continue selected workout", e);
                    if (isRequestCurrent(requestVersion, userId, signinVersion)) {
                        App.getContext().showMessage(R.string.sport_continue_changed);
                        checkLastWorkout();
                    }
                }));
    }

    @Override
    protected void onDisplayPointChanged(final DisplayPoint displayPoint) {
        super.onDisplayPointChanged(displayPoint);
        // refresh dashboard when displayPoint is updated
        if (view3 != null) {
            view3.onRefreshDashboard(displayPoint);
        }
    }

    @Override
    public BleConnectionState getBleConnectionState() {
        return this.bleState;
    }

    @Override
    public int getSportType() {
        return this.sportType;
    }

    private void refreshBleState() {
        bleState.refreshState(DeviceFacade.getDeviceManager());
        if (view3 != null) {
            view3.onRefreshBleDevice(bleState);
        }
    }

    private void onDeviceTypeConnected(int deviceType) {
    }

    @Override
    public void init() {
        super.init();
        // Registered here and unregistered in release.
        DeviceHelper.registerConnectionStateListener(this);
        RemoteServiceManager.getInstance().addBindTask(new Runnable() {
            @Override
            public void run() {
                sportState = RemoteServiceManager.getInstance().isSporting() ? 1 : 0;
            }
        });
        sportType = RemoteSharedPreference.getInstance().getInt("key_sport_type", 3);
        // refreshBleState uses bleState, which is created only here, so init must run before any
        // connection event or bind task reaches it.
        bleState = new BleConnectionState(DeviceFacade.getDeviceManager());
    }

    @Override
    public void initView() {
        DeviceContext.addBindTask(new Runnable() {
            @Override
            public void run() {
                refreshBleState();
            }
        });
    }

    @Override
    public void loadDashboard() {
        // After release the serial subscription stays unsubscribed, and anything set on it would
        // be cancelled at once, so loading stops here.
        if (view3 == null || dashboardSubscription.isUnsubscribed()) {
            return;
        }
        App app = App.getContext();
        // Sign-in version, sport type, sequence and night mode are captured on the caller's thread
        // so later steps compare against the values at request time.
        long loadSigninVersion = app.getSigninStateVersion();
        int requestSportType = sportType;
        int loadSequence = ++loadRequestSeq;
        boolean isNightMode = AppPreferences.getInstance().isNightMode();
        Subscription subscription = Observable.fromCallable(() -> app.getUserId_2())
                .subscribeOn(Schedulers.io())
                .flatMap(userId -> {
                    // If the sign-in state changed before the user id was read, nothing is
                    // emitted.
                    if (app.getSigninStateVersion() != loadSigninVersion) {
                        return Observable.empty();
                    }
                    return dashboardModel.getWatchFace(userId, requestSportType, isNightMode)
                            .flatMap(slots -> {
                                int unlockCount = dashboardModel.getUnlockCount();
                                // A signed-in user with fewer slots than the unlock count has
                                // positions synced to the profile and the slots fetched again.
                                // Example: unlockCount 4 with 3 slots triggers the sync; with 4
                                // slots they are used as they are. A user id of 0 always skips the
                                // sync.
                                if (userId != 0 && slots.size() < unlockCount
                                        && app.getSigninStateVersion() == loadSigninVersion) {
                                    return dashboardModel
                                            .checkPosToProfile(userId, unlockCount, isNightMode)
                                            .flatMap(updated -> dashboardModel
                                                    .getWatchFace(userId, requestSportType, isNightMode));
                                }
                                return Observable.just(slots);
                            });
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(slots -> {
                    // A result is shown only if it comes from the newest load, for the same sport
                    // type and sign-in state.
                    if (view3 != null && loadSequence == loadRequestSeq
                            && requestSportType == sportType
                            && app.getSigninStateVersion() == loadSigninVersion) {
                        view3.onLoadDashboard(slots);
                    }
                }, error -> AppLog.errorWithThrowable(TAG, "Cannot load dashboard", error));
        // Setting the new subscription cancels any earlier dashboard load still running.
        dashboardSubscription.set(subscription);
    }


    @Override
    public DashboardSlot newDefault(int position) {
        // Position 0 gets a default watch face whose type follows the sport type: 1 maps to 4, 2
        // maps to 3, and anything else to 1. Other positions get an empty slot.
        if (position == 0) {
            int watchFaceType = 1;
            switch (sportType) {
                case 1:
                    watchFaceType = 4;
                    break;
                case 2:
                    watchFaceType = 3;
                    break;
            }
            return dashboardModel.newDefaultWatchFace(watchFaceType, AppPreferences.getInstance().isNightMode());
        } else {
            return dashboardModel.newEmptyWatchFace(position, AppPreferences.getInstance().isNightMode());
        }
    }

    @Override
    public void onConnectionStateChanged(SmartDevice connection, int newState, int error) {
        // States 2 and 4 refresh the BLE view, and only state 2 also passes on the device type.
        // Other states are ignored.
        switch (newState) {
            case 2:
                refreshBleState();
                onDeviceTypeConnected(connection.getType());
                break;
            case 4:
                refreshBleState();
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing cancels continuation work: the version is raised, the candidate and the request
        // are dropped, and the dialog is closed.
        requestVersion++;
        lastWorkout = null;
        lastWorkoutSubscription.set(Subscriptions.empty());
        if (view3 != null) {
            view3.dismissLoadingDialog();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isSporting()) {
            checkLastWorkout();
        }
    }

    @Override
    public void refreshDashboardThemeStyle(boolean isNightMode){
        // The cached night mode is flipped first, then the current sport's slots are reread from
        // the same cache.
        WatchFacesCache.reverseNightMode(isNightMode);
        List<DashboardSlot> slots = WatchFacesCache.getWatchFace(sportType);
        if (view3 != null) {
            view3.onRefreshThemeStyle(slots,isNightMode);
        }
    }

    @Override
    public void release() {
        // Unsubscribing before the view is nulled makes later loadDashboard calls return early,
        // and raising the version makes any late continuation callbacks stale.
        dashboardSubscription.unsubscribe();
        lastWorkoutSubscription.unsubscribe();
        requestVersion++;
        lastWorkout = null;
        super.release();
        view3 = null;
        destroy();
        DeviceHelper.unregisterConnectionStateListener(this);
    }

    @Override
    public void requestContinueWorkout() {
        if (isSporting()) {
            return;
        }
        loadLastWorkout(true);
    }

    @Override
    public void saveDataTypes() {
        // Stores the data types of the current sport type in the remote preferences.
        int[] dataTypes = dashboardModel.getSportDataTypes(sportType);
        RemoteSharedPreference.getInstance().setSportTypes(dataTypes);
    }

    @Override
    public void switchSportType(int typeId) {
        // The choice is persisted and its data types saved, but the dashboard is not reloaded
        // here.
        sportType = typeId;
        RemoteSharedPreference.getInstance().setValue("key_sport_type", sportType);
        saveDataTypes();
    }
}
