/*
 * Declares one Observable query that takes an array of boxed Long ids and emits a Workout.
 */
package im.xingzhe.mvp.model.i;

import im.xingzhe.model.database.Workout;

import rx.Observable;

public interface IWorkoutMergeModel {

    Observable<Workout> queryWorkout(Long[] workoutIds);
}
