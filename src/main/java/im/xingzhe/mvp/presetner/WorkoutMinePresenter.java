/*
 * Shows the detail of one of the user's own workouts. The local record is read from the database
 * on an io thread with its point count filled in. It is then refreshed from the server when it has
 * a server id, and its track points are fetched when they are forced or missing locally. Laps,
 * slope and slope points, heat records and the hide actions are further requests on the same
 * model, cast to WorkoutHistoryService, whose results are handled on the main thread. The request
 * dialog opened by the load, lap, slope and hide calls is closed in their callbacks. Only
 * hideWorkout and reqPoints pass their subscriptions to addSubscription.
 */
package im.xingzhe.mvp.presetner;

import android.util.Log;

import app.contract.WorkoutDetailView;
import app.service.api.WorkoutHistoryService;
import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.model.WorkoutLapBean;
import im.xingzhe.model.database.IWorkout;
import im.xingzhe.model.database.Trackpoint;
import im.xingzhe.model.database.Workout;
import im.xingzhe.model.json.ServerCodeJson;
import im.xingzhe.model.json.ServerJson;
import im.xingzhe.model.json.TrackSegment;
import im.xingzhe.model.json.WorkoutSlopeBean;
import im.xingzhe.model.json.WorkoutSlopePointBean;
import im.xingzhe.mvp.model.WorkoutRepository2;
import im.xingzhe.mvp.presetner.workout.HeatRecordPresenter;
import im.xingzhe.util.AppLog;

import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class WorkoutMinePresenter extends WorkoutDetailPresenter implements HeatRecordPresenter{

    private static final String TAG = "WorkoutMinePresenter";

    public WorkoutMinePresenter(WorkoutDetailView view) {
        super(view);
        // Every request in this class casts this model to WorkoutHistoryService.
        this.model = new WorkoutRepository2();
    }

    /**
     * 加载坡度点信息
     */
    private void loadSlopePoint(long workoutId) {
        ((WorkoutHistoryService) model).loadSlopePoint(workoutId,0).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<WorkoutSlopePointBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d(TAG, "onError: " + e.getMessage());
                    }

                    @Override
                    public void onNext(WorkoutSlopePointBean workoutSlopePointBean) {
                        // A null bean is ignored, and errors are only logged, so the view gets no
                        // slope points in either case.
                        if (workoutSlopePointBean == null) {
                            return;
                        }
                        view.loadSlopePointInfo(workoutSlopePointBean);
                    }
                });
    }

    /**
     * Fills in a missing point count from the database on the io thread. On the main thread it
     * then asks the server for points when forced or when none exist locally. view.loadPoint gets
     * the workout whether the request succeeds or fails; the received list itself is not passed
     * on.
     */
    private void fetchWorkoutPoints(Observable<Workout> workoutObservable, final boolean forceRequestPoint) {
        workoutObservable
                .subscribeOn(Schedulers.io())
                .map(new Func1<Workout, Workout>() {
                    @Override
                    public Workout call(Workout workout) {
                        // Only an unknown count of 0 is recounted, because loadWorkout and
                        // loadWorkoutByServerId already set it for stored workouts.
                        if (workout.getPointCounts() == 0) {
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
                        // Forced when the server's copy ended later than the local one. Example: a
                        // local record with 0 points is fetched even when not forced.
                        if (forceRequestPoint || workout.getPointCounts() <= 0) {   // there is no local point datas
                            ((WorkoutHistoryService) model).requestWorkoutPoint(workout)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Subscriber<List<Trackpoint>>() {
                                        @Override
                                        public void onCompleted() {

                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            AppLog.errorWithThrowable("history", "requestWorkoutPoint onError: ", e);
                                            // On failure the view still gets the workout so it can
                                            // show what is stored locally.
                                            view.toast(R.string.network_err_data_parse_error);
                                            view.loadPoint(workout);
                                        }

                                        @Override
                                        public void onNext(List<Trackpoint> points) {
                                            view.loadPoint(workout);
                                        }
                                    });
                        } else {
                            view.loadPoint(workout);
                        }
                    }
                });
    }

    /**
     * A workout with a server id is refreshed from the server. Without one, it is shown as it is,
     * and its points are checked only if it holds full data.
     */
    private void loadWorkoutDetail(final Workout workout) {
        if (workout.getServerId() > 0) {
            // The old end time is kept to detect a newer server copy. Example: local end time 1000
            // and server end time 1200 forces a new point request; equal times do not.
            final long updateTime = workout.getEndTime();
            ((WorkoutHistoryService) model).requestWorkoutDetail(workout)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Workout>() {
                        @Override
                        public void onCompleted() {
                            view.closeRequestDialog();
                        }

                        @Override
                        public void onError(Throwable e) {
                            AppLog.errorWithThrowable("history", "requestWorkoutDetail onError: ", e);
                            view.closeRequestDialog();
                            view.toast(R.string.network_err_data_parse_error);
                            // If the refresh fails, the local workout is shown instead.
                            view.loadWorkout(workout);
                        }

                        @Override
                        public void onNext(Workout newWorkout) {
                            view.loadWorkout(newWorkout);

                            List<TrackSegment> trackSegments = newWorkout.getTrackSegments();
                            if (trackSegments != null) {
                                // Laps are requested at most once, and only if some segment has a
                                // lap count above 1.
                                for (TrackSegment lap: trackSegments) {
                                    if (lap.getLapCount() > 1) {
                                        loadWorkoutLap(newWorkout);
                                        break;
                                    }
                                }
                                // An empty segment list is stored as null from here on.
                                if (trackSegments.isEmpty()) {
                                    newWorkout.setTrackSegments(null);
                                }
                            }
                            fetchWorkoutPoints(Observable.just(newWorkout), updateTime < newWorkout.getEndTime());
                        }
                    });
        } else {
            // Without a server id the dialog closes at once. Points are fetched, never forced,
            // only for a workout holding full data.
            view.closeRequestDialog();
            view.loadWorkout(workout);
            if (workout.isFullData()) {
                fetchWorkoutPoints(Observable.just(workout), false);
            }
        }
    }

    @Override
    public void getHeatRecordForDate(String date) {
        ((WorkoutHistoryService) model).getHeatRecordForDate(date)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ServerCodeJson>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        AppLog.errorWithThrowable("history", "requestWorkoutPoint onError: ", e);
                    }

                    @Override
                    public void onNext(ServerCodeJson json) {
                       view.getHeatRecordForDate(json);
                    }
                });

    }

    /**
     * isHidden is sent as 3, otherwise 4. The view is told only on success, and errors are just
     * logged.
     */
    @Override
    public void hideMapWorkout(long workoutServerId,final boolean isHidden) {
        ((WorkoutHistoryService) model).hideMapWorkout(workoutServerId, (isHidden) ? 3 : 4)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ServerJson>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        AppLog.errorWithThrowable("history", "requestWorkoutPoint onError: ", e);
                    }

                    @Override
                    public void onNext(ServerJson json) {
                        view.hideMapWorkoutFinish(isHidden);
                    }
                });

    }

    /**
     * 隐藏该次运动
     */
    @Override
    public void hideWorkout(IWorkout workout) {
        // Anything other than a Workout is ignored, with no dialog and no request.
        if(workout instanceof  Workout) {
            view.showRequestDialog();
            addSubscription(((WorkoutHistoryService) model).hideWorkout((Workout) workout)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Workout>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            view.closeRequestDialog();
                            view.toast(e.getMessage());
                            AppLog.errorWithThrowable("workout", "hide error", e);
                        }

                        @Override
                        public void onNext(Workout workout) {
                            view.closeRequestDialog();
                            // A hidden value above 0 is reported to the view as hidden.
                            view.onWorkoutHide(workout.getHidden() > 0);
                        }
                    }));
        }
    }

    @Override
    public void loadWorkout(long id) {
        // The point count is always recounted from the database here. A missing id shows the
        // not-found message and passes null to the view. When called on the main thread, the
        // dialog is shown before any result can arrive, because results are posted to the main
        // thread.
        Observable.just(id)
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<Long, Observable<Workout>>() {
                    @Override
                    public Observable<Workout> call(Long id) {
                        Workout workout = Workout.getById(id);

                        if (workout != null) {
                            long count = workout.getCountByWorkout();
                            workout.setPointCounts(count);
                        }
                        return Observable.just(workout);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Workout>() {
                    @Override
                    public void call(Workout workout) {
                        if (workout == null) {
                            view.toast(R.string.mine_history_toast_not_found);
                            view.loadWorkout(null);
                        } else {
                            loadWorkoutDetail(workout);
                        }
                    }
                });
        view.showRequestDialog();
    }


    @Override
    public void loadWorkoutByServerId(long serverId) {
        Observable
                .just(serverId)
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<Long, Observable<Workout>>() {
                    @Override
                    public Observable<Workout> call(Long serverId) {
                        // An id with no local record becomes a new Workout holding only the server
                        // id and marked as not full data, so loadWorkoutDetail fetches it from the
                        // server.
                        Workout workout = Workout.getByServerId(serverId);
                        if (workout != null) {
                            long count = workout.getCountByWorkout();
                            workout.setPointCounts(count);
                        } else {
                            workout = new Workout();
                            workout.setServerId(serverId);
                            workout.setFullData(false);
                        }
                        return Observable.just(workout);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Workout>() {
                    @Override
                    public void call(Workout workout) {
                        if (workout == null) {
                            view.toast(R.string.workout_toast_upload_first);
                            view.loadWorkout(null);
                        } else {
                            loadWorkoutDetail(workout);
                        }
                    }
                });
        view.showRequestDialog();
    }

    /**
     * The dialog is closed on both completion and error. A null bean is ignored.
     */
    @Override
    public void loadWorkoutLap(long workoutId) {
        ((WorkoutHistoryService) model).loadLap(workoutId).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<WorkoutLapBean>() {
                    @Override
                    public void onCompleted() {
                        view.closeRequestDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.closeRequestDialog();
                    }

                    @Override
                    public void onNext(WorkoutLapBean workoutLapBeanServerJson) {
                        if (workoutLapBeanServerJson == null) {
                            return;
                        }
                        view.loadLapInfo(workoutLapBeanServerJson);
                    }
                });
        view.showRequestDialog();
    }


    /**
     * Whether slope loading completes or fails, laps are requested next, which reopens the dialog.
     * Slope points are requested only when the slope overview is non-empty.
     */
    @Override
    public void loadWorkoutSlope(final long workoutId) {
        ((WorkoutHistoryService) model).loadSlope(workoutId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<WorkoutSlopeBean>() {
                    @Override
                    public void onCompleted() {
                        view.closeRequestDialog();
                        loadWorkoutLap(workoutId);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d(TAG, "onError: " + e.getMessage());
                        view.closeRequestDialog();
                        loadWorkoutLap(workoutId);
                    }

                    @Override
                    public void onNext(WorkoutSlopeBean serverJson) {
                        if (serverJson != null) {
                            view.loadSlopeInfo(serverJson);
                            if (!serverJson.getSlope_overview().isEmpty()) {
                                loadSlopePoint(workoutId);
                            }
                        }
                    }
                });
        view.showRequestDialog();
    }

    /**
     * 强制请求轨迹点
     */
    public void reqPoints(final Workout workout) {
        // Requests points from the server without checking local ones, and hands the received list
        // to the view. Failures show a message through App instead of the view.
        addSubscription(((WorkoutHistoryService) model).requestWorkoutPoint(workout)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<Trackpoint>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        App.getContext().showMessage(R.string.network_err_data_parse_error);
                        AppLog.errorWithThrowable("force_request_point", "no-check & request", e);
                    }

                    @Override
                    public void onNext(List<Trackpoint> trackpoints) {
                        view.onRefreshPoint(trackpoints);
                    }
                }));
    }

}
