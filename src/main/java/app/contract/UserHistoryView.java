/*
 * User history view that refreshes a ServerUser's info and loads a Workout list, and inherits the
 * follow-state callbacks.
 */
package app.contract;

import im.xingzhe.model.database.Workout;
import im.xingzhe.model.json.ServerUser;

import java.util.List;

public interface UserHistoryView extends FollowStateView {
    void refreshUserInfo(ServerUser serverUser);

    void loadUserHistory(List<Workout> workouts);
}
