package im.xingzhe.mvp.presetner.workout;

/**
 * 社交列表（好友，关注）.
 */
public interface FriendListPresenter extends FriendFollowPresenter {

    /** 获取指定用户的关注或好友. */
    void loadFriend(long userId, int tabIndex, int pageIndex);

}
