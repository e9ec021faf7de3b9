/*
 * Uploads workouts and reports to a SyncTask as each upload progresses, succeeds or fails. The
 * workouts list holds every workout taken on. The upload callback adds each one to succeeded or
 * failed, and checkAndFinish calls onFinish once those two together cover the list. syncWorkout
 * loads a single workout by id on an io thread, and syncWorkoutAll asks the uploader for every
 * workout still to upload. Both choose the JSON or FIT upload path per workout. release cancels
 * uploads and counts everything not yet succeeded as failed.
 */
package im.xingzhe.mvp.presetner;

import im.xingzhe.model.database.Workout;
import im.xingzhe.mvp.model.WorkoutUploader;
import im.xingzhe.mvp.presetner.workout.WorkoutSyncPresenter;
import im.xingzhe.service.SyncTaskService;
import im.xingzhe.sync.JsonUploadChecker;
import im.xingzhe.util.Enums;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import app.service.api.ProgressCallback2;
import app.service.api.WorkoutUploadService;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 数据同步逻辑，此类已经不在被使用了，请参考{@link im.xingzhe.mvp.presetner.workout.WorkoutSyncPresenter }所使用的类
 *
 */
@Deprecated
public class SyncWorkoutPresenter implements WorkoutSyncPresenter {

    /**
     * Receives start, progress, update and finish events.
     */
    private SyncTaskService.SyncTask<Workout> syncTask;
    private WorkoutUploadService uploader;

    /**
     * Grows with each sync call; checkAndFinish compares its size with the two result lists.
     */
    private List<Workout> workouts;
    /**
     * 同步成功
     */
    private LinkedList<Workout> succeeded;
    /**
     * 同步失败
     */
    private LinkedList<Workout> failed;

    /**
     * Created once and shared by every upload started here, so all results go into the same lists.
     */
    private ProgressCallback2<Workout, Workout> uploadCallback;

    public SyncWorkoutPresenter(SyncTaskService.SyncTask<Workout> syncTask) {
        this.syncTask = syncTask;
        uploader = new WorkoutUploader();
        workouts = new LinkedList<>();
        succeeded = new LinkedList<>();
        failed = new LinkedList<>();
        uploadCallback = createUploadCallback();
    }

    /**
     * 检查是否结束同步任务
     * @return 返回true表示可以结束MVP了，返回false则应该继续进行
     */
    private boolean checkAndFinish() {
        // Uses <= so an empty list also finishes; e.g. 3 workouts with 2 succeeded and 1 failed
        // finishes, while 2 and 0 does not.
        if (workouts.size() <= succeeded.size() + failed.size()) {
            syncTask.onFinish(succeeded, failed);
            return true;
        }
        return false;
    }

    private ProgressCallback2<Workout, Workout> createUploadCallback() {
        return new ProgressCallback2<Workout, Workout>() {

            @Override
            public void onError(Workout input, Throwable e) {
                // 已经失败过的，不再重复添加到error
                if (failed.contains(input)) {
                    return;
                }
                HashMap<String, Object> data = new HashMap<>();
                data.put("success", false);
                data.put("workoutId", input.getId());
                data.put("error", e.getMessage());
                // Counts only successes so far, not failed items.
                data.put("index", succeeded.size());
                data.put("size", workouts.size());

                failed.add(input);
                syncTask.onUpdate(input, data);
                checkAndFinish();
            }

            @Override
            public void onProgress(Workout target, long curr, long total) {
                // 如果已经成功，则不再更新进度
                if (succeeded.contains(target)) {
                    return;
                }
                HashMap<String, Object> data = new HashMap<>();
                data.put("workoutId", target.getId());
                // Percentage as a double; e.g. 512 of 2048 bytes gives 25.0.
                data.put("progress", (double) curr / total * 100.0);
                syncTask.onProgress(target, data);
            }

            @Override
            public void onResult(Workout result) {
                // 如果成功过，则不再重复添加
                if (succeeded.contains(result)) {
                    return;
                }
                succeeded.add(result);
                HashMap<String, Object> data = new HashMap<>();
                data.put("success", true);
                data.put("workoutId", result.getId());
                data.put("index", succeeded.size());
                data.put("size", workouts.size());
                syncTask.onUpdate(result, data);
                checkAndFinish();
            }
        };
    }

    @Override
    public void release() {
        // 取消上传
        uploader.cancelUpload();
        // 未成功的都算作失败
        failed.clear();
        for (int i = 0; i < workouts.size(); i++) {
            Workout workout = workouts.get(i);
            if (!succeeded.contains(workout)) {
                failed.add(workout);
            }
        }
        syncTask.onFinish(succeeded, failed);
    }

    @Override
    public void syncWorkout(final long workoutId) {
        Observable.just(workoutId)
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<Long, Observable<Workout>>() {
                    @Override
                    public Observable<Workout> call(Long workoutId) {
                        return Observable.just(Workout.getById(workoutId));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Workout>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // 失败时将所有都添加进去
                        for (Workout workout : workouts) {
                            if (!succeeded.contains(workout) && !failed.contains(workout)) {
                                failed.add(workout);
                            }
                        }
                        syncTask.onFinish(succeeded, failed);
                    }

                    @Override
                    public void onNext(Workout workout) {
                        // No workout with that id; the task finishes with whatever results exist.
                        if (workout == null) {
                            syncTask.onFinish(succeeded, failed);
                            return;
                        }

                        ArrayList<Workout> workoutList = new ArrayList<>(1);
                        // 判断一次同步状态
                        if (workout.getUploadStatus() == Enums.UploadStatus.NotUpload) {
                            workoutList.add(workout);
                        }

                        workouts.addAll(workoutList);

                        boolean isStart;
                        if (JsonUploadChecker.usesJson(workout)) {
                            isStart = uploader.uploadJsonWorkout(workoutList, uploadCallback);
                        } else {
                            isStart = uploader.uploadFitWorkout(workoutList, uploadCallback);
                        }
                        if (isStart) {
                            syncTask.onStart(workouts);
                            checkAndFinish();
                        } else {
                            // The upload did not start, so the queued workout counts as failed
                            // right away.
                            failed.addAll(workoutList);
                            syncTask.onFinish(succeeded, failed);
                        }
                    }
                });
    }

    @Override
    public void syncWorkoutAll(long userId) {
        uploader.getUnUploadWorkout(userId, new Subscriber<List<Workout>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // 失败时将所有都添加进去
                for (Workout workout : workouts) {
                    if (!succeeded.contains(workout) && !failed.contains(workout)) {
                        failed.add(workout);
                    }
                }
                syncTask.onFinish(succeeded, failed);
            }

            @Override
            public void onNext(List<Workout> uploadWorkouts) {
                workouts.addAll(uploadWorkouts);

                List<Workout> jsonWorkouts = new ArrayList<>();
                List<Workout> fitWorkouts = new ArrayList<>();
                for (Workout workout : uploadWorkouts) {
                    if (JsonUploadChecker.usesJson(workout)) {
                        jsonWorkouts.add(workout);
                    } else {
                        fitWorkouts.add(workout);
                    }
                }
                if (!uploader.uploadJsonWorkout(jsonWorkouts, uploadCallback)) {
                    // 可能的结果就是所有json原因失败，将json都放进去
                    failed.addAll(jsonWorkouts);
                }
                if (!uploader.uploadFitWorkout(fitWorkouts, uploadCallback)) {
                    // 可能的结果就是所有fit原因失败，将fit都放进去
                    failed.addAll(fitWorkouts);
                }

                syncTask.onStart(uploadWorkouts);
                checkAndFinish();
            }
        });
    }

}
