/*
 * Loads a segment workout by server id: any locally stored copy is shown at once, then the model
 * refreshes it from the server. The workout field is shared by all callbacks: loadData fills it
 * from local storage, requestWorkout compares it with the server response before replacing it, and
 * the point and like callbacks read it when they fire. Whether track points are shown from storage
 * or fetched is decided twice, once from a local point count and once from the server response.
 * workoutLike reads the field without a null check, so loadData must have set it first.
 */
package im.xingzhe.mvp.presetner;

import im.xingzhe.model.database.TrackPointOther;
import im.xingzhe.model.database.WorkoutOther;
import im.xingzhe.mvp.model.SegmentWorkoutModel;
import im.xingzhe.mvp.model.i.ISegmentWorkoutModel;
import im.xingzhe.mvp.presetner.i.ISegmentWorkoutPresenter;
import im.xingzhe.mvp.view.i.ISegmentWorkoutView;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SegmentWorkoutPresenterImpl implements ISegmentWorkoutPresenter {

    private ISegmentWorkoutView segmentWorkoutView;
    private ISegmentWorkoutModel segmentWorkoutModel;
    /**
     * Latest workout known to the presenter. It is null until loadData finds a local record or a
     * server response arrives.
     */
    private WorkoutOther workout;

    public SegmentWorkoutPresenterImpl(ISegmentWorkoutView segmentWorkoutView) {
        this.segmentWorkoutView = segmentWorkoutView;
        segmentWorkoutModel = new SegmentWorkoutModel();
    }

    @Override
    public void loadData(final long workoutServerId) {
        workout = WorkoutOther.getByServerId(workoutServerId);

        if (workout != null) {
            segmentWorkoutView.refreshWorkout(workout);
            // Counts the stored points on an IO thread and delivers the count on the main thread.
            // An error here is swallowed, which leaves the server request below as the only
            // remaining path.
            Observable.create(new Observable.OnSubscribe<Long>() {
                @Override
                public void call(Subscriber<? super Long> subscriber) {
                    subscriber.onNext(workout.getCountByWorkout());
                    subscriber.onCompleted();
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Long>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onNext(Long aLong) {
                            if (aLong > 0) {
                                segmentWorkoutView.refreshPoint(workout);
                            } else {
                                // No points are stored, so they are fetched using both the local
                                // id and the server id.
                                requestPoint(workout.getId(), workoutServerId);
                            }
                        }
                    });
        } else {
            segmentWorkoutView.showRequestDialog();
        }
        // Runs in both branches, so a cached workout is still refreshed from the server. A null
        // local id is passed when nothing is stored.
        requestWorkout(workout == null ? null : workout.getId(), workoutServerId);
    }

    private void requestWorkout(final Long workoutId, final long workoutServerId) {
        segmentWorkoutModel.requestSegmentWorkout(workoutId, workoutServerId, new Subscriber<WorkoutOther>() {
            @Override
            public void onCompleted() {
                // The dialog is closed on both completion and error, so the one opened in loadData
                // never stays up.
                segmentWorkoutView.closeRequestDialog();
            }

            @Override
            public void onError(Throwable e) {
                segmentWorkoutView.closeRequestDialog();
            }

            @Override
            public void onNext(WorkoutOther response) {
                if (workout != null) {
                    // Stored points are reused only when the response reports points and does not
                    // end later than the cached copy. For example, a cached end of 1000 with a
                    // response end of 1200 leads to a new point request.
                    if (response.getPointCounts() > 0 && response.getEndTime() <= workout.getEndTime()) {
                        segmentWorkoutView.refreshPoint(response);
                    } else {
                        requestPoint(response.getId(), workoutServerId);
                    }
                } else {
                    requestPoint(response.getId(), workoutServerId);
                }
                // Assigned only after the comparison above, because that comparison needs the
                // previous value.
                workout = response;
                segmentWorkoutView.refreshWorkout(response);
            }
        });
    }

    private void requestPoint(Long workoutId, long workoutServerId) {
        segmentWorkoutModel.requestSegmentPoints(workoutId, workoutServerId, new Subscriber<List<TrackPointOther>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(List<TrackPointOther> response) {
                // The returned list is not used. The view redraws from the workout field as it
                // stands when this callback runs.
                segmentWorkoutView.refreshPoint(workout);
            }
        });
    }

    @Override
    public void workoutLike(boolean like) {
        // Only a workout with a positive server id can be liked, and otherwise nothing is
        // reported. The Boolean delivered to onNext is ignored: completion reports success and any
        // error reports failure.
        if (workout.getServerId() > 0) {
            segmentWorkoutModel.workoutLike(workout.getServerId(), like, new Subscriber<Boolean>() {
                @Override
                public void onCompleted() {
                    segmentWorkoutView.onLikeResult(true);
                }

                @Override
                public void onError(Throwable e) {
                    segmentWorkoutView.onLikeResult(false);
                }

                @Override
                public void onNext(Boolean response) {
                }
            });
        }
    }
}
