/*
 * Progress callback that passes an int progress together with the WorkoutStruct and its index.
 */
package co.lorvodex.xlink.core.model.interfaces;

import co.lorvodex.xlink.core.model.data.WorkoutStruct;

import org.jetbrains.annotations.NotNull;

public interface WorkoutFilesProgressCallback {
    void onProgress(int progress, @NotNull WorkoutStruct workout, int workoutIndex);
}
