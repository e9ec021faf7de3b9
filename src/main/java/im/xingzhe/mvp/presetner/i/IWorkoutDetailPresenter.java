/*
 * Workout detail contract: loading by workout or server id, laps, paged comments, hiding, likes,
 * replies, type and share updates, export and slope data; it does not extend IPresenter.
 */
package im.xingzhe.mvp.presetner.i;

import im.xingzhe.model.database.IWorkout;

public interface IWorkoutDetailPresenter {

    void loadWorkout(long workoutId);

    void loadWorkoutByServerId(long serverId);

    void loadWorkoutLap(IWorkout workout);

    void loadWorkoutComment(long serverId, int lastId, int size);

    void hideWorkout(IWorkout workout);

    void workoutLike(long serverId, boolean isLiked);

    void sendComment(long serverId, String comment, String repliedUserName, long repliedId);

    void refreshLocalComment(long workoutId);

    void updateWorkout(long workoutId, int workoutType, int shareType);

    void exportDorroRix(IWorkout workout);

    void loadWorkoutSlope(long serverId);
}
