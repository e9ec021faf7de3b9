/*
 * Shows another user's workout identified by its server ID. If a local copy exists, it is read on
 * an io thread and shown first. The server copy is then always requested and replaces it. Track
 * points are fetched only when none are held or the server copy ended later. The workout field is
 * shared by these callbacks and holds the copy most recently shown; requestPoint writes the
 * fetched point count into it. Slope data is loaded separately through the history model, and
 * slope points follow only when the slope overview is not empty.
 */
package im.xingzhe.mvp.presetner;

import android.text.TextUtils;

import im.xingzhe.model.database.IWorkout;
import im.xingzhe.model.database.TrackPointOther;
import im.xingzhe.model.database.WorkoutOther;
import im.xingzhe.model.json.TrackSegment;
import im.xingzhe.model.json.WorkoutSlopeBean;
import im.xingzhe.model.json.WorkoutSlopePointBean;
import im.xingzhe.mvp.model.HistoryModelImpl;
import im.xingzhe.mvp.model.SegmentWorkoutModel;
import im.xingzhe.mvp.model.i.ISegmentWorkoutModel;
import im.xingzhe.mvp.view.i.IWorkoutDetailView;

import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class WorkoutOtherPresenterImpl extends BaseWorkoutDetailPresenter {

    private final HistoryModelImpl historyModel;
    private WorkoutOther workout;

    /**
     * workoutModel is set to a SegmentWorkoutModel because requestWorkout and requestPoint cast it
     * to ISegmentWorkoutModel; any other model type would fail there with a ClassCastException.
     */
    public WorkoutOtherPresenterImpl(IWorkoutDetailView workoutDetailView) {
        super(workoutDetailView);
        workoutModel = new SegmentWorkoutModel();
        historyModel = new HistoryModelImpl();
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

        // The database lookup runs on an io thread and the result is handled on the main thread.
        // The request dialog is shown right after subscribing and is closed either by the
        // local-hit branch or by the server request.
        Observable.just(serverId)
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<Long, Observable<WorkoutOther>>() {
                    @Override
                    public Observable<WorkoutOther> call(Long aLong) {
                        WorkoutOther localWorkout = WorkoutOther.getByServerId(serverId);
                        if (localWorkout != null) {
                            localWorkout.getPointCounts(); // preload PointCounts
                        }
                        return Observable.just(localWorkout);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<WorkoutOther>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // If the local lookup fails, the server copy is requested with no local
                        // ID.
                        requestWorkout(null, serverId);
                    }

                    @Override
                    public void onNext(WorkoutOther localWorkout) {
                        // The field is set even to null, so the later server reply can tell
                        // whether a local copy was shown.
                        WorkoutOtherPresenterImpl.this.workout = localWorkout;

                        // A local row counts as usable only with a non-empty UUID; otherwise
                        // nothing is shown yet and the dialog stays up until the server reply.
                        if (localWorkout != null && !TextUtils.isEmpty(localWorkout.getUuid())) {
                            workoutDetailView.closeRequestDialog();
                            workoutDetailView.loadWorkout(localWorkout);
                            // Points already stored locally are shown at once; a count of zero
                            // triggers a points request instead.
                            if (localWorkout.getPointCounts() > 0) {
                                workoutDetailView.loadPoint(localWorkout);
                            } else {
                                requestPoint(localWorkout.getId(), serverId);
                            }
                        }
                        // The server copy is requested in every case, with the local row ID when
                        // one was found, so a local copy that was shown is refreshed afterwards.
                        requestWorkout(localWorkout == null ? null : localWorkout.getId(), serverId);
                    }
                });

        workoutDetailView.showRequestDialog();
    }

    private void requestWorkout(final Long workoutId, final long workoutServerId) {
        ((ISegmentWorkoutModel)workoutModel).requestSegmentWorkout(workoutId, workoutServerId, new Subscriber<WorkoutOther>() {
            @Override
            public void onCompleted() {
                workoutDetailView.closeRequestDialog();
            }

            @Override
            public void onError(Throwable e) {
                workoutDetailView.closeRequestDialog();
            }

            @Override
            public void onNext(WorkoutOther workoutOther) {
                // The previous copy is read before the field is overwritten, because the point
                // decision below compares against it.
                WorkoutOther localWorkout = WorkoutOtherPresenterImpl.this.workout;
                WorkoutOtherPresenterImpl.this.workout = workoutOther;
                workoutDetailView.loadWorkout(workoutOther);


                if (localWorkout != null) {
                    // Points are refetched when the server copy has none or ended later than the
                    // local one. For example, local end time 1000 and server end time 1200
                    // refetches, while equal end times with points present reuse the server copy.
                    if (workoutOther.getPointCounts() <= 0 || workoutOther.getEndTime() > localWorkout.getEndTime()) {
                        requestPoint(workoutOther.getId(), workoutServerId);
                    } else {
                        workoutDetailView.loadPoint(workoutOther);
                    }
                } else {
                    requestPoint(workoutOther.getId(), workoutServerId);
                }

                // Laps are loaded once if any track segment has more than one lap; the break stops
                // at the first such segment.
                for (TrackSegment segment : workoutOther.getTrackSegments()) {
                    if (segment.getLapCount() > 1) {
                        loadWorkoutLap(workoutOther);
                        break;
                    }
                }
            }
        });
    }


    private void requestPoint(Long id, long serverId) {
        ((ISegmentWorkoutModel)workoutModel).requestSegmentPoints(id, serverId, new Subscriber<List<TrackPointOther>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(List<TrackPointOther> trackpoints) {
                // The point count goes into whichever workout the field holds when the reply
                // arrives, and the view then reloads points from it.
                workout.setPointCounts(trackpoints.size());
                workoutDetailView.loadPoint(workout);
            }
        });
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
    public void loadWorkoutSlope(final long workoutId) {
        historyModel.loadSlope(workoutId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<WorkoutSlopeBean>() {
                    @Override
                    public void onCompleted() {
                        workoutDetailView.closeRequestDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        workoutDetailView.closeRequestDialog();
                    }

                    @Override
                    public void onNext(WorkoutSlopeBean workoutSlopeBean) {
                        // A null slope bean leaves the view unchanged, while the dialog is still
                        // closed by onCompleted.
                        if (null == workoutSlopeBean) return;
                        workoutDetailView.loadSlopeInfo(workoutSlopeBean);
                        // Slope points are requested only when the slope overview list has at
                        // least one entry.
                        if (workoutSlopeBean.getSlope_overview().size() > 0) {
                            loadSlopePoint(workoutId);
                        }
                    }
                });
        // The dialog is closed in onCompleted or onError.
        workoutDetailView.showRequestDialog();
    }

    private void loadSlopePoint(long workoutId) {
        historyModel.loadSlopePoint(workoutId, 0)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<WorkoutSlopePointBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    // Errors from the slope point request are not passed on to the view.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(WorkoutSlopePointBean workoutSlopePointBean) {
                        if (null == workoutSlopePointBean) return;
                        workoutDetailView.loadSlopePointInfo(workoutSlopePointBean);
                    }
                });
    }

}
