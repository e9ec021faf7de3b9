/*
 * Uploads workouts for a SyncTaskService task and reports start, progress, per-workout results and
 * the final outcome to it. Work is queued either as one workout through syncWorkout or as every
 * not-yet-uploaded workout of a user through syncWorkoutAll. Each batch is split by location
 * source into JSON and FIT uploads on the shared model. uploadQueue, successQueue and failureQueue
 * are shared by all callbacks; a workout counts as finished once it is in the success or failure
 * queue, and checkIfFinished reports the end when the finished count reaches the queued count.
 * release cancels the upload and reports every queued workout without success as failed.
 */
package im.xingzhe.mvp.presetner;

import im.xingzhe.model.database.Workout;
import im.xingzhe.mvp.model.WorkoutSyncModelImpl;
import im.xingzhe.mvp.model.i.IWorkoutSyncModel;
import im.xingzhe.mvp.model.i.ResultListener;
import im.xingzhe.mvp.presetner.i.IWorkoutSyncPresenter;
import im.xingzhe.service.SyncTaskService;
import im.xingzhe.util.Enums;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 该类期望运行在主线程，即必须在同步回调的线程中同步运行。否则可能导致其包含的运行状态[failureQueue...]
 * 与停止操作[release]的状态不一致导致返回错误的结果或同步失败的数据。
 */
public class WorkoutSyncPresenterImpl implements IWorkoutSyncPresenter {

    /**
     * Receives every report: onStart, onProgress, onUpdate and onFinish.
     */
    private SyncTaskService.SyncTask<Workout> syncTask;

    private IWorkoutSyncModel workoutSyncModel;

    /** 待上传的 Workouts */
    private List<Workout> uploadQueue ;
    /**
     * Workouts whose upload succeeded, kept without duplicates; its size is the index reported in
     * updates.
     */
    private LinkedList<Workout> successQueue;
    /**
     * Workouts that failed or could not start; release rebuilds it from the queued workouts.
     */
    private LinkedList<Workout> failureQueue;
    /**
     * One listener is built in the constructor and handed to every upload call, so all results
     * land in the same queues.
     */
    private ResultListener<Workout, Workout> listener;


    public WorkoutSyncPresenterImpl(SyncTaskService.SyncTask<Workout> task) {
        this.syncTask = task;
        this.workoutSyncModel = new WorkoutSyncModelImpl();
        uploadQueue = new LinkedList<>();
        successQueue = new LinkedList<>();
        failureQueue = new LinkedList<>();
        listener = getListener();
    }

    /**
     * 通知 SyncTaskService 进度
     * @param workoutId 需要同步的 WorkoutId
     */
    @Override
    public void syncWorkout(final long workoutId) {
        // The row is read on an io thread, then queuing and uploading run on the main thread, as
        // the class comment requires.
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
                      public void onCompleted() {}

                      @Override
                      public void onError(Throwable e) {
                          // A failed lookup marks every queued workout not yet finished as failed
                          // before reporting the end.
                          for (Workout workout : uploadQueue) {
                              if(!successQueue.contains(workout) && !failureQueue.contains(workout)){
                                  failureQueue.add(workout);
                              }
                          }
                          syncTask.onFinish(successQueue, failureQueue);
                      }

                      @Override
                      public void onNext(Workout workout) {
                          // A missing row ends the task with the queues as they are.
                          if (workout == null) {
                              syncTask.onFinish(successQueue, failureQueue);
                              return;
                          }
                          // Only a workout whose status is NotUpload is queued; otherwise the
                          // upload call gets an empty list.
                          List<Workout> queue = new ArrayList<>(1);
                          if (workout.getUploadStatus() == Enums.UploadStatus.NotUpload) {
                              queue.add(workout);
                          }

                          uploadQueue.addAll(queue);
                          int locSource = workout.getLocSource();
                          boolean running;
                          // location sources -1, 0 and 1 are uploaded as JSON, all others as FIT
                          if(locSource == -1 ||
                                  locSource == 0 ||
                                  locSource == 1
                          ){
                              running = workoutSyncModel.uploadJsonWorkout(queue, listener);
                          }else{
                              running = workoutSyncModel.uploadFitWorkout(queue, listener);
                          }

                          // If the upload started, the task gets the whole upload queue. If not,
                          // this workout goes to the failures and the task is finished at once.
                          if (running) {
                              syncTask.onStart(uploadQueue);
                          } else {
                              failureQueue.addAll(queue);
                              syncTask.onFinish(successQueue, failureQueue);
                          }
                      }
                  });
    }

    /**
     * 同步离线的运动数据
     * @param userId
     */
    @Override
    public void syncWorkoutAll(long userId) {
        workoutSyncModel.getUnUploadWorkout(userId, new Subscriber<List<Workout>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // As with a failed lookup in syncWorkout, queued workouts not yet finished become
                // failures.
                for(Workout workout: uploadQueue){
                    if(!successQueue.contains(workout) && !failureQueue.contains(workout)){
                        failureQueue.add(workout);
                    }
                }
                syncTask.onFinish(successQueue, failureQueue);
            }

            @Override
            public void onNext(List<Workout> ws) {
                uploadQueue.addAll(ws);

                List<Workout> jsonWorkouts = new ArrayList<>();
                List<Workout> fitWorkouts = new ArrayList<>();

                // Same split as syncWorkout: location sources -1, 0 and 1 go to JSON, all others
                // go to FIT.
                for(Workout w : ws){
                    int locSource  = w.getLocSource();
                    if (locSource == -1 ||
                            locSource == 0 ||
                            locSource == 1
                            ){
                        jsonWorkouts.add(w);
                    }else{
                        fitWorkouts.add(w);
                    }
                }

                // An upload call that does not start fails its whole batch at once.
                if (!workoutSyncModel.uploadJsonWorkout(jsonWorkouts, listener)) {
                    failureQueue.addAll(jsonWorkouts);
                }

                if (!workoutSyncModel.uploadFitWorkout(fitWorkouts, listener)) {
                    failureQueue.addAll(fitWorkouts);
                }

                syncTask.onStart(ws);
                // This catches batches that finish without any listener callback. For example,
                // with 3 workouts (2 JSON and 1 FIT whose upload did not start), failures hold 1
                // and 3 <= 0 + 1 is false, so the end waits for the two JSON results. An empty
                // list finishes at once, since 0 <= 0.
                checkIfFinished();
            }
        });
    }

    @Override
    public void release() {
        // The upload is cancelled first so no result arrives while the failure queue is rebuilt.
        workoutSyncModel.cancelUpload();
        // Clearing before the loop keeps each unfinished workout in the failures only once.
        failureQueue.clear();
        for(int i = 0; i < uploadQueue.size(); i++){
            Workout w = uploadQueue.get(i);
            if(!successQueue.contains(w)){
                failureQueue.add(w);
            }
        }

        syncTask.onFinish(successQueue, failureQueue);
    }

    private ResultListener<Workout, Workout> getListener() {
        return new ResultListener<Workout, Workout>() {
            @Override
            public void onProgress(Workout workout, long curr, long total) {
                // Progress for a workout already counted as successful is ignored.
                if(successQueue.contains(workout)){
                    return;
                }
                HashMap<String, Object> state = new HashMap<>();
                state.put("workoutId", workout.getId());
                // Progress is a percentage held as a double; for example, curr 512 of total 2048
                // gives 25.0.
                state.put("progress", curr * 100.0 / total);
                syncTask.onProgress(workout, state);
            }

            @Override
            public void onResult(Workout workout) {
                // Duplicate success results are dropped, so each workout is counted once.
                if(successQueue.contains(workout)){
                    return;
                }
                successQueue.add(workout);
                HashMap<String, Object> state = new HashMap<>();
                state.put("success", true);
                state.put("workoutId", workout.getId());
                // index is the success count including this workout, and size is the number
                // queued.
                state.put("index", successQueue.size());
                state.put("size", uploadQueue.size());
                syncTask.onUpdate(workout, state);
                checkIfFinished();
            }

            @Override
            public void onError(Workout workout, Throwable throwable) {
                // Duplicate failures are dropped; index here counts only successes.
                if(failureQueue.contains(workout)){
                    return;
                }
                HashMap<String, Object> state = new HashMap<>();
                state.put("success", false);
                state.put("workoutId", workout.getId());
                state.put("error", throwable.getMessage());
                state.put("index", successQueue.size());
                state.put("size", uploadQueue.size());
                failureQueue.add(workout);
                syncTask.onUpdate(workout, state);
                checkIfFinished();
            }
        };
    }

    private boolean checkIfFinished(){
        // The task is finished when successes plus failures reach the queued count; for example, 4
        // queued with 3 successes and 1 failure gives 4 <= 4 and reports the end.
        if(uploadQueue.size() <= successQueue.size() + failureQueue.size()){
            syncTask.onFinish(successQueue, failureQueue);
            return true;
        }
        return false;
    }
}
