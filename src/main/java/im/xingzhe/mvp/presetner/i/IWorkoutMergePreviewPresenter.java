/*
 * Previews a workout merge: it checks permission, loads workouts by id, merges a list and can
 * cancel.
 */
package im.xingzhe.mvp.presetner.i;

import im.xingzhe.model.database.Workout;

import java.util.List;

public interface IWorkoutMergePreviewPresenter extends IPresenter {

    boolean checkPermission();

    void cancelMerge();

    /**
     * Takes boxed Long ids, while IWorkoutMergeListPresenter.getWorkoutIds returns a primitive
     * long array, so callers must convert between them.
     */
    void loadWorkout(Long[] workoutIds);

    void mergeWorkout(List<Workout> workouts);
}
