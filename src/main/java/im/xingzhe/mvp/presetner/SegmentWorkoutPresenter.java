/*
 * Loads another user's workout for display. loadData shows any stored copy at once and checks on
 * an IO thread whether that copy has points. It always requests the server copy, which then
 * decides whether the points must be fetched again. The workout field is replaced by each server
 * result, and it is what point refreshes and likes act on.
 */
package im.xingzhe.mvp.presetner;

import im.xingzhe.model.database.TrackPointOther;
import im.xingzhe.model.database.WorkoutOther;
import im.xingzhe.mvp.model.SegmentWorkoutModel;
import im.xingzhe.mvp.presetner.workout.WorkoutDataPresenter;

import java.util.List;

import app.service.api.SegmentDataService;
import app.contract.WorkoutOtherView;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SegmentWorkoutPresenter implements WorkoutDataPresenter {

    /**
     * Null until loadData finds a stored row or the server responds. workoutLike dereferences it,
     * so it expects loadData to have run.
     */
    private WorkoutOther workout;
    private WorkoutOtherView view;
    private SegmentDataService dataModel;

    public SegmentWorkoutPresenter(WorkoutOtherView segmentWorkoutView) {

        this.view = segmentWorkoutView;
        this.dataModel = new SegmentWorkoutModel();
    }

    /**
     * The fetched points themselves are ignored, and the view is refreshed with the workout field
     * as it is when they arrive. Errors are only printed.
     */
    private void loadPointsFromServer(Long workoutId, final long workoutServerId) {

        dataModel.requestSegmentPoints(workoutId, workoutServerId, new Subscriber<List<TrackPointOther>>() {
            @Override
            public void onCompleted() {


            }

            @Override
            public void onError(Throwable e) {

                e.printStackTrace();
            }

            @Override
            public void onNext(List<TrackPointOther> trackpoints) {

                view.refreshPoint(workout);
            }
        });
    }

    private void loadWorkoutFromServer(Long workoutId, final long serverWorkoutId) {

        dataModel.requestSegmentWorkout(workoutId, serverWorkoutId, new Subscriber<WorkoutOther>() {
            @Override
            public void onCompleted() {

                view.closeRequestDialog();
            }

            @Override
            public void onError(Throwable e) {

                view.closeRequestDialog();
            }

            @Override
            public void onNext(final WorkoutOther newWorkout) {

                WorkoutOther oldWorkout = workout;
                if (oldWorkout != null) {

                    // Stored points are reused only when the server reports points and its end
                    // time is not later than the held copy's. For example, a held end of 1000
                    // against a server end of 1200 leads to a reload.
                    if (newWorkout.getPointCounts() > 0 && newWorkout.getEndTime() <= oldWorkout.getEndTime()) {
                        view.refreshPoint(newWorkout);
                    } else {

                        //没有点或活动已更新，需重新从服务器加载。
                        loadPointsFromServer(newWorkout.getId(), serverWorkoutId);
                    }

                } else {

                    loadPointsFromServer(newWorkout.getId(), serverWorkoutId);
                }
                // The field is replaced only after the point decision, so that comparison uses the
                // workout held before this response.
                workout = newWorkout;
                view.refreshWorkout(workout);
            }
        });
    }

    /**
     * The stored copy is shown before any network work starts, and the server request follows
     * whether or not a stored copy was found.
     */
    @Override
    public void loadData(final long serverWorkoutId) {

        workout = WorkoutOther.getByServerId(serverWorkoutId);
        if (workout != null) {

            view.refreshWorkout(workout);
            Observable.create(new Observable.OnSubscribe<Long>() {
                @Override
                public void call(Subscriber<? super Long> subscriber) {

                    // Counting the stored points runs on the IO scheduler, and the result is
                    // handled on the main thread.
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
                        public void onNext(Long count) {

                            // If no stored points are found, the points are fetched from the
                            // server; otherwise the stored copy's points are shown.
                            if (count > 0) {
                                view.refreshPoint(workout);
                            } else {
                                loadPointsFromServer(workout.getId(), serverWorkoutId);
                            }
                        }
                    });


        } else {

            // The dialog is shown only when nothing is stored. It is closed when the server
            // request completes or fails.
            view.showRequestDialog();
        }

        // A null local id is passed when no stored row exists.
        loadWorkoutFromServer(
                workout == null ? null : workout.getId(),
                serverWorkoutId);
    }

    @Override
    public void workoutLike(boolean like) {

        // Nothing is sent and the view gets no result unless the workout has a positive server id.
        if (workout.getServerId() > 0) {
            dataModel.workoutLike(workout.getServerId(), like, new Subscriber<Boolean>() {
                @Override
                public void onCompleted() {

                    view.onLikeResult(true);
                }

                @Override
                public void onError(Throwable e) {
                    view.onLikeResult(false);
                }

                @Override
                public void onNext(Boolean aBoolean) {

                }
            });
        }
    }
}
