/*
 * Base contract for a follow toggle on a ServerUser; several friend presenters here extend it.
 */
package im.xingzhe.mvp.presetner.workout;

import im.xingzhe.model.json.ServerUser;

public interface FriendFollowPresenter {

    void followFriend(ServerUser userOrigin, boolean isFollow);

}
