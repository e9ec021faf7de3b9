/*
 * Presenter for the main sport screen. It reloads dashboard watch faces and their lock info, sends
 * a delivery request, and checks for a workout left unfinished. Watch-face loads clear
 * WatchFacesCache first and read the user id, night mode and sport type from preferences before
 * querying DashboardModel. The unfinished check runs as a task given to RemoteServiceManager and
 * verifies the stored workout on an io thread. It reports back on the main thread, and each of its
 * paths ends with onUnfinishedCheckComplete while a view is attached. Display-point changes reach
 * the view as sport state.
 */
package im.xingzhe.mvp.presetner;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.calc.data.DisplayPoint;
import im.xingzhe.calc.manager.RemoteServiceManager;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.manager.RemoteSharedPreference;
import im.xingzhe.model.WorkoutDatabaseHelper;
import im.xingzhe.model.database.GoodsInfo;
import im.xingzhe.model.database.Trackpoint;
import im.xingzhe.model.database.Workout;
import im.xingzhe.model.sport.WatchFacesCache;
import im.xingzhe.mvp.model.DashboardModel;
import im.xingzhe.mvp.presetner.workout.SportProfilePresenter;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.network.NetSubscribe;
import im.xingzhe.util.AppLog;
import im.xingzhe.util.NetworkUtils2;

import sport.dashboard.DashboardSlot;

import java.util.List;

import app.contract.UnfinishedSportView;

import okhttp3.Call;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class MainPresenterImpl extends SportPresenter implements SportProfilePresenter {


    private DashboardModel watchFaceModel;
    /**
     * The same object passed to the superclass, kept with its concrete type; destroy sets it to
     * null and every callback that uses it checks for null first.
     */
    private UnfinishedSportView mainView;

    /**
     * 2小时
     */
    private final static long TWO_HOURS_MILLIS = 2 * 60 * 60 * 1000;

    public MainPresenterImpl(UnfinishedSportView mainView) {
        super(mainView);
        this.mainView = mainView;
        watchFaceModel = new DashboardModel(WatchFacesCache.getSportContext());
    }

    @Override
    public void flushProfile() {
        WatchFacesCache.clearWatchFaces();
        long serverId = App.getContext().getUserId_2();
        boolean bool = AppPreferences.getInstance().isNightMode();
        int sportType = RemoteSharedPreference.getInstance().getInt("key_sport_type", 3);
        addSubscription(watchFaceModel.loadCache(serverId, sportType, bool)
                .subscribe(new Subscriber<List<DashboardSlot>>() {
                    @Override
                    public void onCompleted() {
                        AppLog.v("main", "flush profile cache finished");
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (App.getContext().isUserSignin()) {
                            onRefresh();
                        }
                    }

                    @Override
                    public void onNext(List<DashboardSlot> iWatchFaces) {
                        // A refresh runs only for a signed-in user, on each emitted slot list and
                        // also on failure, so a failed cache read still leads to a refresh.
                        if (App.getContext().isUserSignin()) {
                            onRefresh();
                        }
                    }
                }));
    }

    @Override
    public void loadResources() {
        WatchFacesCache.clearWatchFaces();
        Subscriber<List<GoodsInfo>> subscriber = new Subscriber<List<GoodsInfo>>() {
            @Override
            public void onCompleted() {
                AppLog.v("main", "dashboard theme lock info loaded");
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                onRefresh();
            }

            @Override
            public void onNext(List<GoodsInfo> goodsInfos) {
                onRefresh();
            }
        };
        // Online, the local list loads first and each local emission is swapped for a server
        // request, so the subscriber sees only server results; offline it sees the local list.
        // Either way every result and any error call onRefresh.
        if(NetworkUtils2.isNetworkConnected()) {
            Subscription subscription = watchFaceModel.loadWatchFaceList()
                    .flatMap(new Func1<List<GoodsInfo>, Observable<List<GoodsInfo>>>() {
                        @Override
                        public Observable<List<GoodsInfo>> call(List<GoodsInfo> goodsInfos) {
                            // The local list itself is ignored here; it only triggers the server
                            // request, once per local emission.
                            return watchFaceModel.requestWatchFaceList();
                        }
                    })
                    .subscribe(subscriber);

            addSubscription(subscription);
        }
        else{
            Subscription subscription = watchFaceModel.loadWatchFaceList()
                    .subscribe(subscriber);
            addSubscription(subscription);
        }

    }


    private void onRefresh() {
    }

    @Override
    public void requestDelivery(int uid) {
        Call call = BiciHttpClient.requestDelivery(uid);
        // The call is wrapped into an Observable and both subscribed and observed on io; the
        // response string is discarded and errors only print their message.
        Subscription subscription = Observable.create(new NetSubscribe(call))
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

                    }
                });


        addSubscription(subscription);
    }

    @Override
    public void checkUnfinishedState() {
        RemoteServiceManager.getInstance().addBindTask(new Runnable() {
            @Override
            public void run() {
                boolean isSporting = RemoteServiceManager.getInstance().isSporting();
                AppLog.v("main", "[MainPresenterImpl] checkUnfinishState, isSporting = " + isSporting);
                // While a sport is running, no database lookup happens and the check completes at
                // once.
                if (!isSporting) {
                    // 只在未运动的时候再检查
                    Subscription subscription = Observable.just(AppPreferences.getInstance().getUserId())
                        .subscribeOn(Schedulers.io())
                        .flatMap(new Func1<Integer, Observable<Workout>>() {
                            @Override
                            public Observable<Workout> call(Integer integer) {
                                // The user id was read when Observable.just was built, on the
                                // thread running this task; only this lookup runs on io.
                                Workout lastWorkout = null;
                                Workout workout = WorkoutDatabaseHelper.queryLastExceptionWorkout(integer);
                                // A workout counts as unfinished only if it has a database id and
                                // at least one trackpoint; one without trackpoints is deleted so
                                // later checks do not find it again.
                                if (workout != null && workout.getId() != null) {
                                    // 确保此runtime workout有效
                                    Trackpoint trackpoint = WorkoutDatabaseHelper.queryLastTrackPoint(workout.getId());
                                    if (trackpoint != null) {
                                        lastWorkout = workout;
                                    } else {
                                        // 无trackpoint, 删除此无效记录
                                        WorkoutDatabaseHelper.delete(workout);
                                    }
                                } else {
                                    lastWorkout = null;
                                }
                                // RxJava 1 allows null items, so the case with no unfinished
                                // workout reaches the main-thread action as null.
                                return Observable.just(lastWorkout);
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Workout>() {
                            @Override
                            public void call(Workout workout) {
                                if (workout != null) {
                                    if (mainView != null) {
                                        mainView.onUnfinishedSport(workout.getId());
                                    }
                                    // Recorded in preferences even when the view has already been
                                    // detached.
                                    AppPreferences.getInstance().setFromAbnormalStopWorkout(true);
                                }
                                // Called whether or not a workout was found, so the view can
                                // continue in both cases.
                                if (mainView != null) {
                                    mainView.onUnfinishedCheckComplete();
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                AppLog.e("main", "[MainPresenterImpl] checkUnfinishedState failed", throwable);
                                if (mainView != null) {
                                    mainView.toast(R.string.load_failed);
                                    mainView.onUnfinishedCheckComplete();
                                }
                            }
                        });
                    addSubscription(subscription);
                } else {
                    if (mainView != null) {
                        mainView.onUnfinishedCheckComplete();
                    }
                }
            }
        });
    }

    private void checkWatchFaceUnlock() {
        //check for main watch & theme
        long serverId = App.getContext().getUserId_2();
        boolean bool = AppPreferences.getInstance().isNightMode();
        int sportType = RemoteSharedPreference.getInstance().getInt("key_sport_type", 3);
        Subscription subscription = watchFaceModel.getWatchFace(serverId, sportType, bool)
                .flatMap(new Func1<List<DashboardSlot>, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(List<DashboardSlot> iWatchFaces) {
                        if(App.getContext().isUserSignin()) {
                            // 已登录且缓存数少于解锁数时，请求服务端
                            if (iWatchFaces.size() < watchFaceModel.getUnlockCount()) {
                                return watchFaceModel.checkPosToProfile(App.getContext().getUserId_2(), watchFaceModel.getUnlockCount(),
                                        AppPreferences.getInstance().isNightMode());
                            }
                        }
                        return Observable.just(true);
                    }
                })
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                        AppLog.v("main", "all watch face & theme loaded");
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Boolean success) {
                    }
                });
        addSubscription(subscription);

    }

    @Override
    protected void onDisplayPointChanged(DisplayPoint displayPoint) {
        // The superclass handles the point first; the view then gets only its sport state.
        super.onDisplayPointChanged(displayPoint);
        if (mainView != null) {
            mainView.onSportState(displayPoint.getSportState());
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // Nulling the view after super.destroy() makes any callback still in flight skip its view
        // calls.
        this.mainView = null;
    }

}
