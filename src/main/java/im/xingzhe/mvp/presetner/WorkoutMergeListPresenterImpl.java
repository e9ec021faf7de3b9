/*
 * Shows the workouts chosen for a merge in start-time order, lets the user reorder them, and
 * downloads any workout whose details and track points are not yet stored locally. The constructor
 * loads each workout and sorts both the list and the caller's id array in place, and move keeps
 * the two in step. download streams the ids on an io thread, fetches detail and then points for
 * each missing workout, and reports progress and the outcome to the view on the main thread. After
 * destroy the view is null, so later callbacks are dropped.
 */
package im.xingzhe.mvp.presetner;

import im.xingzhe.model.WorkoutDatabaseHelper;
import im.xingzhe.model.database.Trackpoint;
import im.xingzhe.model.database.Workout;
import im.xingzhe.mvp.model.HistoryModelImpl;
import im.xingzhe.mvp.model.i.IHistoryModel;
import im.xingzhe.mvp.presetner.i.IWorkoutMergeListPresenter;
import im.xingzhe.mvp.view.i.IWorkoutMergeListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class WorkoutMergeListPresenterImpl extends BasePresenter implements IWorkoutMergeListPresenter {

    private IHistoryModel model;
    /**
     * The caller's array itself, reordered in place by sorting and by move, and handed back by
     * getWorkoutIds.
     */
    private long[] workoutIds;
    private IWorkoutMergeListView view;
    private Subscription downloadSubscription;

    /**
     * Parallel to workoutIds: the workout at each index has the id stored at the same index.
     */
    private List<Workout> workouts;
    // 下载
    private int index, total;

    public WorkoutMergeListPresenterImpl(long[] workoutIds, IWorkoutMergeListView view) {
        this.view = view;
        this.workoutIds = workoutIds;
        model = new HistoryModelImpl();
        workouts = new ArrayList<>();
        // With an empty array nothing is loaded, and getItemCount returns 0.
        if (workoutIds.length > 0)
            workoutSort(workoutIds);

    }

    /**
     * Loads each workout by id, sorts ascending by start time, then writes the sorted ids back
     * into the same array so ids and workouts share positions.
     */
    private void workoutSort(long[] workoutIds) {
        for (long id : workoutIds){
            Workout workout = Workout.getById(id);
            workouts.add(workout);
        }
        Collections.sort(workouts, new Comparator<Workout>() {
            @Override
            public int compare(Workout workout1, Workout workout2) {
                // Uses only the sign of the difference. For example, start times 5000 and 3000
                // give 1, so the 3000 workout sorts first, and equal times give 0.
                return workout1.getStartTime() - workout2.getStartTime() == 0 ? 0 :
                        workout1.getStartTime() - workout2.getStartTime() > 0 ? 1 : -1;
            }
        });
        for (int i = 0; i < workouts.size(); i++){
            workoutIds[i] = workouts.get(i).getId();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        view = null;
        // Dropping the reference makes isDownloading return false from here on.
        downloadSubscription = null;
        workouts.clear();
    }

    @Override
    public int getItemCount() {
        return workoutIds != null ? workoutIds.length : 0;
    }

    @Override
    public Workout getItem(int position) {
        // Bounds are checked against the id array, which has the same length as workouts once the
        // constructor has run.
        if (position >= 0 && position < workoutIds.length)
            return workouts.get(position);
        return null;

    }

    @Override
    public void move(int formPosition, int toPosition) {
        // Ids and workouts are swapped together, so getItem returns by moved position.
        long tempId = workoutIds[formPosition];
        workoutIds[formPosition] = workoutIds[toPosition];
        workoutIds[toPosition] = tempId;
        Collections.swap(workouts, formPosition, toPosition);
    }

    @Override
    public long[] getWorkoutIds() {
        return workoutIds;
    }

    @Override
    public boolean isDownloading() {
        // A download is running only while a subscription exists and has neither completed, failed
        // nor been cancelled.
        return downloadSubscription != null && !downloadSubscription.isUnsubscribed();
    }

    @Override
    public boolean isDownloaded() {
        // Re-reads each workout from storage. An empty id array counts as fully downloaded.
        for (long id : workoutIds){
            Workout workout = Workout.getById(id);
            if (!model.isDownloaded(workout)) return false;
        }
        return true;
    }

    @Override
    public void download() {
        // Stops a second download from starting while one is running.
        if (isDownloading())
            return;
        // Boxed so Observable.from can emit the ids one by one.
        Long[] ids = new Long[workoutIds.length];
        for (int i = 0; i < workoutIds.length; i++){
            ids[i] = workoutIds[i];
        }
        total = ids.length;
        // Starts at 1 so the view shows the first item as in progress. With 3 ids: 1/3 at start,
        // then 2/3 and 3/3 after the first two onNext calls, and the third onNext changes nothing.
        index = 1;
        view.onDownloadStarted();
        view.onProgressUpdate(index, total);
        addSubscription(
                downloadSubscription = Observable.from(ids)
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
                                // flatMap merges the per-workout streams, so results can arrive
                                // out of order. Progress only counts them.
                                return downloadWorkoutIfNeed(workout);
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<Workout>() {
                            @Override
                            public void onCompleted() {
                                // view is null after destroy, so results that arrive late are
                                // ignored.
                                if (view == null || isUnsubscribed())
                                    return;
                                view.onDownloadCompleted();
                            }

                            @Override
                            public void onError(Throwable e) {
                                if (view == null || isUnsubscribed())
                                    return;
                                view.onDownloadFailed();
                            }

                            @Override
                            public void onNext(Workout workout) {
                                if (view == null || isUnsubscribed())
                                    return;
                                // Caps the shown count at total, since index started one ahead of
                                // the finished items.
                                if (index < total)
                                    view.onProgressUpdate(++index, total);
                            }
                        })
        );
    }

    private Observable<Workout> downloadWorkoutIfNeed(final Workout workout) {
        return Observable.just(workout)
                .flatMap(new Func1<Workout, Observable<Workout>>() {
                    @Override
                    public Observable<Workout> call(final Workout workout) {
                        // Workouts already stored locally pass through with no network request.
                        if (model.isDownloaded(workout)) {
                            return Observable.just(workout);
                        }
                        // Point data is requested only after the detail request emits.
                        return model.requestWorkoutDetail(workout)
                                .flatMap(new Func1<Workout, Observable<List<Trackpoint>>>() {
                                    @Override
                                    public Observable<List<Trackpoint>> call(Workout workout) {
                                        return model.requestWorkoutPoint(workout);
                                    }
                                })
                                .map(new Func1<List<Trackpoint>, Workout>() {
                                    @Override
                                    public Workout call(List<Trackpoint> trackpoints) {
                                        // Reads the stored workout again and saves the fetched
                                        // point count on it. If none is stored, the original
                                        // workout is emitted unchanged.
                                        Workout localWorkout = WorkoutDatabaseHelper.queryWorkoutById(workout.getId());
                                        if (localWorkout == null) {
                                            return workout;
                                        }
                                        localWorkout.setPointCounts(trackpoints.size());
                                        WorkoutDatabaseHelper.save(localWorkout);
                                        return localWorkout;
                                    }
                                });

                    }
                });
    }
}
