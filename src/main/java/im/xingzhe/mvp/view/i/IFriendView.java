/*
 * Shared parent of the friend views; reports a follow change with the list position and the
 * affected user.
 */
package im.xingzhe.mvp.view.i;

import im.xingzhe.model.json.ServerUser;
import im.xingzhe.mvp.base.IView;

public interface IFriendView extends IView {

    void onFollowStateChange(boolean isFollow, int position, ServerUser friend);

}
