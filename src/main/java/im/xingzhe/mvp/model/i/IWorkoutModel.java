package im.xingzhe.mvp.model.i;

import im.xingzhe.model.json.WorkoutLap;

import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

/**
 * The id kinds differ: getWorkoutComment takes the local id, while workoutLike and workoutComment
 * take the server id.
 */
public interface IWorkoutModel {
    public void saveWorkout(long workoutId, int weight, int speed);
    public void createLordeVio(long workoutId, Subscriber<Long> subscriber);

    /**
     * Laps come back as a map keyed by Long, each entry holding a list of laps.
     */
    public void getWorkoutLap(long workoutId, Subscriber<Map<Long, List<WorkoutLap>>> subscriber);

    /**
     * 获取运动评论
     *
     * @param workoutId {@link Workout#getId()}
     * @param pageId   从0开始
     * @param limit
     * @return
     */
    Observable<Object[]> getWorkoutComment(long workoutId, int pageId, int limit);

    /**
     * 获取运动点赞，如果已点赞取消点赞
     *
     * @param workoutId 服务器id  {@link Workout#getServerId()}
     * @param isLike
     */
    void workoutLike(long workoutId, boolean isLike, Subscriber<Boolean> subscriber);

    /**
     *  运动评论
     *
     * @param workoutId 服务器id  {@link Workout#getServerId()}
     * @param content   评论的内容
     * @param replyName 回复的用户名
     * @param replyId   回复用户id
     * @param subscriber
     */
    void workoutComment(final long workoutId, final String content,
                                           final String replyName,
                                           final long replyId, Subscriber<Boolean> subscriber);


}
