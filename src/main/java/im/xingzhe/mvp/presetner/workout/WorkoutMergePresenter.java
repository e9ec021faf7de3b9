/*
 * Declares loading workouts from boxed Long ids, merging a list of them, and a permission check.
 */
package im.xingzhe.mvp.presetner.workout;

import im.xingzhe.model.database.Workout;

import java.util.List;

public interface WorkoutMergePresenter extends BasePresenter {

    void loadWorkout(Long[] workoutIds);

    void mergeWorkout(List<Workout> workouts);

    boolean checkPermission();
}
