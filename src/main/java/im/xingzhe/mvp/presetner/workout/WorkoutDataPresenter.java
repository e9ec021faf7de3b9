/*
 * Declares a reload by server id and a like toggle that takes no id.
 */
package im.xingzhe.mvp.presetner.workout;

public interface WorkoutDataPresenter {

    /** 数据重载. */
    void loadData(final long workoutServerId);

    /** 该骑行是否点赞. */
    void workoutLike(final boolean isLike);

}
