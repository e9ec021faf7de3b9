package im.xingzhe.mvp.presetner.i;

/**
 * Inherits followFriend from IFriendPresenter.
 */
public interface IFriendListPresenter extends IFriendPresenter {

    /**
     * [GET] 取fans和follow列表
     *
     * @param userId 用户ID
     * @param type   fans为1，follow为2
     * @param page   页码
     */
    void loadFriend(long userId, int type, int page);

}
