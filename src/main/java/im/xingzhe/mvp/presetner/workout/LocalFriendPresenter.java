/*
 * Adds two paged lookups by user, tab and page to the follow toggle inherited from
 * FriendFollowPresenter.
 */
package im.xingzhe.mvp.presetner.workout;

public interface LocalFriendPresenter extends FriendFollowPresenter {

    /** 获取手机通讯录中认证用户（通过手机号码在服务器上查询）. */
    void getLocalFriend(long userId, int tabIndex, int pageIndex);

    /** 获取可能认识的人（当地通讯录用户）. */
    void getPossibleFriend(long userId, int tabIndex, int pageIndex);

}
