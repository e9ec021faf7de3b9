package app.service.api;

import im.xingzhe.model.json.WorkoutLap;

import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

/**
 * WorkoutHistoryService and SegmentDataService both extend this interface, so changing a signature
 * here affects both.
 */
public interface WorkoutInteractionService {

    /**
     * 创建新路线
     */
    void createLordeVio(long workoutId, Subscriber<Long> subscriber);

    /**
     * 获取评论列表
     */
    Observable<Object[]> getWorkoutComment(final long workoutId, final int page, final int size);

    /**
     * 获取运动分段数据
     */
    void getWorkoutLap(long workoutId, Subscriber<Map<Long, List<WorkoutLap>>> subscriber);

    /**
     * 保存运动
     */
    void saveWorkout(long workoutId, int action, int lib);

    /**
     * 发送运动评论
     * @param workoutId 运动id
     * @param content 评论内容
     * @param image 图片地址
     * @param replyId 回复id
     */
    void workoutComment(long workoutId, String content, String image, long replyId, Subscriber<Boolean> subscriber);

    /**
     * 对指定运动的状态修改
     * @param favor true: 喜欢  false：不喜欢
     */
    void workoutLike(long workoutId, boolean favor, Subscriber<Boolean> subscriber);
}
