package im.xingzhe.mvp.presetner.i;

/**
 * Inherits followFriend; paging here takes both page and limit.
 */
public interface IFriendRecommendPresenter extends IFriendPresenter {
    /**
     * [GET] 取可能认识的人
     * @param userId 用户ID
     * @param page 页码
     * @param limit 一页数量
     */
    void getPossibleFriend(long userId, int page, int limit);

    /**
     * 取本地通讯录好友
     * @param userId 用户ID
     * @param type 微信sina
     * @param page 页码
     */
    void getLocalFriend(long userId, int type, int page);
}
