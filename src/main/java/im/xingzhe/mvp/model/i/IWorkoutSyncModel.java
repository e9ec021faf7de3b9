/*
 * Declares workout upload: fetch a user's not-yet-uploaded workouts through a Subscriber, then
 * upload a list as JSON, FIT or XossG, each reporting per-workout results, errors and progress to
 * a ResultListener and returning a boolean.
 */
package im.xingzhe.mvp.model.i;

import im.xingzhe.model.database.Workout;

import java.util.List;

import rx.Subscriber;

/**
 * 数据上传的Model
 */
public interface IWorkoutSyncModel {
    public static final int UPLOAD_TRACK_POINT_SIZE = 200000;
    public static final int VERSION = 1;
    public void getUnUploadWorkout(long userId, Subscriber<List<Workout>> subscriber);

    public boolean uploadJsonWorkout(List<Workout> workouts, ResultListener<Workout, Workout> listener);

    public boolean uploadFitWorkout(List<Workout> workouts, ResultListener<Workout, Workout> listener);

    public boolean uploadXossGWorkout(List<Workout> workouts, ResultListener<Workout, Workout> listener);

    public void cancelUpload();
}
