package im.xingzhe.workout.detail

/** A per-kilometer pace split. */
data class WorkoutPaceSplit(
    val number: Int,
    val elapsed: Double,
    val secondsPerKm: Double,
    val tailMeters: Int? = null,
    val tailSeconds: Long = 0L,
    val milestone: Int? = null
)
