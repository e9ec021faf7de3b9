/*
 * Shows a workout that belongs to another user, looked up by its server id. It first shows any
 * local copy, then requests the segment workout and its track points through the model. Slope,
 * slope points and laps come through WorkoutRepository2. The workout field is shared across the
 * asynchronous callbacks, and the latest result replaces it. The point loader updates whichever
 * workout the field holds at that moment. Slope loading chains into lap loading, so laps are
 * requested after the slope call finishes or fails.
 */
package im.xingzhe.mvp.presetner;

import android.text.TextUtils;

import app.contract.WorkoutDetailView;
import app.service.api.SegmentDataService;

import im.xingzhe.model.WorkoutLapBean;
import im.xingzhe.model.database.IWorkout;
import im.xingzhe.model.database.TrackPointOther;
import im.xingzhe.model.database.WorkoutOther;
import im.xingzhe.model.json.TrackSegment;
import im.xingzhe.model.json.WorkoutSlopeBean;
import im.xingzhe.model.json.WorkoutSlopePointBean;
import im.xingzhe.mvp.model.SegmentWorkoutModel;
import im.xingzhe.mvp.model.WorkoutRepository2;

import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class OtherWorkoutPresenter extends WorkoutDetailPresenter {


    /**
     * dataLoader serves slope and lap data, while model serves segment workouts and points.
     */
    private final WorkoutRepository2 dataLoader;
    /**
     * Holds the most recently received workout; loadSegmentWorkout compares against it and
     * loadSegmentPoints writes the point count into it.
     */
    private WorkoutOther workout;

    public OtherWorkoutPresenter(WorkoutDetailView workoutDetailView) {
        super(workoutDetailView);
        model = new SegmentWorkoutModel();
        dataLoader = new WorkoutRepository2();
    }


    @Override
    public void loadWorkout(long id) {
        try {
            throw new IllegalAccessException("load Workout by local ID not implement !");
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadWorkoutByServerId(final long serverId) {

        // The local lookup runs on the io scheduler and results are handled on the main thread; a
        // missing local row is emitted as null rather than as an error.
        Observable.just(serverId).subscribeOn(Schedulers.io())
                .flatMap(new Func1<Long, Observable<WorkoutOther>>() {
                    @Override
                    public Observable<WorkoutOther> call(Long aLong) {
                        WorkoutOther workout =
                                WorkoutOther.getByServerId(serverId);
                        if (workout != null) {
                            // read the point count while still on the io thread
                            workout.getPointCounts();
                        }
                        return Observable.just(workout);
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<WorkoutOther>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                // Loaded from the server as when there is no local copy; that closes the dialog.
                loadSegmentWorkout(null, serverId);
            }

            @Override
            public void onNext(WorkoutOther workout) {
                OtherWorkoutPresenter.this.workout = workout;
                // A local copy is shown only when it has a non-empty uuid; its stored points are
                // shown if it has any, else points are fetched.
                if (workout != null && !TextUtils.isEmpty(workout.getUuid())) {
                    view.closeRequestDialog();
                    view.loadWorkout(workout);
                    long pointCounts = workout.getPointCounts();
                    if (pointCounts > 0) {
                        view.loadPoint(workout);
                    } else {
                        loadSegmentPoints(workout.getId(), serverId);
                    }
                }
                // Runs for every lookup result, so the server copy is always requested, with the
                // local id when a local copy exists.
                loadSegmentWorkout(workout == null ? null : workout.getId(), serverId);
            }
        });

        // If the caller is on the main thread, this runs before onNext is delivered, so the dialog
        // is shown before any close call.
        view.showRequestDialog();
    }

    @Override
    public void loadWorkoutLap(long serverId) {
        // Both completion and error close the request dialog; a null lap bean is ignored.
        dataLoader.loadLap(serverId).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<WorkoutLapBean>() {
            @Override
            public void onCompleted() {
                view.closeRequestDialog();
            }

            @Override
            public void onError(Throwable e) {
                view.closeRequestDialog();
            }

            @Override
            public void onNext(WorkoutLapBean workoutLapBean) {
                if (workoutLapBean == null) {
                    return;
                }
                view.loadLapInfo(workoutLapBean);
            }
        });
        view.showRequestDialog();
    }

    @Override
    public void hideWorkout(IWorkout workout) {
        try {
            throw new IllegalAccessException("other's Workout can not hide !");
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadWorkoutSlope(final long serverId) {
        // Laps are loaded from both onCompleted and onError, so the lap request always follows the
        // slope request whatever its outcome.
        dataLoader.loadSlope(serverId).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<WorkoutSlopeBean>() {
            @Override
            public void onCompleted() {
                view.closeRequestDialog();
                loadWorkoutLap(serverId);
            }

            @Override
            public void onError(Throwable e) {
                view.closeRequestDialog();
                loadWorkoutLap(serverId);
            }

            @Override
            public void onNext(WorkoutSlopeBean slopeBean) {
                if (slopeBean != null) {
                    view.loadSlopeInfo(slopeBean);
                    // Slope points are requested only when the slope overview has entries.
                    if (slopeBean.getSlope_overview().size() > 0) {
                        loadSlopePoint(serverId);
                    }
                }
            }
        });
        view.showRequestDialog();
    }

    private void loadSlopePoint(long serverId) {
        // Failures and null results are dropped without closing or showing anything.
        dataLoader.loadSlopePoint(serverId, 0).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<WorkoutSlopePointBean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(WorkoutSlopePointBean workoutSlopePointBeen) {
                if (workoutSlopePointBeen == null) {
                    return;
                }
                view.loadSlopePointInfo(workoutSlopePointBeen);
            }
        });
    }

    private void loadSegmentWorkout(final Long workoutId, final long serverId) {
        // The cast assumes model is a SegmentDataService, as set in the constructor.
        SegmentDataService segmentModel = (SegmentDataService) model;
        segmentModel.requestSegmentWorkout(workoutId, serverId, new Subscriber<WorkoutOther>() {
            @Override
            public void onCompleted() {
                view.closeRequestDialog();
            }

            @Override
            public void onError(Throwable e) {
                view.closeRequestDialog();
            }

            @Override
            public void onNext(WorkoutOther workout) {
                // The previous workout is kept only to compare it with the server copy before the
                // field is replaced.
                WorkoutOther tempWorkout = OtherWorkoutPresenter.this.workout;
                OtherWorkoutPresenter.this.workout = workout;
                view.loadWorkout(workout);
                if (tempWorkout != null) {
                    long pointCounts = workout.getPointCounts();
                    // Points are refetched when the server copy has none or ends later than the
                    // previous copy. For example, end times 1200 against 1000 refetch, while equal
                    // end times reuse the stored points.
                    if (pointCounts <= 0 || workout.getEndTime() > tempWorkout.getEndTime()) {
                        loadSegmentPoints(workout.getId(), serverId);
                    } else {
                        view.loadPoint(workout);
                    }
                } else {
                    loadSegmentPoints(workout.getId(), serverId);
                }
                // Laps are requested at most once, for the first segment with more than one lap;
                // the break stops further requests.
                for (TrackSegment segmentBean : workout.getTrackSegments()) {
                    if (segmentBean.getLapCount() > 1) {
                        loadWorkoutLap(workout);
                        break;
                    }
                }
            }
        });
    }

    private void loadSegmentPoints(Long workoutId, long workoutServerId) {
        SegmentDataService segmentModel = (SegmentDataService) model;
        segmentModel.requestSegmentPoints(workoutId, workoutServerId, new Subscriber<List<TrackPointOther>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(List<TrackPointOther> trackpoints) {
                // The count is written into the current workout field, which loadSegmentWorkout
                // may already have replaced, not into a workout matching workoutId.
                workout.setPointCounts(trackpoints.size());
                view.loadPoint(workout);
            }
        });
    }
}
