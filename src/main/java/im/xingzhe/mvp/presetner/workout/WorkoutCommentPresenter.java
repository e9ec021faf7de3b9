package im.xingzhe.mvp.presetner.workout;

import im.xingzhe.model.json.TrackSegment;

/**
 * workoutServerId is a long in loadData, workoutLike and getWorkoutComment, but a String in
 * sendComment. Convert before calling.
 */
public interface WorkoutCommentPresenter {

    /** 获取骑行详情数据（包括骑行基础信息，区间和评论）. */
    void loadData(long workoutServerId, long workoutId);

    /** 该骑行是否点赞. */
    void workoutLike(long workoutServerId, boolean isLike);

    /** 获取服务器上的骑行评论列表. */
    void getWorkoutComment(long workoutServerId, int pageIndex, int pageSize);

    // ----------- 骑行评论 start -----------

    /** 刷新数据库中骑行的评论数量到UI上. */
    void refreshLocalComment(long workoutId);

    /**
     * 增加评论.
     *
     * @param workoutServerId 所属骑行的服务器 ID
     * @param commentTo 回复的评论的 ID，0 则代表回复骑行
     * @param content 评论的内容
     */
    void sendComment(long workoutId, String workoutServerId, String content, long commentTo);

    // ----------- 骑行评论 end -----------

    void loadLap(TrackSegment segment);
}
