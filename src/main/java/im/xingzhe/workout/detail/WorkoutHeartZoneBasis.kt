package im.xingzhe.workout.detail

/**
 * resting defaults to 0 when not given.
 */
data class WorkoutHeartZoneBasis(
    val method: String,
    val reference: Int,
    val resting: Int = 0
)
