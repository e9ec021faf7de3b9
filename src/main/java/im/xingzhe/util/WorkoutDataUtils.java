/*
 * Stateless checks on workout data sources.
 */
package im.xingzhe.util;

import im.xingzhe.model.database.IWorkout;
import im.xingzhe.model.database.Workout;

public final class WorkoutDataUtils {

    private static final int SOURCE_NONE = 0;

    private WorkoutDataUtils() {

    }

    /**
     * True only for a positive source that is not estimated, so 0 and POWER_SOURCE_EST both give
     * false.
     */
    public static boolean hasRecordedPower(IWorkout workout) {
        return workout.getPowerSource() > SOURCE_NONE && workout.getPowerSource() != Workout.POWER_SOURCE_EST;
    }

    /**
     * A maxCadence of 0 or less yields SOURCE_NONE; for example, (2, 0) gives 0.
     */
    static int selectCadence(int cadenceSource, int maxCadence) {
        return maxCadence > 0 ? cadenceSource : SOURCE_NONE;
    }

}
