/*
 * Shows one of the user's own workouts on the detail screen. The workout is loaded from the local
 * database by id or server id on an io thread, and then checkWorkout picks where the data comes
 * from. A workout with a server id is refreshed from the server, and its track points are
 * requested again when the server's end time is later. A local workout is shown as stored.
 * checkPoints then counts the stored points and either shows them or requests them. Slope data,
 * the heat record for a date and hiding a workout or its map entry are passed from the history
 * model to the view.
 */
package im.xingzhe.mvp.presetner;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.model.database.IWorkout;
import im.xingzhe.model.database.Trackpoint;
import im.xingzhe.model.database.Workout;
import im.xingzhe.model.json.ServerCodeJson;
import im.xingzhe.model.json.ServerJson;
import im.xingzhe.model.json.TrackSegment;
import im.xingzhe.model.json.WorkoutSlopeBean;
import im.xingzhe.model.json.WorkoutSlopePointBean;
import im.xingzhe.mvp.model.HistoryModelImpl;
import im.xingzhe.mvp.model.i.IHistoryModel;
import im.xingzhe.mvp.presetner.i.IHistoryMapHeatPresenter;
import im.xingzhe.mvp.view.i.IWorkoutDetailView;
import im.xingzhe.util.Log;

import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class WorkoutMinePresenterImpl extends BaseWorkoutDetailPresenter implements IHistoryMapHeatPresenter {

    /**
     * Log tag for the slope requests.
     */
    private static final String TAG = "WorkoutMinePresenter";

    public WorkoutMinePresenterImpl(IWorkoutDetailView workoutDetailView) {
        super(workoutDetailView);
        // workoutModel is declared in the base class. Each call below casts it to IHistoryModel,
        // which relies on this assignment.
        workoutModel = new HistoryModelImpl();
    }

    @Override
    public void loadWorkout(long id) {
        // The point count is read on the io thread and stored on the workout, so checkPoints finds
        // it already set and does not count again.
        rx.Observable.just(id)
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<Long, Observable<Workout>>() {
                    @Override
                    public Observable<Workout> call(Long aLong) {
                        Workout workout = Workout.getById(aLong);
                        if(workout != null){
                            workout.setPointCounts(workout.getCountByWorkout());
                        }
                        return Observable.just(workout);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Workout>() {
                    @Override
                    public void call(Workout workout) {
                        if(workout == null) {
                            // A missing workout still reaches the view as null, so the screen can
                            // react to it.
                            workoutDetailView.toast(R.string.mine_history_toast_not_found);
                            workoutDetailView.loadWorkout(null);
                            return;
                        }
                        checkWorkout(workout);
                    }
                });
        // The request dialog opened here is closed later by checkWorkout.
        workoutDetailView.showRequestDialog();
    }

    @Override
    public void loadWorkoutByServerId(long serverId) {
        rx.Observable.just(serverId)
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<Long, Observable<Workout>>() {
                    @Override
                    public Observable<Workout> call(Long serverId) {
                        Workout workout = Workout.getByServerId(serverId);
                        if(workout != null){
                            workout.setPointCounts(workout.getCountByWorkout());
                        }
                        return Observable.just(workout);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Workout>() {
                    @Override
                    public void call(Workout workout) {
                        if(workout == null){
                            // 服务器上存在, 本地却找不到
                            workoutDetailView.toast(R.string.workout_toast_upload_first);
                            workoutDetailView.loadWorkout(null);
                            return;
                        }
                        checkWorkout(workout);
                    }
                });
        workoutDetailView.showRequestDialog();
    }

    @Override
    public void hideWorkout(IWorkout workout) {
        // Only Workout instances are passed to the history model. Any other IWorkout is ignored,
        // and no dialog is shown.
        if (workout instanceof Workout) {
            workoutDetailView.showRequestDialog();
            ((IHistoryModel)workoutModel).hideWorkout((Workout) workout)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Workout>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            workoutDetailView.closeRequestDialog();
                            workoutDetailView.toast(e.getMessage());
                            Log.e("workout", "hide error", e);
                        }

                        @Override
                        public void onNext(Workout workout) {
                            workoutDetailView.closeRequestDialog();
                            // The view is told whether the returned workout is now hidden, meaning
                            // its hidden value is above zero.
                            workoutDetailView.onWorkoutHide(workout.getHidden() > 0);
                        }
                    });
        }
    }

    /**
     * 加载轨迹的坡度信息
     */
    @Override
    public void loadWorkoutSlope(final long workoutId) {
        ((IHistoryModel)workoutModel).loadSlope(workoutId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new rx.Observer<WorkoutSlopeBean>() {
                    // The dialog opened at the end of loadWorkoutSlope is closed on completion or
                    // on error.
                    @Override
                    public void onCompleted() {
                        workoutDetailView.closeRequestDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        workoutDetailView.closeRequestDialog();
                        android.util.Log.d(TAG, "onError: " + e.getMessage());
                    }

                    @Override
                    public void onNext(WorkoutSlopeBean workoutSlopeBean) {
                        // A null bean ends here without showing any slope data.
                        if (workoutSlopeBean == null)
                            return;
                        workoutDetailView.loadSlopeInfo(workoutSlopeBean);
                        // Slope points are requested only when the overview holds at least one
                        // entry.
                        if (workoutSlopeBean.getSlope_overview().size() > 0)
                            loadSlopePoint(workoutId);
                    }
                });
        workoutDetailView.showRequestDialog();
    }

    /**
     * Passes 0 as the second argument. Errors are only logged, and the view is not told.
     */
    private void loadSlopePoint(long workoutId) {
        ((IHistoryModel)workoutModel).loadSlopePoint(workoutId, 0)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new rx.Observer<WorkoutSlopePointBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        android.util.Log.d(TAG, "onError: " + e.getMessage());
                    }

                    @Override
                    public void onNext(WorkoutSlopePointBean workoutSlopePointBean) {
                        if (workoutSlopePointBean == null)
                            return;
                        workoutDetailView.loadSlopePointInfo(workoutSlopePointBean);
                    }
                });
    }

    /**
     * 检查运动数据是否完整
     */
    private void checkWorkout(final Workout workout) {
        // A workout with a server id is refreshed from the server. One without a server id is
        // shown directly, and its points are checked only if it holds full data.
        if(workout.getServerId() > 0) { // 来源于服务器
            // The local end time is kept before the server detail arrives, so it can be compared
            // with the server's end time.
            final long endTime = workout.getEndTime();
            ((IHistoryModel)workoutModel).requestWorkoutDetail(workout)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Workout>() {

                        @Override
                        public void onCompleted() {
                            workoutDetailView.closeRequestDialog();
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.e("history", "requestWorkoutDetail onError: ", e);
                            workoutDetailView.closeRequestDialog();
                            workoutDetailView.toast(R.string.network_err_data_parse_error);
                            // If the refresh fails, the local workout is shown instead.
                            workoutDetailView.loadWorkout(workout);
                        }

                        @Override
                        public void onNext(Workout w) {
                            workoutDetailView.loadWorkout(w);

                            // 获取分组信息
                            List<TrackSegment> trackSegments = w.getTrackSegments();
                            // loadWorkoutLap is called at most once, as soon as any segment has
                            // more than one lap.
                            if (trackSegments != null) {
                                for(TrackSegment segment : trackSegments) {
                                    if (segment.getLapCount() > 1) {
                                        loadWorkoutLap(w);
                                        break;
                                    }
                                }
                                // An empty segment list is set to null on w, which the view has
                                // already been given.
                                if (trackSegments.isEmpty()) {
                                    w.setTrackSegments(null);
                                }
                            }

                            // Points are requested again when the server's end time is later than
                            // the local one. A local time of 1000 and a server time of 1500 give
                            // !(1000 >= 1500), which is true. Equal times give false, and the
                            // stored points are used if there are any.
                            boolean isNeedDownloadTrackPoint = !(endTime >= w.getEndTime());
                            checkPoints(Observable.just(w), isNeedDownloadTrackPoint);
                        }
                    });
        } else { // 本地数据
            workoutDetailView.closeRequestDialog();
            workoutDetailView.loadWorkout(workout);
            // Local workouts without full data are shown without loading points.
            if (workout.isFullData()) {
                checkPoints(Observable.just(workout), false);
            }
        }
    }

    /**
     * Counts the stored track points on an io thread when the count is still 0. Then, on the main
     * thread, it either shows the stored points or, when forced or when none are stored, requests
     * them from the server. The success and error paths both call loadPoint with the same workout,
     * and the downloaded list itself is not passed on.
     */
    private void checkPoints(Observable<Workout> workoutO, final boolean forceRequestPoint) {
        workoutO.subscribeOn(Schedulers.io())
                .map(new Func1<Workout, Workout>() {
                    @Override
                    public Workout call(Workout workout) {
                        if(workout.getPointCounts() == 0) {
                            long count = workout.getCountByWorkout();
                            workout.setPointCounts(count);
                        }
                        return workout;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Workout>() {
                    @Override
                    public void call(final Workout workout) {
                        if (!forceRequestPoint && workout.getPointCounts() > 0) {
                            workoutDetailView.loadPoint(workout);
                        } else {
                            ((IHistoryModel)workoutModel).requestWorkoutPoint(workout)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Subscriber<List<Trackpoint>>() {
                                        @Override
                                        public void onCompleted() {
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            Log.e("history", "requestWorkoutPoint onError: ", e);
                                            workoutDetailView.toast(R.string.network_err_data_parse_error);
                                            workoutDetailView.loadPoint(workout);
                                        }

                                        @Override
                                        public void onNext(List<Trackpoint> trackpoints) {
                                            workoutDetailView.loadPoint(workout);
                                        }
                                    });
                        }
                    }
                });
    }

    @Override
    public void getHeatRecordForDate(String date) {
        ((IHistoryModel) workoutModel).getHeatRecordForDate(date)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ServerCodeJson>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("history", "requestWorkoutPoint onError: ", e);
                    }

                    @Override
                    public void onNext(ServerCodeJson serverJson) {
                        // The server response goes to the view unchanged, and errors are only
                        // logged.
                        workoutDetailView.getHeatRecordForDate(serverJson);
                    }
                });
    }

    @Override
    public void hideMapWorkout(long workoutServerId, final boolean isHide) {
        ((IHistoryModel) workoutModel).hideMapWorkout(workoutServerId, isHide ? 3 : 4)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ServerJson>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("history", "requestWorkoutPoint onError: ", e);
                    }

                    @Override
                    public void onNext(ServerJson serverJson) {
                        workoutDetailView.hideMapWorkoutFinish(isHide);
                    }
                });

    }

    /**
     * 直接强制拉取新的轨迹点数据
     */
    public void reqPoints(Workout workout) {
        // Unlike the other requests here, this one is registered with addSubscription. It skips
        // the local count, always requests from the server and hands the downloaded points to the
        // view.
        addSubscription(((IHistoryModel)workoutModel).requestWorkoutPoint(workout)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<Trackpoint>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are reported through the application context, not through the
                        // view.
                        App.getContext().showMessage(R.string.network_err_data_parse_error);
                        Log.e("force_request_point", "no-check & request", e);
                    }

                    @Override
                    public void onNext(List<Trackpoint> trackpoints) {
                        workoutDetailView.onRefreshPoint(trackpoints);
                    }
                }));
    }
}
