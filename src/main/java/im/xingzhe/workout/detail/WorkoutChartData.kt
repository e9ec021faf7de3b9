/*
 * Pairs per-metric plot series for the distance and time axes with sample lists that map a chart x
 * back to a track point. series throws when the chosen axis lacks the metric.
 */
package im.xingzhe.workout.detail

import im.xingzhe.model.database.ITrackPoint

internal data class WorkoutChartData(
    val points: List<ITrackPoint>,
    val distance: Map<WorkoutMetric, WorkoutPlotSeries>,
    val time: Map<WorkoutMetric, WorkoutPlotSeries>,
    val distanceMaximum: Double,
    val timeMaximum: Double,
    val distanceMap: List<WorkoutPlotSample>,
    val timeMap: List<WorkoutPlotSample>,
    val recordingGaps: List<ClosedRange<Double>> = emptyList()
) {
    fun series(metric: WorkoutMetric, byTime: Boolean) = if (byTime) time.getValue(metric) else distance.getValue(metric)

    fun mapPoint(x: Double, byTime: Boolean): ITrackPoint? {
        val samples = if (byTime) timeMap else distanceMap
        if (samples.isEmpty() || x < samples.first().x || x > samples.last().x) return null
        // Samples must be sorted by x. On a miss, binarySearch returns minus the insertion point,
        // minus one.
        var index = samples.binarySearch { it.x.compareTo(x) }
        if (index < 0) {
            index = (-index - 1).coerceIn(0, samples.lastIndex)
            val previous = (index - 1).coerceAtLeast(0)
            // In a time chart, never snap between samples of different recording segments.
            if (byTime && samples[previous].segment != samples[index].segment) return null
            // The nearest sample wins and a tie picks the earlier one. With neighbours at 10 and
            // 14, x = 12 picks 10.
            if (x - samples[previous].x <= samples[index].x - x) index = previous
        }
        return points[samples[index].sourceIndex]
    }
}
