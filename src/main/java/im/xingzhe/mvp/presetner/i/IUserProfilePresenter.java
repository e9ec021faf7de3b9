/*
 * Loads another user's profile and paged workouts, plus the inherited follow action.
 */
package im.xingzhe.mvp.presetner.i;

public interface IUserProfilePresenter extends IFriendPresenter {

    /**
     * [GET] 他人信息
     */
    void requestUserInfo(long userId);

    void requestUserWorkout(long userId, int page, int limit);
}
