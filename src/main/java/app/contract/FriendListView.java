/*
 * Friend list view that receives the loaded friends and inherits follow-state reporting and dialog
 * handling.
 */
package app.contract;

import im.xingzhe.model.json.ServerUser;

import java.util.List;

import dialog.DialogView;
import dialog.RequestDialogView;

public interface FriendListView extends RequestDialogView, DialogView, FollowStateView {
    void loadFriend(List<ServerUser> friends);
}
