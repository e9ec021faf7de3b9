/*
 * Extends IFriendView with three callbacks, each delivering its own ServerUser list: local
 * friends, search results and possible friends.
 */
package im.xingzhe.mvp.view.i;

import im.xingzhe.model.json.ServerUser;
import im.xingzhe.mvp.base.IView;
import im.xingzhe.mvp.base.IViewInterface;

import java.util.List;

public interface IFriendSearchView extends IView, IViewInterface, IFriendView {

    void loadLocalFriend(List<ServerUser> datas);

    void loadSearchView(List<ServerUser> datas);

    void loadPossibleFriend(List<ServerUser> datas);
}
