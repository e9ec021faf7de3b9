/*
 * Builds the map-ready data for one workout and returns it as a PreparedMap. load reads track
 * points, optionally passes them through WorkoutPrivacyGeometry, and from the resulting chart
 * points derives the route polyline, kilometer markers, grade percents and a gap threshold for
 * chart text. The per-point map projections call ensureActive, so cancelling the scope stops long
 * conversions partway through.
 */
package im.xingzhe.workout.detail

import com.amap.api.maps.model.LatLng
import im.xingzhe.lordevio.detail.analysis.RouteGradeColoring
import im.xingzhe.model.database.ITrackPoint
import im.xingzhe.model.database.IWorkout
import im.xingzhe.model.json.WorkoutExtraInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive

internal class BindWorkoutResult(
    private val fragment: WorkoutMapFragment,
    private val applyPrivacy: Boolean,
    private val workout: IWorkout,
    private val hideRoute: Boolean
) {
    internal suspend fun load(scope: CoroutineScope): WorkoutMapFragment.PreparedMap {
        // With a segment result and no privacy, the source points are never read: chart points are
        // reloaded below and kilometer markers are skipped, so loading is avoided.
        val sourceChartPoints = if (fragment.hasSegmentResult && !applyPrivacy) {
            emptyList()
        } else {
            loadWorkoutChartPoints(workout)
        }
        val privacyGeometry = if (applyPrivacy) {
            WorkoutPrivacyGeometry.prepare(sourceChartPoints)
        } else {
            null
        }
        // Privacy points take priority. Otherwise, without a segment result the source points are
        // filtered and sampled; with one, the points are reloaded with the extra flag.
        val chartPoints: List<ITrackPoint> = privacyGeometry?.points ?: if (!fragment.hasSegmentResult) {
            // Drop points without valid coordinates, then sample down to at most 10000 points
            val finitePoints = sourceChartPoints.filter { point ->
                TrackAxes.validCoordinate(point.latitude, point.longitude)
            }
            TrackAxes.sampleIndices(finitePoints.size, 10000).map { finitePoints[it] }
        } else {
            loadWorkoutChartPoints(workout, true)
        }
        val polylinePoints: List<LatLng> = if (hideRoute) {
            emptyList()
        } else {
            chartPoints.map { point ->
                scope.ensureActive()
                fragment.toMapLatLng(point.latitude, point.longitude)
            }
        }
        val kilometerLayer = privacyGeometry?.publicPoints
        // && binds tighter than ||, so markers stay empty when there is a segment result, or when
        // privacy is on but no public points remain.
        val kilometerMarkerData = if (fragment.hasSegmentResult || applyPrivacy && kilometerLayer.isNullOrEmpty()) {
            WorkoutKilometers(1, emptyList())
        } else {
            workoutKilometers(
                sourceChartPoints,
                kilometerLayer?.let { points ->
                    points.first().distance..points.last().distance
                },
                30_000L
            )
        }
        val kilometerPolylinePoints = if (hideRoute) {
            emptyList()
        } else {
            kilometerMarkerData.markers.map { marker ->
                scope.ensureActive()
                marker.km to fragment.toMapLatLng(marker.latitude, marker.longitude)
            }
        }

        val distanceMeters = chartPoints.map { it.distance }
        // A missing altitude becomes NaN, so the elevation list stays index-aligned with the
        // distances and grades.
        val elevation = chartPoints.map { WorkoutMetric.ALTITUDE.value(it) ?: Double.NaN }
        val routeGrades = chartPoints.map { it.grade }
        // Positive time deltas between consecutive points, sorted to pick the median
        val segmentTimeGaps = if (fragment.hasSegmentResult) {
            chartPoints.zipWithNext { current, next ->
                next.time - current.time
            }.filter { it > 0L }.sorted()
        } else {
            emptyList()
        }
        // Middle element of the sorted gaps, e.g. [1000, 2000, 5000] gives index 1, 2000 ms. An
        // empty list gives null.
        val representativeGap = segmentTimeGaps.getOrNull(segmentTimeGaps.size / 2)
        // A median of 2000 ms gives 6000, so the 30000 floor wins; a median of 15000 gives 45000.
        // Without a segment result it is always 30000.
        val chartTextSegmentGapMillis = maxOf(
            30_000L,
            (representativeGap ?: 0L) * 3L
        )
        val resolvedGradePercents = RouteGradeColoring.resolvedGradePercents(
            distanceMeters,
            elevation,
            routeGrades
        )
        val hasGradeSamples = RouteGradeColoring.isAvailable(
            distanceMeters,
            elevation
        )
        return WorkoutMapFragment.PreparedMap(
            chartPoints,
            polylinePoints,
            kilometerMarkerData,
            kilometerPolylinePoints,
            resolvedGradePercents,
            hasGradeSamples,
            privacyGeometry,
            chartTextSegmentGapMillis
        )
    }
}
