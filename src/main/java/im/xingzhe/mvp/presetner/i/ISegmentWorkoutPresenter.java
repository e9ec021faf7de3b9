package im.xingzhe.mvp.presetner.i;

/**
 * 【骑行详情】路段排名 - PageView
 */
public interface ISegmentWorkoutPresenter {

    /**
     *  加载某个segment的信息,关注之类
     *
     * @param segmentId  路段id
     */
    void loadData(long segmentId);

    /**
     * workout关注
     * @param like
     */
    void workoutLike(boolean like);
}
