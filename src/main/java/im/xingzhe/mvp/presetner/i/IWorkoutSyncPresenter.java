package im.xingzhe.mvp.presetner.i;

public interface IWorkoutSyncPresenter {

    /**
     * 添加指定id为 {@code workoutId } 的项目进任务队列。
     * @param workoutId id of the workout
     */
    void syncWorkout(long workoutId);

    /**
     * 添加所有id为 {@code userId} 未上传的数据到任务队列。
     */
    void syncWorkoutAll(long userId);

    /**
     * Ends use of the presenter; no more workouts should be queued after this.
     */
    void release();
}
