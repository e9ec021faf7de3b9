package im.xingzhe.mvp.presetner.workout;

import im.xingzhe.model.database.Workout;

/**
 * 骑行列表.
 */
public interface WorkoutListPresenter extends BasePresenter  {

    int getItemCount();

    Workout getItem(int position);

    /** 交换位置. @param fromPosition 原位置，@param toPosition 目标位置. */
    void move(final int fromPosition, final int toPosition);

    /** 删除指定位置的骑行. */
    void remove(final int position);

    /** 是否已下载. */
    boolean isDownloaded();

    /** 开始下载所有的骑行. */
    void download();

    /** 是否正在同步. */
    boolean isDownloading();

    /**
     * Returns primitive longs, while WorkoutMergePresenter.loadWorkout takes Long[]. Boxing is
     * needed between them.
     */
    long[] getWorkoutIds();
}
