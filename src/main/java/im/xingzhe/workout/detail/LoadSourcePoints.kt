/*
 * Suspending wrapper that loads the workout's chart points to use as its source track points.
 */
package im.xingzhe.workout.detail

import im.xingzhe.model.database.ITrackPoint
import im.xingzhe.model.database.IWorkout

internal suspend fun loadSourcePoints(workout: IWorkout): List<ITrackPoint> = loadWorkoutChartPoints(workout)
