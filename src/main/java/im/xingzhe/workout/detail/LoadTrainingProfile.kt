/*
 * Passes the workout and cycling straight to loadChartTrainingProfile and returns its result
 * unchanged.
 */
package im.xingzhe.workout.detail

import im.xingzhe.model.database.IWorkout
import im.xingzhe.model.json.Cycling

internal suspend fun loadTrainingProfile(
    workout: IWorkout,
    cycling: Cycling?,
): Cycling? = loadChartTrainingProfile(workout, cycling)
