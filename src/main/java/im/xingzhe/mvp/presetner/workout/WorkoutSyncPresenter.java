package im.xingzhe.mvp.presetner.workout;

/**
 * Not a BasePresenter, so release, not destroy, frees the sync engine.
 */
public interface WorkoutSyncPresenter {

    /**
     * 同步所有骑行记录.
     * @param userId 用户ID
     */
    void syncWorkoutAll(long userId);

    /**
     * 同步更新骑行 .
     */
    void syncWorkout(long serverId);

    /** 释放同步引擎. */
    void release();

}
