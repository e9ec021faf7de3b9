/*
 * Reports whether a follow change succeeded, together with the clicked list position and the
 * affected ServerUser.
 */
package app.contract;

import im.xingzhe.model.json.ServerUser;

import dialog.RequestDialogView;

public interface FollowStateView extends RequestDialogView {
    void onFollowStateChange(boolean success, int clickFollowPosition, ServerUser user);
}
