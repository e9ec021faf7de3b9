/*
 * Turns parallel distance and elevation samples into terrain runs per category, plus one coloured
 * bar per run. analyze splits the samples into laps wherever a point is not finite, is negative,
 * or its distance goes back. addRunBars rebases each lap to cumulative distance and hands it to
 * buildRuns. buildRuns smooths the elevations, grades each point, groups segments into runs and
 * folds short runs into their neighbours. The per-category length and count maps are shared by all
 * laps and only become the distribution after the last lap.
 */
package im.xingzhe.lordevio.detail.analysis

import kotlin.math.abs

object RouteSlopeAnalyzer {
    /**
     * The fields are vars because buildRuns grows the last run in place; start and end are
     * lap-relative point indices.
     */
    private data class Run(
        var start: Int,
        var end: Int,
        var length: Double,
        var elevation: Double,
        var category: SlopeTerrainCategory
    ) {
        /**
         * For example, 100 m with +3 m merged with 150 m with +9 m gives 250 m, +12 m and a grade
         * of 0.048 for fromGrade. A zero-length result grades as 0.
         */
        fun merge(next: Run): Run {
            val mergedLength = length + next.length
            val mergedElevation = elevation + next.elevation
            val grade = if (mergedLength > 0.0) mergedElevation / mergedLength else 0.0
            return Run(start, next.end, mergedLength, mergedElevation, SlopeTerrainCategory.fromGrade(grade))
        }
    }

    fun analyze(distances: List<Double>, elevations: List<Double>): RouteTerrainAnalysis {
        // Mismatched sizes or fewer than two points give no distribution and no bars.
        if (distances.size != elevations.size || distances.size < 2) return RouteTerrainAnalysis(null, emptyList())

        // Insertion order keeps categories in the order they are first met across all laps.
        val lengths = LinkedHashMap<SlopeTerrainCategory, Double>()
        val counts = LinkedHashMap<SlopeTerrainCategory, Int>()
        val bars = mutableListOf<RouteGradeColoring.RouteBar>()
        // All points valid and distances never decreasing: bars use the cumulative distance without offset.
        val singleLap = distances.indices.all {
            distances[it].isFinite() && distances[it] >= 0.0 && elevations[it].isFinite()
        } && distances.indices.all { it == 0 || distances[it] >= distances[it - 1] }

        fun addRunBars(startArg: Int, endArg: Int) {
            // A lap of fewer than two points has no segment.
            if (endArg - startArg < 2) return
            val lapDistances = distances.subList(startArg, endArg)
            var lapDistance = 0.0
            // Sums the successive differences, so the first entry is always 0: for example, 1000,
            // 1050, 1120 becomes 0, 50, 120.
            val cumulative = MutableList(lapDistances.size) { index ->
                if (index > 0) lapDistance += lapDistances[index] - lapDistances[index - 1]
                lapDistance
            }
            // A sum that overflowed to infinity drops the whole lap.
            if (!cumulative.last().isFinite()) return
            // With one valid lap the bars start at zero; otherwise each lap's bars are shifted to
            // that lap's first raw distance.
            val offset = if (singleLap) 0.0 else lapDistances.first()
            buildRuns(cumulative, elevations.subList(startArg, endArg)).forEach { run ->
                lengths[run.category] = (lengths[run.category] ?: 0.0) + run.length
                counts[run.category] = (counts[run.category] ?: 0) + 1
                bars += RouteGradeColoring.terrainBar(
                    offset + cumulative[run.start], offset + cumulative[run.end],
                    if (run.length > 0.0) run.elevation / run.length else 0.0, run.category,
                    startArg + run.start, startArg + run.end
                )
            }
        }

        // Split into laps at invalid points and where the distance goes back.
        var runStart = -1
        // runStart is -1 while no lap is open, otherwise the first index of the open lap.
        for (i in distances.indices) {
            val bad = !distances[i].isFinite() || distances[i] < 0.0 || !elevations[i].isFinite()
            if (bad) {
                // The bad point itself belongs to no lap.
                if (runStart >= 0) addRunBars(runStart, i)
                runStart = -1
            } else if (runStart >= 0 && distances[i] < distances[i - 1]) {
                // The backward point closes the previous lap and opens the next one.
                addRunBars(runStart, i)
                runStart = i
            } else if (runStart < 0) {
                runStart = i
            }
        }
        // Closes the lap still open at the end of the data.
        if (runStart >= 0) addRunBars(runStart, distances.size)

        return RouteTerrainAnalysis(buildDistribution(lengths, counts), bars)
    }

    private fun buildRuns(distances: List<Double>, sourceElevations: List<Double>): List<Run> {
        // Median of five neighbouring points to drop elevation spikes.
        val rankFiltered = if (sourceElevations.size < 5) sourceElevations else sourceElevations.indices.map { index ->
            val window = sourceElevations.subList(
                maxOf(0, index - 2),
                minOf(sourceElevations.size, index + 3)
            ).sorted()
            // An even-sized edge window, such as four points, takes the upper middle value.
            window[window.size / 2]
        }
        // Mean elevation over the points within half the window distance on each side.
        fun windowAverage(window: Double): List<Double> {
            // Prefix sums give each window mean in constant time; start and end only move forward,
            // which relies on distances not decreasing.
            val prefix = DoubleArray(rankFiltered.size + 1)
            for (i in rankFiltered.indices) prefix[i + 1] = prefix[i] + rankFiltered[i]
            var start = 0
            var end = 0
            return rankFiltered.indices.map { i ->
                while (start < i && distances[i] - distances[start + 1] >= window / 2) start++
                if (end < i) end = i
                while (end < distances.lastIndex && distances[end] - distances[i] < window / 2) end++
                (prefix[end + 1] - prefix[start]) / (end - start + 1)
            }
        }
        // The 400 m profile feeds run elevation gain; the 150 m profile feeds grade and category.
        val profile = windowAverage(400.0)
        val categoryProfile = windowAverage(150.0)
        // A non-finite mean yields no runs for this lap.
        if (profile.any { !it.isFinite() } || categoryProfile.any { !it.isFinite() }) return emptyList()

        fun gradeAt(index: Int): Double {
            // Grades on the 150 m profile between the nearest points at least 75 m away on each
            // side. For example, -80 m and +75 m with +4 m gives 4 / 155 ≈ 0.026. A change under
            // 1.5 m counts as 0.
            if (index <= 0 || index >= distances.lastIndex) return 0.0
            var from = index
            while (from > 0 && distances[index] - distances[from] < 75.0) from--
            var to = index
            while (to < distances.lastIndex && distances[to] - distances[index] < 75.0) to++
            val elevationDelta = categoryProfile[to] - categoryProfile[from]
            val distanceDelta = distances[to] - distances[from]
            return if (abs(elevationDelta) < 1.5 || distanceDelta <= 0.0) 0.0
            else elevationDelta / distanceDelta
        }

        // Only an uphill/downhill pair counts as opposite.
        fun areOpposite(a: SlopeTerrainCategory, b: SlopeTerrainCategory): Boolean {
            return (a.direction == SlopeDirection.UPHILL && b.direction == SlopeDirection.DOWNHILL) ||
                (a.direction == SlopeDirection.DOWNHILL && b.direction == SlopeDirection.UPHILL)
        }

        val initialRuns = mutableListOf<Run>()

        // Each segment i to i+1 takes the category of the grade at its end point.
        for (i in 0 until distances.lastIndex) {
            val segmentGrade = gradeAt(i + 1)
            val category = SlopeTerrainCategory.fromGrade(segmentGrade)
            val length = distances[i + 1] - distances[i]
            val elevation = profile[i + 1] - profile[i]
            val previous = initialRuns.lastOrNull()
            val reverses = previous != null && areOpposite(previous.category, category)
            // Starts a new run even in the same category when the previous run holds at least 5 m
            // of change and this segment's grade has at least 0.01 magnitude with the other sign.
            // For example, +6 m followed by a grade of -0.012.
            val significantReversal = previous != null && previous.length > 0.0 &&
                abs(previous.elevation) >= 5.0 &&
                abs(segmentGrade * 150.0) >= 1.5 &&
                (segmentGrade >= 0.0) != (previous.elevation >= 0.0)
            if (previous?.category == category && !reverses && !significantReversal) {
                previous.end = i + 1
                previous.length += length
                previous.elevation += elevation
            } else {
                initialRuns += Run(i, i + 1, length, elevation, category)
            }
        }

        // Runs shorter than 200 m join the previous run, or the next one when the direction flips.
        val merged = mutableListOf<Run>()
        initialRuns.forEachIndexed { i, original ->
            val previous = merged.lastOrNull()
            when {
                // Runs of 200 m or more are kept unchanged.
                original.length >= 200.0 -> merged += original
                previous != null && !areOpposite(previous.category, original.category) ->
                    merged[merged.lastIndex] = previous.merge(original)
                // Writes the combined run into the next slot, so the next iteration sees it and
                // may keep it if it reaches 200 m.
                i < initialRuns.lastIndex -> initialRuns[i + 1] = original.merge(initialRuns[i + 1])
                else -> merged += original
            }
        }

        // The indices in the returned runs are relative to this lap.
        return merged
    }
}
