package im.xingzhe.workout.detail

/**
 * One metric on one axis (distance or elapsed time): every sample in x order, the thinned
 * samples that are drawn (one list a recording run), the averaged trend points, and the axis
 * domains ({start, end, step}, from ChartScales) for the metric drawn alone, its trend, and as an
 * overlay scaled from zero.
 */
data class WorkoutPlotSeries(
    val samples: List<WorkoutPlotSample>,
    val renderSamples: List<List<WorkoutPlotSample>>,
    val trendSamples: List<List<WorkoutPlotSample>>,
    val domain: DoubleArray,
    val trendDomain: DoubleArray,
    val adaptiveDomain: DoubleArray,
    val minimum: Double,
    val maximum: Double,
) {
    /** Something to draw: two samples or more, not all zero. */
    val valid: Boolean get() = samples.size >= 2 && samples.any { it.value != 0.0 }

    /** The runs that are drawn, one line each. */
    val runs: List<List<WorkoutPlotSample>> get() = renderSamples

    val overlayDomain: DoubleArray get() = adaptiveDomain

    val minimumValue: Double get() = minimum

    val maximumValue: Double get() = maximum

    /**
     * The value at x: interpolated between the two samples around it when both are of the same
     * run, else the nearer one; null outside the samples.
     */
    fun valueAt(x: Double): Double? {
        if (samples.isEmpty() || !x.isFinite() || x < samples.first().x || x > samples.last().x) return null
        val index = samples.binarySearch { it.x.compareTo(x) }
        if (index >= 0) return samples[index].value
        val after = samples[-index - 1]
        val before = samples[-index - 2]
        if (before.segment != after.segment || after.x <= before.x) {
            return if (x - before.x <= after.x - x) before.value else after.value
        }
        return before.value + (after.value - before.value) * (x - before.x) / (after.x - before.x)
    }
}
