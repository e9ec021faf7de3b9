package im.xingzhe.mvp.presetner.workout;

/**
 * 默认是本人，
 * 否则是别的用户.
 */
public interface UserWorkoutPresenter extends FriendFollowPresenter {

    /** 请求用户信息. */
    void requestUserInfo(long userId);

    /**
     * 请求用户骑行数据.
     *
     * @param userId        用户ID
     * @param tabIndex      标签位置
     * @param pageIndex     1开始
     */
    void requestUserWorkout(long userId, int tabIndex, int pageIndex);

}
