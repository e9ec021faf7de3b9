/*
 * Declares operations on one workout: loading by local or server id, paged comments, slope and
 * laps, liking, updating privilege and identifiable flags, exporting, and hiding.
 */
package im.xingzhe.mvp.presetner.workout;

import im.xingzhe.model.database.IWorkout;

public interface WorkoutOperationPresenter {

    void loadWorkout(long workoutId);

    void loadWorkoutByServerId(long serverId);

    void loadWorkoutComment(long workoutServerId, int pageIndex, final int pageSize);

    void loadWorkoutSlope(long workoutId);

    /**
     * Overloaded by a primitive id or an IWorkout. A null argument can only match the IWorkout
     * form, since long cannot hold null.
     */
    void loadWorkoutLap(long workoutId);

    void loadWorkoutLap(IWorkout workout);

    void refreshLocalComment(long workoutId);

    /**
     * workoutServerId is a String here, while workoutLike takes a long server id.
     */
    void sendComment(long workoutId, String workoutServerId, String content, long commentTo);

    void workoutLike(long workoutServerId, boolean isLike);

    void updateWorkout(long id, int privilege, int identifiable);

    void exportDorroRix(IWorkout workout);

    void hideWorkout(IWorkout workout);

}
