/*
 * Suspending wrapper that looks up a Workout by its id.
 */
package im.xingzhe.workout.list

import im.xingzhe.model.database.Workout

internal suspend fun freshWorkout(id: Long) = Workout.getById(id)
