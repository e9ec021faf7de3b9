/*
 * Uploads workouts in JSON, app FIT, standard FIT or xossg format, each call taking a list and a
 * ProgressCallback2 and returning a boolean. It also lists un-uploaded workouts through a
 * Subscriber and cancels an upload.
 */
package app.service.api;

import im.xingzhe.model.database.Workout;

import java.util.List;

import rx.Subscriber;

public interface WorkoutUploadService {
    int VERSION = 1;
    /**
     * An int constant of 200000; as an interface field it is static and final, so it is fixed at
     * compile time.
     */
    int UPLOAD_TRACK_POINT_SIZE = 200000;

    /**
     * 取消上传
     */
    void cancelUpload();

    /**
     * 获取未上传的Workout
     */
    void getUnUploadWorkout(long userId, Subscriber<List<Workout>> subscriber);

    /**
     * 上传json格式数据到服务器
     */
    boolean uploadJsonWorkout(List<Workout> workouts, ProgressCallback2<Workout, Workout> callback2);

    /**
     * 上传app fit格式数据
     */
    boolean uploadAppFitWorkout(List<Workout> workouts,ProgressCallback2<Workout, Workout> callback2);

    /**
     * 上传标准fit格式数据到服务器
     */
    boolean uploadFitWorkout(List<Workout> workouts, ProgressCallback2<Workout, Workout> callback2);

    /**
     * 上传xossg
     */
    boolean uploadXossGWorkout(List<Workout> workouts, ProgressCallback2<Workout, Workout> callback2);

}
