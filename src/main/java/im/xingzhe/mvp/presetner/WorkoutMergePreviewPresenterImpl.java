/*
 * Loads the workouts chosen for merging, then merges them into one new workout on a background
 * thread and reports progress, the result or a cancel to the view. The merge saves an empty merged
 * record first so that it has an id and uuid. It then copies each source's sampled track and pace
 * points onto that record and sums or combines the totals. The merged record is kept in a field so
 * that cancelMerge can delete it with its points. merge and that deletion lock the same presenter,
 * so the deletion waits until merge has returned. A volatile cancel flag, set on the main thread,
 * is polled by the merge loop between steps.
 */
package im.xingzhe.mvp.presetner;

import android.content.DialogInterface;

import com.alibaba.fastjson.JSON;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.calc.PaceHelper;
import im.xingzhe.model.WorkoutDatabaseHelper;
import im.xingzhe.model.database.PacePoint;
import im.xingzhe.model.database.Trackpoint;
import im.xingzhe.model.database.Workout;
import im.xingzhe.model.json.WorkoutMergeInfo;
import im.xingzhe.mvp.model.HistoryModelImpl;
import im.xingzhe.mvp.model.WorkoutMergeModelImpl;
import im.xingzhe.mvp.model.i.IHistoryModel;
import im.xingzhe.mvp.model.i.IWorkoutMergeModel;
import im.xingzhe.mvp.presetner.i.IWorkoutMergePreviewPresenter;
import im.xingzhe.mvp.view.IWorkoutMergePreviewView;
import im.xingzhe.util.WorkoutTitleUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class WorkoutMergePreviewPresenterImpl extends BasePresenter
        implements IWorkoutMergePreviewPresenter {

    /**
     * Source of the workouts shown before merging; loadWorkout reads through it.
     */
    private IWorkoutMergeModel mergeModel;

    /**
     * Subscription of the running merge, kept so that cancelMerge can unsubscribe it; each
     * mergeWorkout call replaces it.
     */
    private Subscription mergeSubscription;

    private IWorkoutMergePreviewView mergePreviewView;

    private IHistoryModel model;

    /**
     * The merged workout that the current merge has saved, or null before merge has saved it. It
     * is cleared when a merge starts and after cancelMerge has deleted it, and cancelMerge uses it
     * to find the rows to delete.
     */
    private Workout mergeWorkout;

    /**
     * Written on the main thread and read by merge on an io thread, hence volatile. It is reset
     * only when a new merge starts, so it stays true after a cancel.
     */
    private volatile boolean cancelMerge;

    public WorkoutMergePreviewPresenterImpl(IWorkoutMergePreviewView mvpView) {
        this.mergePreviewView = mvpView;
        this.mergeModel = new WorkoutMergeModelImpl();
        this.model = new HistoryModelImpl();
    }


    @Override
    public void loadWorkout(Long[] id) {
        // Workouts arrive one by one and are gathered in the subscriber's own list, which goes to
        // the view only on completion, so the view never sees a partial set. An error dismisses
        // the dialog without calling onWorkoutLoaded.
        Subscription subscription = mergeModel.queryWorkout(id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Workout>() {

                    ArrayList<Workout> list = new ArrayList<>();

                    @Override
                    public void onCompleted() {
                        mergePreviewView.dismissLoadingDialog();
                        mergePreviewView.onWorkoutLoaded(list);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mergePreviewView.dismissLoadingDialog();
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Workout workout) {
                        list.add(workout);
                    }

                });
        addSubscription(subscription);

        // Cancelling the loading dialog unsubscribes the query, so its results stop reaching the
        // view.
        mergePreviewView.showLoadingDialog(R.string.dialog_loading, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                unsubscribeAndRemove(subscription);
            }
        });
    }

    @Override
    public void mergeWorkout(final List<Workout> list) {

        // Null or empty input starts nothing, and onStartMerge is not called.
        if (list == null || list.isEmpty()) {
            return;
        }

        // Clears the state left by an earlier merge or cancel, so the new loop does not stop at
        // once and a later cancel does not delete an old record.
        cancelMerge = false;
        mergeWorkout = null;

        mergeSubscription = rx.Observable.just(list)
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<List<Workout>, Observable<Workout>>() {
                    @Override
                    public Observable<Workout> call(List<Workout> list) {
                        List<Workout> workouts = new ArrayList<>(list.size());

                        // Each source is read again from the database by id rather than used as
                        // passed in. An id that finds nothing adds null, which merge skips.
                        for(Workout workout : list) {
                            Workout w = WorkoutDatabaseHelper.queryWorkoutById(workout.getId());
                            workouts.add(w);
                        }

                        Workout mergeWorkout = merge(workouts);
                        return rx.Observable.just(mergeWorkout);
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
                        mergePreviewView.dismissLoadingDialog();
                        // A failed merge runs the cancel path, which deletes the merged record if
                        // merge had already saved it.
                        cancelMerge();
                    }

                    @Override
                    public void onNext(Workout w) {
                        // A result that arrives once a cancel has begun is not passed to the
                        // view.
                        if (cancelMerge) {
                            cancelMerge();
                        }
                        else {
                            mergePreviewView.onMergeFinished(w);
                        }
                    }
                });
        addSubscription(mergeSubscription);

        // Called once the subscription is made, while the merge itself runs on the io thread.
        mergePreviewView.onStartMerge();
    }

    /**
     * Runs on the io thread. It is synchronized on the presenter, so the deletion block in
     * cancelMerge, which locks the same object, cannot run while rows are still being written. The
     * first entry supplies the user, sport, sensor sources and initial time range. The loop then
     * widens that range to the earliest start and the latest end.
     */
    private synchronized Workout merge(List<Workout> list) {
        Workout zero = list.get(0);

        long startTime = 0, endTime = 0;

        Workout mergeW = new Workout();
        mergeW.setUuid(UUID.randomUUID().toString());
        mergeW.setCategory(1);
        mergeW.setUserId(zero.getUserId());

        mergeW.setSport(zero.getSport());
        mergeW.setLocSource(Workout.LOCATION_SOURCE_NONE);
        mergeW.setCadenceSource(zero.getCadenceSource());
        mergeW.setHeartSource(zero.getHeartSource());
        mergeW.setWorkStatus(Workout.STATUS_STOPED);
        mergeW.setStartTime(zero.getStartTime());

        startTime = mergeW.getStartTime();
        endTime = zero.getEndTime();

        mergeW.setTitle(WorkoutTitleUtil.buildDefaultTitlePrefix(mergePreviewView.getActivity(),
                startTime) + App.getContext().getString(R.string.workout_merge_type));

        // Saved before any point is copied, so that mergeW has the id and uuid that the copied
        // track and pace points are bound to below.
        WorkoutDatabaseHelper.save(mergeW);

        // Published here so that a cancel from this point on can find and delete the record.
        mergeWorkout = mergeW;

        PaceHelper paceHelper = new PaceHelper();

        int total = list.size();

        // 构造合并数据
        List<WorkoutMergeInfo> mergeInfo = new ArrayList<>();

        int totalTrackPoint = 0;
        int totalPacePoint = 0;
        int counted = 0;

        for (int i=0; i<total; i++) {
            if (cancelMerge) {
                return mergeW;
            }

            // Called on the io thread before entry i is read. With three sources the view gets
            // (0,3), (1,3) and (2,3), never (3,3).
            mergePreviewView.onMergeProgress(i, total);

            Workout workout = list.get(i);
            if (workout == null) {
                continue;
            }
            counted++;

            // merge info
            WorkoutMergeInfo info = new WorkoutMergeInfo();
            info.setServerId(workout.getServerId());
            info.setDistance(workout.getDistance());
            info.setDuration(workout.getDuration());
            info.setTitle(workout.getTitle());
            info.setUuid(workout.getUuid());
            // trackStart and paceStart are offsets into the merged point lists. If the first
            // source copies 300 track points and the second 200, the first covers 0 to 300 and the
            // second 300 to 500.
            info.setTrackStart(totalTrackPoint);
            info.setPaceStart(totalPacePoint);
            info.setStartTime(workout.getStartTime());
            info.setEndTime(workout.getEndTime());

            // accumulate merge data
            mergeW.addDistance(workout.getDistance());
            mergeW.addUpDistance(workout.getUpDistance());
            mergeW.addDownDistance(workout.getDownDistance());
            mergeW.addFlatDistance(workout.getFlatDistance());

            mergeW.addDuration(workout.getDuration());
            mergeW.addUpDuration(workout.getUpDuration());
            mergeW.addDownDuration(workout.getDownDuration());
            mergeW.addFlatDuration(workout.getFlatDuration());

            if (workout.getStartTime() < startTime) {
                startTime = workout.getStartTime();
            }
            if (workout.getEndTime() > endTime) {
                endTime = workout.getEndTime();
            }

            mergeW.setMaxSpeed(Math.max(mergeW.getMaxSpeed(), workout.getMaxSpeed()));
            mergeW.setMaxCadence(Math.max(mergeW.getMaxCadence(), workout.getMaxCadence()));
            mergeW.setMaxHeartrate(Math.max(mergeW.getMaxHeartrate(), workout.getMaxHeartrate()));
            mergeW.setMaxPower(Math.max(mergeW.getMaxPower(), workout.getMaxPower()));
            mergeW.setMaxGrade(Math.max(mergeW.getMaxGrade(), workout.getMaxGrade()));

            mergeW.addCalorie(workout.getCalorie());

            mergeW.setMinGrade(Math.min(mergeW.getMinGrade(), workout.getMinGrade()));
            mergeW.addElevationGain(workout.getElevationGain());
            mergeW.addElevationLoss(workout.getElevationLoss());

            // Averages are summed here and divided by counted after the loop, so each source counts
            // equally whatever its length: 20 and 30 km/h give 25 even if one ride was ten times
            // longer.
            mergeW.setAvgSpeed(mergeW.getAvgSpeed() + workout.getAvgSpeed());
            mergeW.setAvgCadence(mergeW.getAvgCadence() + workout.getAvgCadence());
            mergeW.setAvgHeartrate(mergeW.getAvgHeartrate() + workout.getAvgHeartrate());
            mergeW.setAvgPower(mergeW.getAvgPower() + workout.getAvgPower());

            mergeW.setStep(mergeW.getStep() + workout.getStep());

            // trackpoint
            if (cancelMerge) {
                return mergeW;
            }

            // At most 10000 sampled track points are taken per source, looked up by the source's
            // id and location source.
            List<Trackpoint> trackpoints = WorkoutDatabaseHelper.queryTrackPointSample(
                    workout.getId(), workout.getLocSource(), 10000);
            if (trackpoints != null) {
                for(Trackpoint trackpoint : trackpoints) {
                    // The id is cleared and the workout id is pointed at the merged record before
                    // saving, so the saved points belong to mergeW.
                    trackpoint.setId(null);
                    trackpoint.setWorkoutId(mergeW.getId());
                }
                // Checked again just before the write, so a cancel during the query saves nothing
                // for this source.
                if (cancelMerge) {
                    return mergeW;
                }
                WorkoutDatabaseHelper.saveTrackPoints(trackpoints);
                totalTrackPoint += trackpoints.size();
                info.setTrackEnd(totalTrackPoint);
            }
            else {
                // With no points the range is empty, and trackEnd equals trackStart.
                info.setTrackEnd(totalTrackPoint);
            }

            // pacepoint
            if (cancelMerge) {
                return mergeW;
            }

            paceHelper.init(workout);
            List<PacePoint> pacepoints = WorkoutDatabaseHelper.querySimplePacePoint(
                    workout.getUuid(), 10000);
            if (pacepoints != null) {
                for(PacePoint pacePoint : pacepoints) {
                    // Pace points are bound by uuid, not by id, which matches the uuid-based
                    // delete in cancelMerge.
                    pacePoint.setId(null);
                    pacePoint.setWorkoutUuid(mergeW.getUuid());
                }
                if (cancelMerge) {
                    return mergeW;
                }
                WorkoutDatabaseHelper.savePacePoints(pacepoints);
                totalPacePoint += pacepoints.size();
                info.setPaceEnd(totalPacePoint);
            }
            else {
                info.setPaceEnd(totalPacePoint);
            }
            paceHelper.release();

            mergeInfo.add(info);
        }

        mergeW.setStartTime(startTime);
        mergeW.setEndTime(endTime);

        // counted is the number of merged workouts, excluding null entries that the loop skipped.
        mergeW.setAvgSpeed(mergeW.getAvgSpeed() / counted);
        mergeW.setAvgCadence(mergeW.getAvgCadence() / counted);
        mergeW.setAvgHeartrate(mergeW.getAvgHeartrate() / counted);
        mergeW.setAvgPower(mergeW.getAvgPower() / counted);

        // The per-source info list is serialised to JSON and records which source each range of
        // merged points came from.
        mergeW.setMergeRecord(JSON.toJSONString(mergeInfo));

        // A cancel raised during the last steps skips the final save; cancelMerge then deletes the
        // record that was saved earlier.
        if (!cancelMerge) {
            WorkoutDatabaseHelper.save(mergeW);
        }

        return mergeW;
    }

    /**
     * Stops a running merge. If merge has already saved the merged record, the record is deleted
     * with its track and pace points on an io thread, and then the view is told. If no record was
     * saved yet, only the flag is set and the subscription dropped, and the view gets no callback.
     */
    @Override
    public void cancelMerge() {
        // Set as soon as a cancel begins, so the merge loop stops early and a second call does
        // nothing until a new merge starts.
        if (cancelMerge) {
            return;
        }
        cancelMerge = true;
        if (mergeSubscription != null) {
            unsubscribeAndRemove(mergeSubscription);
        }

        if (mergeWorkout != null) {
            Observable.just(mergeWorkout)
                    .subscribeOn(Schedulers.io())
                    .flatMap(new Func1<Workout, Observable<Boolean>>() {
                        @Override
                        public Observable<Boolean> call(Workout workout) {
                            // Locks the presenter, so this waits for merge to return if it is
                            // still running before the rows are deleted.
                            synchronized (WorkoutMergePreviewPresenterImpl.this) {
                                WorkoutDatabaseHelper.deleteTrackPoint("WORKOUT_ID=?",
                                        new String[]{String.valueOf(mergeWorkout.getId())});
                                WorkoutDatabaseHelper.deletePacePoint("WORKOUT_UUID=?",
                                        new String[]{mergeWorkout.getUuid()});
                                WorkoutDatabaseHelper.delete(mergeWorkout);
                            }
                            return Observable.just(true);
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean succeed) {
                            // The block above emits only true, so this branch runs whenever the
                            // deletion completes.
                            if (succeed) {
                                mergeWorkout = null;
                                cancelMerge = true;
                            }
                            mergePreviewView.onMergeCanceled();
                            mergePreviewView.dismissLoadingDialog();
                        }
                    });

            // Shown once the deletion is scheduled and dismissed in the callback above.
            mergePreviewView.showLoadingDialog(R.string
                    .workout_merge_cancel_progressing, false);
        }
    }

    @Override
    public boolean checkPermission() {
        // Grants without making any check.
        return true;
    }
}
