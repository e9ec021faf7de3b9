/*
 * Combines IFriendView follow updates with IRefreshListView behaviour and adds one callback
 * receiving the loaded ServerUser list.
 */
package im.xingzhe.mvp.view.i;

import im.xingzhe.model.json.ServerUser;
import im.xingzhe.mvp.base.IRefreshListView;
import im.xingzhe.mvp.base.IView;
import im.xingzhe.mvp.base.IViewInterface;

import java.util.List;

public interface IFriendListView extends IView, IViewInterface, IFriendView, IRefreshListView {

    void loadFragment(List<ServerUser> data);
}
