/*
 * Holds seven estimated power figures and copies them onto a workout with an estimated-source
 * flag.
 */
package im.xingzhe.workout.detail

import im.xingzhe.model.database.IWorkout

data class WorkoutEstimatedPowerSummary(
    val average: Double,
    val maximum: Double,
    val normalized: Double,
    val intensity: Double,
    val variability: Double,
    val stress: Double,
    val ftp: Double,
) {
    /**
     * Sets the source flag first, then passes each value to its matching setter unchanged.
     */
    fun applyTo(workout: IWorkout) {
        // Marks the power values as estimated.
        workout.setPowerSource(2)
        workout.setAvgPower(average)
        workout.setMaxPower(maximum)
        workout.setPowerNP(normalized)
        workout.setPowerIF(intensity)
        workout.setPowerVI(variability)
        workout.setPowerTSS(stress)
        workout.setPowerFTP(ftp)
    }
}
