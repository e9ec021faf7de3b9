/*
 * Converts workout and segment track points with GeoCoorConverter.earth2Common and hands them to a
 * MapController2 or IMapAdapter to draw. The lifecycle-bound variants launch in the owner's
 * lifecycleScope with a handler that prints uncaught failures. They load or convert points off the
 * main thread, check for cancellation before each point, and return the Job. The other variants
 * launch in xossCoroutineScope or draw at once on the caller's thread. The merge path rebuilds a
 * workout from the time ranges in its mergeRecord JSON, joins neighbouring ranges, then draws and
 * zooms to all points.
 */
package im.xingzhe.map.util

import android.content.Context
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.alibaba.fastjson.JSON
import com.amap.api.maps.model.LatLng
import im.xingzhe.App
import im.xingzhe.R
import im.xingzhe.lib.kt.model.geo.GeoCoorConverter
import im.xingzhe.lib.kt.model.geo.GeoPoint
import im.xingzhe.lib.kt.model.geo.IGeoPoint
import im.xingzhe.lib.kt.xossCoroutineScope
import im.xingzhe.map.IMapAdapter
import im.xingzhe.map.MapController2
import im.xingzhe.model.database.ITrackPoint
import im.xingzhe.model.database.IWorkout
import im.xingzhe.model.json.WorkoutMergeInfo
import java.util.concurrent.CancellationException
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Every entry point lives in the companion, so callers use WorkoutDrawUtil.drawWorkout(...) and
 * similar without making an instance.
 */
class WorkoutDrawUtil {

    /**
     * Passed as the handler of the lifecycleScope launches. An exception left uncaught in such a
     * coroutine reaches handleException and its stack trace is printed, instead of going to the
     * thread's default handler.
     */
    private class PrintingExceptionHandler: AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {

        override fun handleException(context: CoroutineContext, exception: Throwable) {
            exception.printStackTrace()
        }

    }

    companion object {

        /**
         * Holds no state, so one instance is shared by every launch.
         */
        private val exceptionHandler = PrintingExceptionHandler()

        /**
         * Shared body of the two drawWorkout(workout, ...) overloads, which differ only in the
         * clear and fitZoom flags they pass.
         */
        private fun <MARKER, POLYLINE> launchDrawWorkout(
            workout: IWorkout,
            mapController: MapController2<MARKER, POLYLINE>?,
            clear: Boolean,
            fitZoom: Boolean,
            lifecycleOwner: LifecycleOwner
        ): Job {
            return lifecycleOwner.lifecycleScope.launch(exceptionHandler) {
                // A null controller ends the coroutine with nothing cleared or drawn, but the
                // caller still gets a Job.
                mapController ?: return@launch

                // Clearing comes before loading, so the overlay is emptied even when the load
                // below throws. In that case the exception reaches exceptionHandler and nothing is
                // drawn.
                mapController.clearOverlay(3)

                val workoutPoints = loadWorkoutPoints(workout)
                // The last argument fills the splitSegment slot, as drawWorkout(points, ...)
                // shows, so a loaded workout is always drawn with it set to true.
                mapController.drawWorkout(
                    workoutPoints,
                    clear,
                    fitZoom,
                    true
                )
            }
        }

        /**
         * Uses clear = true and fitZoom = true, so the map is cleared and the camera fits the
         * track.
         */
        fun <MARKER, POLYLINE> drawWorkout(
            workout: IWorkout,
            mapController: MapController2<MARKER, POLYLINE>?,
            lifecycleOwner: LifecycleOwner
        ): Job {
            return launchDrawWorkout(workout, mapController, true, true, lifecycleOwner)
        }

        /**
         * Reads the workout's points on Dispatchers.IO. ensureActive throws CancellationException
         * once the calling Job is cancelled, for example when the lifecycle is destroyed, which
         * stops a long conversion early. Each point is rebuilt as a GeoPoint from latitude and
         * longitude only before conversion.
         */
        internal suspend fun loadWorkoutPoints(workout: IWorkout): List<IGeoPoint> {
            return withContext(Dispatchers.IO) {
                val geoPoints = workout.getByWorkoutForMap(workout.locSource)
                geoPoints.map { point ->
                    ensureActive()
                    GeoCoorConverter.earth2Common(
                        GeoPoint(
                            0,
                            point.latitude,
                            point.longitude
                        )
                    )
                }
            }
        }

        /**
         * Passes fitZoom = false, so the camera stays where it is while the caller chooses whether
         * to clear.
         */
        fun <MARKER, POLYLINE> drawWorkout(
            workout: IWorkout,
            mapController: MapController2<MARKER, POLYLINE>?,
            clear: Boolean,
            lifecycleOwner: LifecycleOwner
        ): Job {
            return launchDrawWorkout(workout, mapController, clear, false, lifecycleOwner)
        }

        fun <MARKER, POLYLINE> drawWorkout(
            workoutPoints: List<IGeoPoint>,
            mapController: MapController2<MARKER, POLYLINE>?,
            splitSegment: Boolean,
            clear: Boolean,
            fitZoom: Boolean,
            lifecycleOwner: LifecycleOwner
        ): Job {
            // Copies the list before launching, so later changes to the caller's list do not
            // affect the coroutine.
            val task = workoutPoints.toList()
            return lifecycleOwner.lifecycleScope.launch(exceptionHandler) {
                mapController ?: return@launch

                // The conversion runs on Dispatchers.Default. The result returns to
                // lifecycleScope's main dispatcher, where the controller is called.
                val mappedPoints = withContext(Dispatchers.Default) {
                    task.map { point ->
                        ensureActive()
                        GeoCoorConverter.earth2Common(
                            GeoPoint(
                                0,
                                point.latitude,
                                point.longitude
                            )
                        )
                    }
                }

                mapController.drawWorkout(
                    mappedPoints,
                    clear,
                    fitZoom,
                    splitSegment
                )
            }
        }

        /**
         * Returns no Job and is not tied to a lifecycle. It converts every point in a plain loop,
         * with no cancellation checks.
         */
        fun <MARKER, POLYLINE> drawSegment(
            workoutPoints: List<IGeoPoint>,
            mapController: MapController2<MARKER, POLYLINE>?,
            toBounds: Boolean,
            callback: Boolean,
            clearCurrentSelectedWorkout: Boolean
        ) {
            xossCoroutineScope.launch {
                val newList = ArrayList<IGeoPoint>()
                for (point in workoutPoints) {
                    val newPoint = GeoCoorConverter.earth2Common(
                        GeoPoint(
                            0,
                            point.latitude,
                            point.longitude
                        )
                    )
                    newList.add(newPoint)
                }
                // The null check comes after conversion. Note the argument order: toBounds, taken
                // third, is passed last.
                mapController?.drawSegment(
                    newList,
                    callback,
                    clearCurrentSelectedWorkout,
                    toBounds
                )
            }
        }

        /**
         * Draws the whole workout, then the given segment on top. A failure to load the workout
         * does not stop the segment from being drawn.
         */
        fun <MARKER, POLYLINE> drawWorkoutAndSegment(
            workout: IWorkout,
            segmentPoints: List<ITrackPoint>?,
            mapController: MapController2<MARKER, POLYLINE>?,
            lifecycleOwner: LifecycleOwner
        ): Job {
            // Snapshot taken on the caller's thread. A null list stays null and ends the coroutine
            // after the workout is drawn.
            val segmentTask = segmentPoints?.toList()
            return lifecycleOwner.lifecycleScope.launch(exceptionHandler) {
                mapController ?: return@launch

                mapController.clearOverlay(3)

                // Any exception other than cancellation is printed and turned into null, so the
                // workout line is skipped and execution goes on to the segment.
                val workoutPoints = try {
                    loadWorkoutPoints(workout)
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }

                workoutPoints?.let {
                    // Arguments: clear = true, fitZoom = false, splitSegment = true. The camera
                    // fit is left to the segment draw below.
                    mapController.drawWorkout(
                        it,
                        true,
                        false,
                        true
                    )
                }

                // With no segment points, only the workout line is drawn.
                if (segmentTask == null || segmentTask.isEmpty()) {
                    return@launch
                }

                val segmentPoints = withContext(Dispatchers.Default) {
                    segmentTask.map { point ->
                        ensureActive()
                        GeoCoorConverter.earth2Common(
                            GeoPoint(
                                0,
                                point.latitude,
                                point.longitude
                            )
                        )
                    }
                }

                // callback, clearCurrentSelectedWorkout and toBounds are all true, so the view
                // moves to the segment's bounds.
                mapController.drawSegment(
                    segmentPoints,
                    true,
                    true,
                    true
                )
            }
        }

        /**
         * The IMapAdapter form (the Huawei sport map panel): reads the workout's points on the
         * caller's thread into [points] (earth coordinates, as the panel keeps its live track),
         * then draws them as drawWorkout(workout, controller, clear, owner) does.
         */
        fun drawWorkout(context: Context, workout: IWorkout, mapAdapter: IMapAdapter<*, *>?, clear: Boolean,
                        points: MutableList<IGeoPoint>) {
            // Cleared first, so repeated calls replace the caller's list rather than appending to
            // it.
            points.clear()
            workout.getByWorkoutForMap(workout.locSource).mapTo(points) { GeoPoint(0, it.latitude, it.longitude) }
            // The adapter gets a converted copy while points keeps the unconverted coordinates.
            // Flags: clear as given, fitZoom false, splitSegment true.
            mapAdapter?.drawWorkout(points.map { GeoCoorConverter.earth2Common(it) }, clear, false, true)
        }

        /**
         * The IMapAdapter form of drawWorkout(points, controller, splitSegment, clear, fitZoom, owner),
         * drawn at once on the caller's thread.
         */
        fun drawWorkout(context: Context, workoutPoints: List<IGeoPoint>, mapAdapter: IMapAdapter<*, *>?,
                        splitSegment: Boolean, clear: Boolean, fitZoom: Boolean) {
            // Converts each given point directly with earth2Common, without rebuilding it as a
            // GeoPoint first.
            mapAdapter?.drawWorkout(workoutPoints.map { GeoCoorConverter.earth2Common(it) }, clear, fitZoom, splitSegment)
        }

        /**
         * 绘制数据合并的
         */
        fun <MARKER, POLYLINE> drawWorkoutMerge(points: List<IGeoPoint>, mapController: MapController2<MARKER, POLYLINE>?) {
            // The points go to drawLine unchanged, into overlay 3 with the common_red colour
            // resolved through the application context.
            xossCoroutineScope.launch {
                mapController?.drawLine(3, points, ResourcesCompat.getColor(
                    App.getContext().resources, R.color.common_red, null), true, 0)
            }
        }

        /**
         * 合并记录
         */
        fun <MARKER, POLYLINE> drawWorkoutMerge(workout: IWorkout, mapController: MapController2<MARKER, POLYLINE>?) {
            // Runs synchronously on the caller's thread, before the coroutine starts.
            mapController?.clearOverlay(3)
            xossCoroutineScope.launch {

                // mergeRecord is parsed as a JSON array of WorkoutMergeInfo, each entry holding a
                // start and end time.
                val mergeInfoList = JSON.parseArray(workout.mergeRecord, WorkoutMergeInfo::class.java)

                val lastMergePoints = ArrayList<List<ITrackPoint>>()

                // If any range has a zero start or end time, or its sample comes back empty,
                // everything collected so far is dropped. The whole workout is then used as one
                // list, and the loop stops.
                for (mergeInfo in mergeInfoList) {
                    if (mergeInfo.startTime == 0L || mergeInfo.endTime == 0L) {
                        lastMergePoints.clear()
                        lastMergePoints.add(workout.getByWorkoutForMap(workout.locSource))
                        break
                    }
                    // Fetches only the points within this range. The sampling argument 10000 is
                    // passed as it stands.
                    val tempList = workout.getByWorkoutForStartEndTimeSample(
                        mergeInfo.startTime,
                        mergeInfo.endTime,
                        workout.locSource,
                        10000
                    )
                    if (tempList.size > 0) {
                        lastMergePoints.add(tempList)
                    } else {
                        lastMergePoints.clear()
                        lastMergePoints.add(workout.getByWorkoutForMap(workout.locSource))
                        break
                    }
                }

                // Puts a two-point bridge between neighbouring ranges. Example: lists A = [a1, a2,
                // a3], B = [b1, b2] and C = [c1] become [A, [a3, b1], B, [b2, c1], C].
                if (lastMergePoints.size > 1) {
                    val tempList = arrayListOf<List<ITrackPoint>>()
                    for (index in 0 until lastMergePoints.size) {
                        tempList.add(lastMergePoints[index])
                        if (index != lastMergePoints.size - 1) {
                            val first = lastMergePoints[index]
                            val second = lastMergePoints[index + 1]
                            val li = arrayListOf<ITrackPoint>()
                            // Taking first.size - 1 and second[0] needs both lists to be
                            // non-empty. Sampled lists only get in when their size is above 0, and
                            // the fallback leaves a single list, which never reaches this branch.
                            li.add(first[first.size - 1])
                            li.add(second[0])
                            tempList.add(li)
                        }
                    }
                    lastMergePoints.clear()
                    lastMergePoints.addAll(tempList)
                }

                val targetPoints = arrayListOf<IGeoPoint>()
                val markPoints = arrayListOf<LatLng>()

                // Flattens every list, bridges included, so the end points of each bridge appear
                // twice in targetPoints and markPoints.
                for (points in lastMergePoints) {

                    val list = arrayListOf<LatLng>()
                    for (point in points) {
                        val newPoint = GeoCoorConverter.earth2Common(
                            GeoPoint(
                                0,
                                point.latitude,
                                point.longitude
                            )
                        )
                        targetPoints.add(newPoint)
                        val amapPoint = LatLng(newPoint.latitude, newPoint.longitude)
                        list.add(amapPoint)
                        markPoints.add(amapPoint)
                    }

                }

                // Drawn with clear, fitZoom and splitSegment all set to true.
                mapController?.drawWorkout(
                    targetPoints,
                    true,
                    true,
                    true
                )

                // markPoints holds the same converted coordinates as targetPoints, as LatLng
                // values, so the camera is moved to cover the whole merged track.
                mapController?.animateToBound(markPoints)
            }
        }

    }

}
