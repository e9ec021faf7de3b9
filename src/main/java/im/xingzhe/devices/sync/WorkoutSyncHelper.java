package im.xingzhe.devices.sync;

import android.content.Context;

import im.xingzhe.sync.WorkoutSyncManager;

/**
 * <p>
 *     To trigger the workout data sync.
 * </p>
 */
public class WorkoutSyncHelper {

    /**
     * Triggers a sync task for the workout with the given id.
     */
    public static void syncWorkoutWithId(Context context, long workoutId) {
        // Only the id is forwarded, to the shared WorkoutSyncManager instance.
        WorkoutSyncManager.INSTANCE.syncWorkoutById(workoutId, null);
    }

}
