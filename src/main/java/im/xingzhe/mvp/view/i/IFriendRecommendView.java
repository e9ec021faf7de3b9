/*
 * Extends IFriendView with one callback that delivers a ServerUser list for display.
 */
package im.xingzhe.mvp.view.i;

import im.xingzhe.model.json.ServerUser;
import im.xingzhe.mvp.base.IView;
import im.xingzhe.mvp.base.IViewInterface;

import java.util.List;

public interface IFriendRecommendView extends IView, IViewInterface, IFriendView {
    void loadRecommend(List<ServerUser> datas);
}
