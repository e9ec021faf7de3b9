/*
 * Presents the sport dashboard: it loads watch faces for the current sport type, reports the
 * user's last workout that has trackpoints, tracks whether a sport is running in the remote
 * service, and passes Bluetooth device connection changes on to the view. init registers this
 * object as a connection listener and reads the saved sport type. release unregisters it and drops
 * the view. The Rx pipelines deliver their results on the Android main thread and hand each
 * subscription to the parent through addSubscription. Every view callback is null-checked because
 * release clears the view while async work may still finish.
 */
package im.xingzhe.mvp.presetner;

import com.umeng.analytics.MobclickAgent;

import im.xingzhe.App;
import im.xingzhe.calc.data.DisplayPoint;
import im.xingzhe.calc.manager.RemoteServiceManager;
import im.xingzhe.devices.utils.XZDeviceHelper;
import im.xingzhe.lib.devices.api.ConnectionListener;
import im.xingzhe.lib.devices.api.SmartDevice;
import im.xingzhe.lib.devices.base.DeviceContext;
import im.xingzhe.lib.devices.core.utils.DeviceHelper;
import im.xingzhe.manager.RemoteSharedPreference;
import im.xingzhe.manager.SharedManager;
import im.xingzhe.model.database.Trackpoint;
import im.xingzhe.model.database.Workout;
import im.xingzhe.model.sport.BleConnectionState;
import im.xingzhe.model.sport.ISportContext;
import im.xingzhe.model.sport.WatchFacesCache;
import im.xingzhe.mvp.model.DashboardModelImpl;
import im.xingzhe.mvp.model.i.IDashboardModel;
import im.xingzhe.mvp.presetner.i.IDashboardPresenter;
import im.xingzhe.mvp.view.sport.ISportDashboardView;
import im.xingzhe.mvp.view.watchface.IWatchFace;
import im.xingzhe.util.Log;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class DashboardPresenterImpl extends SportPresenterImpl implements IDashboardPresenter, ConnectionListener {

    private static final String TAG = "DashboardPresenter";

    private IDashboardModel dashboardModel;
    private ISportDashboardView dashboardView;
    /**
     * Defaults to 3, the same fallback used when "key_sport_type" is read. It selects the watch
     * faces, the default face style and the saved data types.
     */
    private int sportType = 3;
    /**
     * Built once in init and then updated in place by refreshBleUI. getBleConnectionState returns
     * this same instance, so callers see later refreshes.
     */
    private BleConnectionState mBleConnectionState;

    public DashboardPresenterImpl(ISportDashboardView view, ISportContext sportContext) {
        super(view);
        this.dashboardView = view;
        this.dashboardModel = new DashboardModelImpl(sportContext);
    }

    @Override
    public void init() {
        super.init();
        // 监听蓝牙设备连接状态
        DeviceHelper.registerConnectionStateListener(this);
        // The runnable sets the inherited sportState to 1 if the remote service reports a running
        // sport, otherwise 0.
        RemoteServiceManager.getInstance().addBindTask(new Runnable() {
            @Override
            public void run() {
                sportState = RemoteServiceManager.getInstance().isSporting() ? 1 : 0;
            }
        });
        // Restores the type stored by switchSportType under the same key.
        sportType = RemoteSharedPreference.getInstance().getInt("key_sport_type", 3);
        // Must exist before refreshBleUI runs, because refreshBleUI uses it without a null check;
        // initView's bind task relies on init having run first.
        mBleConnectionState = new BleConnectionState(XZDeviceHelper.getDeviceManager());
    }

    @Override
    public void initView() {
        DeviceContext.addBindTask(new Runnable() {
            @Override
            public void run() {
                refreshBleUI();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public IWatchFace newDefault(int sportState) {
        // Only state 0 gets a styled default face. Sport type 1 gives style 4, 2 gives style 3,
        // and any other type, including the default 3, keeps style 1.
        if (sportState == 0) {
            // 按运动类型选择默认 watchface 样式
            int dashboardStyle = 1;
            switch (sportType) {
                case 1:
                    dashboardStyle = 4;
                    break;
                case 2:
                    dashboardStyle = 3;
                    break;
            }
            return dashboardModel.newDefaultWatchFace(dashboardStyle, SharedManager.getInstance().isNightMode());
        } else {    // 空的 watchface
            // Any nonzero state, such as the 1 or 2 set by checkSportState, gets an empty face
            // built for that state.
            return dashboardModel.newEmptyWatchFace(sportState, SharedManager.getInstance().isNightMode());
        }

    }

    @Override
    public void release() {
        super.release();
        // Cleared before destroy so that Rx or connection callbacks arriving afterwards see null
        // and skip the view.
        dashboardView = null;
        destroy();
        // 取消监听蓝牙设备连接状态
        DeviceHelper.unregisterConnectionStateListener(this);
    }

    @Override
    public void loadDashboard() {
        // The query uses the current user, sport type and night mode. The flatMap below may
        // replace its result with a second query.
        Subscription subscription = dashboardModel.getWatchFace(App.getContext().getUserId_2(), sportType, SharedManager.getInstance().isNightMode())
                .flatMap(new Func1<List<IWatchFace>, Observable<List<IWatchFace>>>() {
                    @Override
                    public Observable<List<IWatchFace>> call(List<IWatchFace> watchFaces) {
                        int unlockCount = dashboardModel.getUnlockCount();
                        // For example, a signed-in user with 2 local faces and an unlock count of
                        // 4 triggers checkPosToProfile, and then getWatchFace runs again whatever
                        // Boolean comes back. A signed-out user, or one with at least 4 faces,
                        // gets the first list unchanged.
                        if (App.getContext().isUserSignin() && watchFaces.size() < unlockCount) {
                            // 如果本地未得到解锁 watch face, 尝试从 profile 中读取
                            return dashboardModel.checkPosToProfile(
                                    App.getContext().getUserId_2(), unlockCount, SharedManager.getInstance().isNightMode())
                                    .flatMap(new Func1<Boolean, Observable<List<IWatchFace>>>() {
                                        @Override
                                        public Observable<List<IWatchFace>> call(Boolean aBoolean) {
                                            return dashboardModel.getWatchFace(App.getContext().getUserId_2(), sportType, SharedManager.getInstance().isNightMode());
                                        }
                                    });
                        } else {
                            return Observable.just(watchFaces);
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<IWatchFace>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                        // Errors are only printed, so the view gets no load callback on failure.
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(List<IWatchFace> watchFaces) {
                        if (dashboardView != null) {
                            dashboardView.onLoadDashboard(watchFaces);
                        }
                    }
                });
        addSubscription(subscription);
    }

    @Override
    public void refreshDashboardThemeStyle(boolean nightMode) {
        // Flips the cache's night mode first, so the faces rebuilt from the cache for the current
        // sport type already carry the new theme. No model query is made.
        WatchFacesCache.reverseNightMode(nightMode);
        List<IWatchFace> watchFaces = DashboardModelImpl.toWatchFaces(WatchFacesCache.getWatchFace(sportType));
        if(dashboardView != null) {
            dashboardView.onRefreshThemeStyle(watchFaces, nightMode);
        }
    }

    @Override
    public void checkLastWorkout() {
        // The user id is read on the calling thread, and the workout and trackpoint lookups run on
        // the io scheduler.
        Subscription subscription = Observable.just(SharedManager.getInstance().getUserId())
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<Integer, Observable<Workout>>() {
                    @Override
                    public Observable<Workout> call(Integer uid) {
                        Workout workout = Workout.getLastByUser(uid);
                        // A workout with no trackpoints counts as no workout, so the view receives
                        // null both when there is no workout and when it is empty.
                        if(workout == null || Trackpoint.getCountByWorkout(workout.getId()) <= 0) {
                            workout = null;
                        }
                        return Observable.just(workout);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Workout>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Workout lastWorkout) {
                        if (dashboardView != null) {
                            dashboardView.onLastWorkout(lastWorkout);
                        }
                    }
                });
        addSubscription(subscription);
    }

    @Override
    public void checkSportState() {
        RemoteServiceManager.getInstance().addBindTask(new Runnable() {
            @Override
            public void run() {
                // This runnable writes 1 or 2 to sportState, unlike init, which writes 1 or 0.
                // Since newDefault builds a styled face only for 0, either value here leads to an
                // empty face.
                boolean isSporting = RemoteServiceManager.getInstance().isSporting();
                Log.v(TAG, "checkSportState, isSporting = " + isSporting);
                if (isSporting) {
                    // 从后台恢复运动
                    RemoteServiceManager.getInstance().restoreSport();
                    sportState = 1;
                    if (dashboardView != null) {
                        dashboardView.onSwitchSportState(sportState);
                    }
                } else {
                    sportState = 2;
                    if (dashboardView != null) {
                        dashboardView.onSwitchSportState(sportState);
                    }
                }
            }
        });
    }

    @Override
    public void switchSportType(int type) {
        // Persists under the key that init reads back, then saves the data types for the new type
        // right away.
        sportType = type;
        RemoteSharedPreference.getInstance().setValue("key_sport_type", type);
        saveDataTypes();
    }

    @Override
    public void saveDataTypes() {
        // Takes the model's data types for the current sportType and writes them to the remote
        // preferences. switchSportType calls this, and it can also be called on its own.
        int[] dataTypes = dashboardModel.getSportDataTypes(sportType);
        RemoteSharedPreference.getInstance().setSportTypes(dataTypes);
    }

    @Override
    public int getSportType() {
        return sportType;
    }

    @Override
    public BleConnectionState getBleConnectionState() {
        return mBleConnectionState;
    }

    @Override
    protected void onDisplayPointChanged(DisplayPoint displayPoint) {
        // The parent handles the point first, then it is forwarded to the view if the view is
        // still attached.
        super.onDisplayPointChanged(displayPoint);
        if(dashboardView != null) {
            dashboardView.onRefreshDashboard(displayPoint);
        }
    }


    @Override
    public void onConnectionStateChanged(SmartDevice device, int newsState, int error) {
        // Only states 2 and 4 refresh the BLE state, and only 2 also logs an analytics event for
        // the device type. Other states are ignored, and the device is only used in state 2.
        if (newsState == 2) {
            refreshBleUI();
            umengStatistics(device.getType());
        } else if (newsState == 4) {
            refreshBleUI();
        }
    }

    private void refreshBleUI() {
        // Mutates the shared state object before the view receives it, so getBleConnectionState
        // callers see the same update.
        mBleConnectionState.refreshState(XZDeviceHelper.getDeviceManager());
        if (dashboardView != null) {
            dashboardView.onRefreshBleDevice(mBleConnectionState);
        }
    }

    private void umengStatistics(int type) {
        // Several device types share one event id, for example 3, 16, 30 and 34. Types not listed
        // log nothing. Each event is sent with null attributes and a value of 1.
        switch (type) {
            case 1:
                MobclickAgent.onEventValue(App.getContext(), "v20_mine_sd_bc_connected", null, 1);
                break;
            case 3:
            case 16:
            case 30:
            case 34:
                MobclickAgent.onEventValue(App.getContext(), "v20_mine_sd_hr_connected", null, 1);
                break;
            case 2:
            case 19:
                MobclickAgent.onEventValue(App.getContext(), "v20_mine_sd_ca_connected", null, 1);
                break;
            case 5:
                MobclickAgent.onEventValue(App.getContext(), "v20_mine_sd_x1_connected", null, 1);
                break;
            case 6:
                MobclickAgent.onEventValue(App.getContext(), "v20_mine_sd_qi_connected", null, 1);
                break;
        }
    }
}
