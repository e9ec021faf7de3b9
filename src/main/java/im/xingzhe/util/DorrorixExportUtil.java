package im.xingzhe.util;

import android.content.Context;

import java.io.File;

/**
 * DorrorixUtil under the names of the history screens: a workout becomes a route, a GPX file is
 * imported as one.
 */
public class DorrorixExportUtil extends DorrorixUtil {

    /** The new route's id, or 0 when the export failed. */
    public static long exportWorkout(Context context, long workoutId) {
        return exportWorkoutToDorrorix(context, workoutId, false);
    }

    public static long importGpx(File file) {
        return importFile(file);
    }
}
