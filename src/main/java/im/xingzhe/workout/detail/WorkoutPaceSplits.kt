package im.xingzhe.workout.detail

/**
 * fastest holds a whole split, while slowest holds only a number.
 */
internal data class WorkoutPaceSplits(
    val rows: List<WorkoutPaceSplit>,
    val average: Double,
    val fastest: WorkoutPaceSplit,
    val slowest: Double,
    val totalMeters: Double,
    val source: WorkoutPaceSource
)
