package im.xingzhe.workout.detail

import android.graphics.Rect
import android.view.MotionEvent
import android.view.TouchDelegate
import android.view.View
import android.widget.LinearLayout
import im.xingzhe.App
import im.xingzhe.model.database.ITrackPoint
import im.xingzhe.model.database.IWorkout
import im.xingzhe.lordevio.bean.detail.chartpoint.Point
import im.xingzhe.lordevio.bean.preview.ClimbX
import im.xingzhe.lordevio.detail.analysis.RouteGradeColoring
import im.xingzhe.workout.detail.WorkoutAnalysisParser.Climb as Climb2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive

/** Climb panel state and computation. */
class WorkoutClimbPanel {

    private val loadSlopes: (String) -> List<WorkoutAnalysisParser.Climb> =
        WorkoutAnalysisParser::climbs

    private suspend fun CoroutineScope.queryPro(): Boolean = App.context.isPro()

    private suspend fun loadPointsLoaded(workout: IWorkout): Pair<List<ITrackPoint>, DoubleArray> {
        val points = loadWorkoutChartPoints(workout)
        val ds = points.map { it.distance }.toDoubleArray()
        return points to TrackAxes.distanceAxis(ds)
    }

    private suspend fun CoroutineScope.rebuildProfilePrepared(
        ds: DoubleArray?, points: List<ITrackPoint>, climbs: List<Climb2>
    ): Triple<List<Point>, Map<Int, ClimbX>, List<RouteGradeColoring.RouteBar>> {
        // With no distance axis the profile and bars are empty, but climbs are still mapped.
        val indexed = ds?.let { ds ->
            points.mapIndexedNotNull { index, point ->
                ensureActive()
                WorkoutMetric.ALTITUDE.value(point)
                    ?.let { altitude -> point to Point(altitude = altitude.toDouble(), distance = ds[index]) }
            }
        }.orEmpty()
        val profilePoints = indexed.map { it.second }
        val climbsByIndex = mutableMapOf<Int, ClimbX>()
        // The map is keyed by climb.index, so a later climb with the same index replaces an
        // earlier one.
        climbs.forEach { climb ->
            ensureActive()
            // When the range is null, top and bottom are both null.
            val distRange = workoutClimbDistanceRange(points, climb)
            climbsByIndex[climb.index] = ClimbX(
                grade = climb.avgGrade * if (climb.downhill) -1.0 else 1.0,
                category = climb.category,
                cumulativeDistance = climb.distance,
                elevation = climb.elevationGain,
                top = distRange?.get(1),
                index = climb.index,
                bottom = distRange?.get(0)
            )
        }
        // All three lists come from the same indexed pairs, so they stay aligned. Distances and
        // altitudes are never null, so mapNotNull drops nothing.
        val bars = RouteGradeColoring.bars(
            distances = profilePoints.mapNotNull { it.distance },
            elevations = profilePoints.mapNotNull { it.altitude },
            grades = indexed.map { it.first.grade }
        )
        // altitude!! cannot fail: every profile point was built from a non-null altitude. The
        // returned points are the profilePoints entries at the indices plotIndices picks.
        val indices = ChartScales.plotIndices(profilePoints.map { it.altitude!! }.toDoubleArray(), 1600)
        return Triple(indices.map { profilePoints[it] }, climbsByIndex, bars)
    }

    /** Hands a touch sequence to the target whose rect holds the down event, the nearest center winning. */
    class ExpandedTouchDelegate(
        private val targets: List<Triple<Rect, TouchDelegate, View>>,
        rect: Rect,
        view: LinearLayout
    ) : TouchDelegate(rect, view) {
        private var activeDelegate: TouchDelegate? = null
        override fun onTouchEvent(event: MotionEvent): Boolean {
            if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                // Each down picks a new target. If no rect holds the point, the whole gesture
                // returns false.
                activeDelegate = targets
                    .filter { it.first.contains(event.x.toInt(), event.y.toInt()) }
                    .minByOrNull { (rect, _, _) ->
                        val dx = event.x - rect.exactCenterX()
                        val dy = event.y - rect.exactCenterY()
                        // Squared distance ranks the centers the same as true distance, without a
                        // square root.
                        dx * dx + dy * dy
                    }?.second
            }
            val handled = activeDelegate?.onTouchEvent(event) ?: false
            if (
                event.actionMasked == MotionEvent.ACTION_UP ||
                event.actionMasked == MotionEvent.ACTION_CANCEL
            ) {
                // The target is cleared on up or cancel, so events outside a gesture reach no
                // delegate.
                activeDelegate = null
            }
            return handled
        }
    }
}
