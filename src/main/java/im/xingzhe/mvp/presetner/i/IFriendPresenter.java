package im.xingzhe.mvp.presetner.i;

import im.xingzhe.model.json.ServerUser;

/**
 * Shared base for the friend presenters. It is not an IPresenter, so none of them gets destroy()
 * from here.
 */
public interface IFriendPresenter {


    /**
     * [POST] 关注（取关）
     * @param user 对方
     * @param isFollow 是否关注
     *                   true 做关注
     *                   false 做取关
     */
    void followFriend(ServerUser user, boolean isFollow);
}
