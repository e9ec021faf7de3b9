/*
 * Groups zone and histogram buckets and maxima for each metric with the totals and ftp;
 * powerSeconds defaults to totalSeconds.
 */
package im.xingzhe.workout.detail

data class WorkoutChartStatistics(
    val zones: Map<WorkoutMetric, List<WorkoutChartBucket>>,
    val histograms: Map<WorkoutMetric, List<WorkoutChartBucket>>,
    val maxima: Map<WorkoutMetric, Double>,
    val totalSeconds: Double,
    val ftp: Double,
    val heartBasis: WorkoutHeartZoneBasis? = null,
    val powerSeconds: Double = totalSeconds,
)
