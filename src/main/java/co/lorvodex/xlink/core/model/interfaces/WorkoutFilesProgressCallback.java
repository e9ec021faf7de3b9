package co.lorvodex.xlink.core.model.interfaces;

import co.lorvodex.xlink.core.model.data.WorkoutStruct;

import annotations2.k;

public interface WorkoutFilesProgressCallback {
    /**
     * workoutIndex identifies which workout the progress value belongs to.
     */
    void onProgress(int progress, @k WorkoutStruct workout, int workoutIndex);
}
