/*
 * Adds user info and a Workout history list to the follow-state callback from IFriendView.
 */
package im.xingzhe.mvp.view.i;

import im.xingzhe.model.database.Workout;
import im.xingzhe.model.json.ServerUser;

import java.util.List;

public interface IUserProfileView extends IFriendView {

    void refreshUserInfo(ServerUser user);

    void loadUserHistory(List<Workout> data);

}
