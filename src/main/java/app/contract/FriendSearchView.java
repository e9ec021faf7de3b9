/*
 * Friend search view with three separate ServerUser list feeds (local friends, search results and
 * possible friends), plus inherited follow-state and dialog callbacks.
 */
package app.contract;

import im.xingzhe.model.json.ServerUser;

import java.util.List;

import dialog.DialogView;
import dialog.RequestDialogView;

public interface FriendSearchView extends RequestDialogView, DialogView, FollowStateView {
    void loadLocalFriend(List<ServerUser> users);

    void loadSearchView(List<ServerUser> users);

    void loadPossibleFriend(List<ServerUser> users);
}
