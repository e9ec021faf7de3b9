/*
 * Adds a callback delivering a ServerUser list to the follow-state handling inherited from
 * IFriendView.
 */
package im.xingzhe.mvp.view.i;

import im.xingzhe.model.json.ServerUser;
import im.xingzhe.mvp.base.IView;
import im.xingzhe.mvp.base.IViewInterface;

import java.util.List;

public interface IFriendImportView extends IView, IViewInterface, IFriendView {
    void loadFriend(List<ServerUser> datas);
}
