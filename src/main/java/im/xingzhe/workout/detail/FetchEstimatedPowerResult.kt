/*
 * Suspends and returns a workout's estimated power result through one delegated query.
 */
package im.xingzhe.workout.detail

internal suspend fun fetchEstimatedPowerResult(workoutId: Long): WorkoutEstimateResult {
    return queryWorkoutEstimatedPower(workoutId)
}
