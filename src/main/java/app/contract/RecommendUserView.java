/*
 * Recommended user view that receives ServerUser suggestions and inherits the follow-state and
 * dialog callbacks.
 */
package app.contract;

import im.xingzhe.model.json.ServerUser;

import java.util.List;

import dialog.DialogView;
import dialog.RequestDialogView;

public interface RecommendUserView extends RequestDialogView, DialogView, FollowStateView {
    void loadRecommend(List<ServerUser> users);
}
