/*
 * Fetches a workout's chart track points by delegating directly to loadWorkoutChartPoints.
 */
package im.xingzhe.workout.detail

import im.xingzhe.model.database.ITrackPoint
import im.xingzhe.model.database.IWorkout

private suspend fun loadChartPoints(workout: IWorkout): List<ITrackPoint> =
    loadWorkoutChartPoints(workout)
