/*
 * Looks up a workout by id for upload; the result may be null.
 */
package im.xingzhe.workout.list

import im.xingzhe.model.database.Workout

private suspend fun fetchWorkoutForUpload(workoutId: Long): Workout? {
    return Workout.getById(workoutId)
}
