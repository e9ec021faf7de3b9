/*
 * Suspends and delegates loading a workout's power summary, which may be null.
 */
package im.xingzhe.workout.detail

internal suspend fun fetchEstimatedPowerSummary(workoutId: Long): WorkoutEstimatedPowerSummary? {
    return loadWorkoutEstimatedPowerSummary(workoutId)
}
