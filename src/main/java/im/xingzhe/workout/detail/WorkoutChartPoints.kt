/*
 * Loads a workout's track points for charting and maps a climb's time window onto distances along
 * those points. Workout and WorkoutOther rows come from a database cursor; any other IWorkout
 * supplies its points through getByWorkout. Each path picks rows with TrackAxes.sampleIndices and
 * may replace distances with a normalized axis, wrapping changed points through withDistance. With
 * downsampling, only points with valid coordinates are kept, at most 10000 of them. The climb
 * helpers find the points at the climb's start and end times and fall back to
 * WorkoutClimbs.directClimbRange when that fails.
 */
package im.xingzhe.workout.detail

import android.database.Cursor
import android.os.Parcel
import com.orm.SugarRecord
import im.xingzhe.lib.kt.model.geo.IGeoPoint
import im.xingzhe.model.WorkoutDatabaseHelper
import im.xingzhe.model.database.ITrackPoint
import im.xingzhe.model.database.IWorkout
import im.xingzhe.model.database.Trackpoint
import im.xingzhe.model.database.Workout
import im.xingzhe.model.database.WorkoutOther
import java.util.Locale
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.ensureActive

internal suspend fun loadWorkoutChartPoints(
    workout: IWorkout,
    downsample: Boolean = false,
): List<ITrackPoint> {
    // Downsampling caps sampling at 10000 points; otherwise the cap is Int.MAX_VALUE, which is no
    // practical limit.
    val maxPoints = if (downsample) 10000 else Int.MAX_VALUE
    // BICI-sourced workouts sort rows by cumulative wheel count before time; ID breaks ties so the
    // row order is stable.
    val orderBy =
        if (workout.locSource == Workout.LOCATION_SOURCE_BICI) "SUM_WHEEL ASC, TIME ASC, ID ASC" else "TIME ASC, ID ASC"
    // The classes are compared exactly, so subclasses of Workout or WorkoutOther take the
    // getByWorkout branch below.
    val points: List<ITrackPoint> = if (workout::class.java == Workout::class.java ||
        workout::class.java == WorkoutOther::class.java
    ) {
        val wid = workout.id ?: return emptyList()
        val args = arrayOf(wid.toString())
        val cursor = (if (workout is Workout) {
            WorkoutDatabaseHelper.queryTrackPoint(null, "WORKOUT_ID = ?", args, orderBy, null, 0, 0)
        } else {
            SugarRecord.getSugarDb()
                .getDB()
                .rawQuery(
                    "SELECT * FROM trackpoint_other WHERE WORKOUT_ID = ? ORDER BY $orderBy",
                    args,
                )
        }) ?: throw IllegalStateException("Cannot read workout points")
        cursor.use {
            // Column names are uppercased with Locale.ROOT so lookups such as "LATITUDE" match
            // whatever case the schema uses and are unaffected by locale case rules.
            val columns = buildMap(it.columnNames.size) {
                for (column in it.columnNames) put(column.uppercase(Locale.ROOT), it.getColumnIndex(column))
            }
            if (downsample) {
                loadPointsFromCursor(it, columns, maxPoints)
            } else {
                // This path keeps rows whatever their coordinates and seeks each sampled position
                // directly; ensureActive lets a cancelled coroutine stop a long read.
                val indices = TrackAxes.sampleIndices(it.count, maxPoints)
                buildList(indices.size) {
                    for (index in indices) {
                        coroutineContext.ensureActive()
                        // A position the cursor cannot reach is skipped rather than failing.
                        if (it.moveToPosition(index)) add(Trackpoint.parseCursor(it, columns))
                    }
                }.normalizeDistanceAxis()
            }
        }
    } else {
        (workout.getByWorkout() ?: emptyList()).normalizeDistanceAxis().let { points ->
            if (downsample) {
                // The coordinate filter runs after normalization, so distances are derived from
                // the full point list.
                points.filter { TrackAxes.validCoordinate(it.latitude, it.longitude) }
            } else {
                points
            }
        }.let { points -> points.filterIndices(TrackAxes.sampleIndices(points.size, maxPoints)) }
    }
    return points
}

// First pass counts points with valid coordinates, second pass samples them.
private suspend fun loadPointsFromCursor(
    cursor: Cursor,
    columns: Map<String, Int>,
    maxPoints: Int,
): List<ITrackPoint> {
    // getValue throws if the query lacks one of these columns.
    val latIndex = columns.getValue("LATITUDE")
    val lngIndex = columns.getValue("LONGITUDE")
    val distanceIndex = columns.getValue("DISTANCE")
    var count = 0
    while (cursor.moveToNext()) {
        coroutineContext.ensureActive()
        if (TrackAxes.validCoordinate(cursor.getDouble(latIndex), cursor.getDouble(lngIndex))) count++
    }
    // Sample indices count valid-coordinate rows only; validIndex below is a position in that
    // valid subsequence.
    val sampleIndices = TrackAxes.sampleIndices(count, maxPoints)
    val points = ArrayList<ITrackPoint>(sampleIndices.size)
    val distances = DoubleArray(sampleIndices.size)
    var nextSample = 0
    var validIndex = 0
    val distanceAxis = TrackAxes.DistanceAccumulator()
    // Rewinds to before the first row so the second pass sees every row again.
    cursor.moveToPosition(-1)
    while (cursor.moveToNext()) {
        coroutineContext.ensureActive()
        val lat = cursor.getDouble(latIndex)
        val lng = cursor.getDouble(lngIndex)
        // Every row feeds the distance accumulator before invalid rows are skipped. For rows
        // valid, invalid, valid with samples [0, 1], the first row is taken at validIndex 0, the
        // second is skipped, and the third is taken at validIndex 1.
        val distance = distanceAxis.add(cursor.getDouble(distanceIndex), lat, lng)
        if (!TrackAxes.validCoordinate(lat, lng)) continue
        if (nextSample < sampleIndices.size && validIndex == sampleIndices[nextSample]) {
            points.add(Trackpoint.parseCursor(cursor, columns))
            distances[nextSample] = distance
            nextSample++
        }
        validIndex++
    }
    // When the accumulated axis is not usable, points keep their stored distances.
    return if (distanceAxis.usable()) points.mapIndexed { index, point ->
        point.withDistance(distances[index])
    } else points
}

/**
 * Returns the list unchanged when TrackAxes gives no axis or returns the same array instance;
 * otherwise only points whose distance differs are wrapped.
 */
private fun List<ITrackPoint>.normalizeDistanceAxis(): List<ITrackPoint> {
    val distances = DoubleArray(size) { index -> this[index].distance }
    val normalized = TrackAxes.normalizedDistanceAxis(
        distances,
        DoubleArray(size) { this[it].latitude },
        DoubleArray(size) { this[it].longitude },
    ) ?: return this
    return if (normalized === distances) this else mapIndexed { index, p -> p.withDistance(normalized[index]) }
}

// Wraps the point so that only its distance differs.
private fun ITrackPoint.withDistance(distance: Double): ITrackPoint =
    if (this.distance == distance) {
        this
    } else {
        // Every getter except getDistance delegates to the wrapped point, and the setters forward
        // to it, so setHeartrate and setPower change the underlying point.
        object : ITrackPoint {
            override fun getWorkoutId(): Long = this@withDistance.workoutId
            override fun getLatitude(): Double = this@withDistance.latitude
            override fun getLongitude(): Double = this@withDistance.longitude
            override fun getIGeoPoint(): IGeoPoint? = this@withDistance.iGeoPoint
            override fun getTime(): Long = this@withDistance.time
            override fun getDuration(): Long = this@withDistance.duration
            override fun getAltitudeGps(): Double = this@withDistance.altitudeGps
            override fun getAltitude(): Double = this@withDistance.altitude
            override fun getElevation(): Double = this@withDistance.elevation
            override fun getDistance(): Double = distance
            override fun getSpeed(): Double = this@withDistance.speed
            override fun getBearing(): Double = this@withDistance.bearing
            override fun getCadence(): Int = this@withDistance.cadence
            override fun getSumCadence(): Int = this@withDistance.sumCadence
            override fun getWheelRpm(): Int = this@withDistance.wheelRpm
            override fun getSumWheel(): Int = this@withDistance.sumWheel
            override fun getHeartrate(): Int = this@withDistance.heartrate
            override fun getAccuracy(): Double = this@withDistance.accuracy
            override fun getGrade(): Double = this@withDistance.grade
            override fun getTemperature(): Double = this@withDistance.temperature
            override fun getPressure(): Double = this@withDistance.pressure
            override fun getPower(): Double = this@withDistance.power
            override fun getFlag(): Int = this@withDistance.flag
            override fun getSource(): Int = this@withDistance.source
            override fun getPointType(): Int = this@withDistance.pointType
            override fun setHeartrate(heartrate: Int) = this@withDistance.setHeartrate(heartrate)
            override fun setPower(power: Double) = this@withDistance.setPower(power)
            override fun describeContents(): Int = this@withDistance.describeContents()
            override fun writeToParcel(dest: Parcel, flags: Int) = this@withDistance.writeToParcel(dest, flags)
        }
    }

/**
 * Each index must lie within the list's bounds.
 */
private fun List<ITrackPoint>.filterIndices(indices: IntArray): List<ITrackPoint> =
    buildList(indices.size) { for (index in indices) add(this@filterIndices[index]) }

/**
 * Returns null when no distance range can be found; otherwise WorkoutAnalysisParser.range turns
 * the start and end distances into point indices.
 */
internal fun workoutClimbPointRange(points: List<ITrackPoint>, climb: WorkoutAnalysisParser.Climb): IntArray? {
    val range = workoutClimbDistanceRange(points, climb) ?: return null
    return WorkoutAnalysisParser.range(points.size, { points[it].distance }, range[0], range[1])
}

internal fun workoutClimbDistanceRange(points: List<ITrackPoint>, climb: WorkoutAnalysisParser.Climb): DoubleArray? {
    if (points.size < 2) {
        return null
    }
    // A negative start time or an empty or reversed window skips the time search.
    if (climb.startTime < 0 || climb.endTime <= climb.startTime) {
        return WorkoutClimbs.directClimbRange(climb)
    }
    var start = -1
    var end = -1
    var recorded = -1
    // Points with negative time are ignored. recorded ends at the latest time, and ties go to the
    // later index because of >=. start and end take the earliest point at or after each bound, and
    // ties keep the first index. For times 0, 10, 20, 30 and a climb from 12 to 25, start is index
    // 2 and end is index 3.
    for ((index, point) in points.withIndex()) {
        val time = point.time
        if (time < 0) {
            continue
        }
        if (recorded < 0 || time >= points[recorded].time) {
            recorded = index
        }
        if (time >= climb.startTime && (start < 0 || time < points[start].time)) start = index
        if (time >= climb.endTime && (end < 0 || time < points[end].time)) end = index
    }
    // If no point reaches the end time, the latest recorded point closes the climb; with an end
    // time of 40 above, end becomes index 3.
    if (end < 0) {
        end = recorded
    }
    if (start < 0 || end <= start) {
        return WorkoutClimbs.directClimbRange(climb)
    }
    val startDistance = points[start].distance
    val endDistance = points[end].distance
    // Distances must be finite, the start distance non-negative and the end distance strictly
    // greater than the start; otherwise the direct range is used.
    if (!startDistance.isFinite() || startDistance < 0 || !endDistance.isFinite() || endDistance <= startDistance) {
        return WorkoutClimbs.directClimbRange(climb)
    }
    return doubleArrayOf(startDistance, endDistance)
}
