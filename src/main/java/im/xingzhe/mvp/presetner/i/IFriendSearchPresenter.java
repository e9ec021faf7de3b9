package im.xingzhe.mvp.presetner.i;

/**
 * Inherits followFriend from IFriendPresenter.
 */
public interface IFriendSearchPresenter extends IFriendPresenter {
    /**
     * [GET] 可能认识的人
     * @param userId 登录用户Id
     */
    void requestRecommendFriend(long userId);

    /**
     * 本地昵称查找
     * @param prefix  查找内容
     * @param offset 页码
     * @param limit 一页数量
     */
    void searchFriend(String prefix, int offset, int limit);

}
