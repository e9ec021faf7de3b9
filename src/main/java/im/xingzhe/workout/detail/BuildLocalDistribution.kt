/*
 * Turns track points into matching distance and altitude lists and passes them to the route slope
 * analysis to get a slope distribution.
 */
package im.xingzhe.workout.detail

import im.xingzhe.model.database.ITrackPoint
import im.xingzhe.lordevio.detail.analysis.RouteSlopeAnalysis
import im.xingzhe.lordevio.detail.analysis.SlopeDistribution
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive

internal suspend fun CoroutineScope.buildLocalDistribution(points: List<ITrackPoint>): SlopeDistribution? {
    // Throws cancellation before any mapping if the scope is no longer active.
    ensureActive()
    val distances = points.map { it.distance }
    // A missing altitude becomes NaN, so both lists keep the same length and each index still
    // lines up.
    val altitudes = points.map { WorkoutMetric.ALTITUDE.value(it) ?: Double.NaN }
    return RouteSlopeAnalysis.localDistribution(distances, altitudes)
}
