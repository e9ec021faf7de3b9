package im.xingzhe.workout.detail

/**
 * A workout's estimated power once it is ready: the power samples along the distance (x in
 * metres, value in watts) and the summary the server worked out from them.
 */
data class EstimatedPower(
    val samples: List<WorkoutPlotSample>,
    val summary: WorkoutEstimatedPowerSummary,
)
