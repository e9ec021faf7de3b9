/*
 * Suspends while estimated power is generated for a workout given by a string id.
 */
package im.xingzhe.workout.detail

internal suspend fun startEstimatedPowerRequest(workoutId: String) {
    generateWorkoutEstimatedPower(workoutId)
}
