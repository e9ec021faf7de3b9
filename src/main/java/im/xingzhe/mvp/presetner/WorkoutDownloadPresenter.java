/*
 * Holds an ordered list of local workouts that have a server copy, and downloads their details and
 * trackpoints while reporting progress to a DownloadProgressView. The constructor filters the
 * workouts and sorts them by start time. The list can then be reordered or trimmed through the
 * adapter-style methods before download() starts. download() emits already-stored workouts as they
 * are and fetches the rest, updating their point counts in the database. It reports start,
 * progress, completion or failure on the main thread, and isDownloading() reads the live
 * subscription to block repeat downloads and remove().
 */
package im.xingzhe.mvp.presetner;

import im.xingzhe.model.WorkoutDatabaseHelper;
import im.xingzhe.model.database.Trackpoint;
import im.xingzhe.model.database.Workout;
import im.xingzhe.mvp.model.WorkoutRepository2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.contract.DownloadProgressView;
import app.service.api.WorkoutHistoryService;

import im.xingzhe.mvp.presetner.workout.WorkoutListPresenter;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class WorkoutDownloadPresenter extends BasePresenter2 implements WorkoutListPresenter {

    private List<Workout> workouts;
    private DownloadProgressView view;
    private WorkoutHistoryService workoutModel;

    private Subscription downloadSubscription;

    private int downloadTotal;
    private int downloadedCount;

    public WorkoutDownloadPresenter(long[] workoutIds, DownloadProgressView view) {
        this(workoutIds, view, false);
    }

    public WorkoutDownloadPresenter(long[] workoutIds, DownloadProgressView view, boolean descending) {
        this.view = view;
        workoutModel = new WorkoutRepository2();
        workouts = new ArrayList<>();
        if (workoutIds.length > 0) {
            loadWorkouts(workoutIds, descending);
        }
    }

    private void loadWorkouts(long[] workoutIds, final boolean descending) {

        for (long itemId : workoutIds) {
            Workout itemWorkout = Workout.getById(itemId);
            // Ids that do not resolve to a workout, or resolve to one without a server id above
            // zero, are dropped silently; repeated ids are added once per occurrence.
            if (itemWorkout != null && itemWorkout.getServerId() > 0) {
                workouts.add(itemWorkout);
            }
        }

        // Ascending puts the earliest start first; descending swaps the arguments to reverse the
        // order.
        Collections.sort(workouts, (workout1, workout2) -> {
            if (descending) {
                return Long.compare(workout2.getStartTime(), workout1.getStartTime());
            } else {
                return Long.compare(workout1.getStartTime(), workout2.getStartTime());
            }
        });
    }

    @Override
    public void destroy() {
        super.destroy();
        view = null;
        downloadSubscription = null;
        workouts.clear();
    }

    @Override
    public Workout getItem(int position) {
        if (position >= 0 && position < workouts.size()) {
            return workouts.get(position);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return workouts.size();
    }

    @Override
    public long[] getWorkoutIds() {
        long[] ids = new long[workouts.size()];
        for (int i = 0; i < workouts.size(); i++) {
            ids[i] = workouts.get(i).getId();
        }
        return ids;
    }

    @Override
    public void remove(int index) {
        if (isDownloading()) {
            return;
        }

        if (index >= 0 && index < workouts.size()) {
            workouts.remove(index);
        }
    }

    @Override
    public void move(int from, int to) {
        if (from < 0 || to < 0 || from >= workouts.size() || to >= workouts.size()) {
            return;
        }

        // Removes the item, then inserts it at the target index: moving 0 to 2 in [A, B, C] gives
        // [B, C, A].
        workouts.add(to, workouts.remove(from));
    }

    @Override
    public boolean isDownloaded() {
        // Re-reads each workout from the database by id before asking the model; an empty list
        // counts as downloaded.
        long[] ids = getWorkoutIds();
        for (long workoutId : ids) {
            Workout workout = Workout.getById(workoutId);
            if (!workoutModel.isDownloaded(workout)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isDownloading() {
        // RxJava 1 unsubscribes a subscriber after onCompleted or onError, so this turns false
        // once the download ends.
        return downloadSubscription != null && !downloadSubscription.isUnsubscribed();
    }

    @Override
    public void download() {
        if (isDownloading()) {
            return;
        }

        long[] ids = getWorkoutIds();
        // Boxed copy because Observable.from takes an object array, not long[].
        Long[] workoutIds = new Long[ids.length];
        for (int i = 0; i < ids.length; i++) {
            workoutIds[i] = ids[i];
        }

        downloadTotal = workoutIds.length;
        // Progress starts at 1, so the first workout shows as in progress; each emission advances
        // the count but never past the total. With 3 workouts: 1/3 at start, then 2/3, then 3/3,
        // and the third emission leaves it at 3/3.
        downloadedCount = 1;
        view.onDownloadStarted();
        view.onProgressUpdate(downloadedCount, downloadTotal);
        downloadSubscription = Observable.from(workoutIds)
                .subscribeOn(Schedulers.io())
                .map(new Func1<Long, Workout>() {
                    @Override
                    public Workout call(Long workoutId) {
                        return Workout.getById(workoutId);
                    }
                })
                .flatMap(new Func1<Workout, Observable<Workout>>() {
                    @Override
                    public Observable<Workout> call(Workout workout) {
                        // flatMap merges the per-workout streams, so progress counts emissions as
                        // they arrive, not list positions.
                        return fetchWorkoutDetail(workout);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Workout>() {
                    @Override
                    public void onCompleted() {
                        // Both checks skip the view once it is detached or this subscriber is
                        // unsubscribed.
                        if (view != null && !isUnsubscribed()) {
                            view.onDownloadCompleted();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view != null && !isUnsubscribed()) {
                            view.onDownloadFailed();
                        }
                    }

                    @Override
                    public void onNext(Workout workout) {
                        if (view != null && !isUnsubscribed()) {
                            if (downloadedCount < downloadTotal) {
                                view.onProgressUpdate(++downloadedCount, downloadTotal);
                            }
                        }
                    }
                });

        addSubscription(downloadSubscription);
    }

    /**
     * 如果已经下载，直接返回
     */
    private Observable<Workout> fetchWorkoutDetail(final Workout workout) {
        return Observable.just(workout)
                .flatMap(new Func1<Workout, Observable<Workout>>() {
                    @Override
                    public Observable<Workout> call(final Workout workout) {
                        // Already-stored workouts are emitted unchanged, with no network request.
                        if (workoutModel.isDownloaded(workout)) {
                            return Observable.just(workout);
                        }
                        return workoutModel.requestWorkoutDetail(workout)
                                .flatMap(new Func1<Workout, Observable<List<Trackpoint>>>() {
                                    @Override
                                    public Observable<List<Trackpoint>> call(Workout workout) {
                                        return workoutModel.requestWorkoutPoint(workout);
                                    }
                                })
                                .map(new Func1<List<Trackpoint>, Workout>() {
                                    @Override
                                    public Workout call(List<Trackpoint> trackpoints) {
                                        // Here workout is the one passed into this flatMap, not
                                        // the detail response, so its id picks the row to update.
                                        // If that row is gone, the passed workout is emitted
                                        // unchanged; otherwise the stored point count becomes the
                                        // number of fetched trackpoints.
                                        Workout workoutInDb = WorkoutDatabaseHelper.queryWorkoutById(workout.getId());
                                        if (workoutInDb == null) {
                                            return workout;
                                        }
                                        workoutInDb.setPointCounts(trackpoints.size());
                                        WorkoutDatabaseHelper.save(workoutInDb);
                                        return workoutInDb;
                                    }
                                });
                    }
                });
    }
}
