/*
 * User list fragment view that receives ServerUser lists and inherits the follow-state, dialog and
 * refresh callbacks.
 */
package app.contract;

import im.xingzhe.model.json.ServerUser;

import java.util.List;

import dialog.RefreshCallback;
import dialog.RequestDialogView;
import dialog.DialogView;

public interface UserFragmentView extends RequestDialogView, DialogView, FollowStateView, RefreshCallback {
    void loadFragment(List<ServerUser> users);
}
