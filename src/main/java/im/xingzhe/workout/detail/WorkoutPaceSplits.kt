/*
 * Turns workout data into pace rows per kilometer or per lap, and renders them as a card of
 * proportional bars. Three producers feed the shared buildPaceSplits. workoutKilometerPace parses
 * server or stored kilometer segments and is reached through loadWorkoutKilometerPace.
 * workoutLocalKilometerPace cuts raw track points at every 1000 m, and workoutPaceSplits uses
 * device laps. buildPaceSplits sums distance and time across intervals, adds half and full
 * marathon marker rows, and picks the fastest and slowest ordinary rows. workoutPaceSplitsCard
 * then lays out that result, with labels, rounding and tail handling that depend on its source.
 */
package im.xingzhe.workout.detail

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.widget.TextViewCompat
import im.xingzhe.R
import im.xingzhe.model.WorkoutDatabaseHelper
import im.xingzhe.model.WorkoutLap
import im.xingzhe.model.database.ITrackPoint
import im.xingzhe.model.database.IWorkout
import im.xingzhe.model.database.PacePoint
import im.xingzhe.model.database.Workout
import im.xingzhe.util.SportUtils
import java.util.Locale
import kotlin.math.roundToInt
import kotlin.math.roundToLong
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import org.json.JSONArray

/**
 * Point pairs further apart than this many seconds are skipped by workoutLocalKilometerPace, so
 * pauses add neither distance nor time.
 */
private const val MAX_GAP_SECONDS = 30.0
/**
 * Largest distance gain accepted per elapsed second, in meters. For a 2 s gap, at most 30 m
 * counts.
 */
private const val MAX_GAP_FACTOR = 15.0
private const val METERS_PER_KM = 1000.0
/**
 * Tolerance in meters, so a running total that stops just short of a mark, such as 999.9995 m,
 * still closes that kilometer.
 */
private const val EPSILON = 0.001

/**
 * All paces are seconds per kilometer. fastest is a row object, while slowest is only a pace and
 * sets the full width of the bars.
 */
data class WorkoutPaceSplits(
    val rows: List<WorkoutPaceSplit>,
    val average: Double,
    val fastest: WorkoutPaceSplit,
    val slowest: Double,
    val totalMeters: Double,
    val source: WorkoutPaceSource
)

/**
 * Takes segment JSON from the payload when one is given, else from the stored workout. Only a
 * local Workout with no payload and no server id can fall back to pace points from the database.
 */
fun loadWorkoutKilometerPace(workout: IWorkout, payload: PacePayload?): WorkoutPaceSplits? {
    val segmentJson = if (payload != null) {
        payload.workout.get("segments_km")
            ?.takeUnless { it.isJsonNull }
            ?.let { if (it.isJsonPrimitive) it.asString else it.toString() }
    } else {
        workout.segmentKM?.takeIf { it.isNotBlank() }
    }
    if (segmentJson != null) {
        // A parse failure gives an empty list, which workoutKilometerPace turns into null.
        val segments = runCatching {
            val array = JSONArray(segmentJson)
            List(array.length()) { PacePoint(array.getJSONObject(it), workout) }
        }.getOrNull().orEmpty()
        return workoutKilometerPace(segments, workout.distance, workout.duration)
    }
    /**
     * Once a payload exists or the workout has a server id, missing segment data means no splits,
     * even if local pace points exist.
     */
    if (payload != null || workout.serverId > 0) return null
    val workoutId = (workout as? Workout)?.uuid?.takeIf { it.isNotBlank() } ?: return null
    return workoutKilometerPace(
        WorkoutDatabaseHelper.queryPacePoint(workoutId).orEmpty(),
        workout.distance,
        workout.duration,
    )
}

/**
 * A null sport type never shows pace splits; any other type is decided by SportUtils.usesPace.
 */
fun supportsWorkoutPaceSplits(sportType: Int?): Boolean {
    return sportType != null && SportUtils.usesPace(sportType)
}

/**
 * Rejects non-finite or non-positive input, and any pair whose pace overflows. For example, 1e308
 * s over 0.5 m gives an infinite pace.
 */
private fun isValidSegment(distance: Double, duration: Double): Boolean {
    if (!distance.isFinite() || distance <= 0 || !duration.isFinite() || duration <= 0) return false
    return (duration / (distance / METERS_PER_KM)).isFinite()
}

private fun buildPaceSplits(
    intervals: List<WorkoutPaceInterval>,
    source: WorkoutPaceSource,
    fractionalAverages: Map<Int, List<PacePoint>> = emptyMap(),
): WorkoutPaceSplits? {
    // Full and half marathon distances in meters; half is 21097.5.
    var marathon = 42195.0
    var half = marathon / 2
    // Half and full marathon marker rows are only interpolated for laps
    var milestone: Pair<Double, Int>? = if (source == WorkoutPaceSource.LAPS) {
        half to R.string.track_pace_half
    } else {
        null
    }
    // Running sums across intervals. Marker rows from averages read totalSeconds before the
    // current interval is added.
    var totalMeters = 0.0
    var totalSeconds = 0.0
    val rows = buildList {
        intervals.forEach { interval ->
            fractionalAverages[interval.number - 1].orEmpty().forEach { point ->
                val elapsed = totalSeconds + point.duration
                val covered = point.index * METERS_PER_KM + point.distance
                add(
                    WorkoutPaceSplit(
                        0,
                        elapsed,
                        elapsed / (covered / METERS_PER_KM),
                        milestone = if (point.type == 2) R.string.track_pace_half else R.string.track_pace_marathon,
                    )
                )
            }
            // Distance before this interval, needed to place a marker inside it.
            val startMeters = totalMeters
            totalMeters += interval.meters
            totalSeconds += interval.seconds
            val secondsPerKm = interval.seconds / (interval.meters / METERS_PER_KM)
            // The row carries cumulative elapsed time, the length in whole meters only for a tail
            // interval, and the interval seconds truncated to whole seconds.
            add(
                WorkoutPaceSplit(
                    interval.number,
                    totalSeconds,
                    secondsPerKm,
                    interval.meters.toInt().takeIf { interval.tail },
                    interval.seconds.toLong(),
                )
            )
            // The while loop lets one long interval emit both the half and the full marker. The
            // milestone moves from half to full and then to null, so each marker appears at most
            // once.
            while (milestone?.first?.let { it <= totalMeters } == true) {
                val (meters, labelRes) = milestone!!
                // Linear interpolation of the elapsed time inside the current interval
                val elapsed = totalSeconds - interval.seconds + (meters - startMeters) * interval.seconds / interval.meters
                // Example: an interval from 20000 m to 22000 m that lasts 600 s and ends at 7000 s
                // puts the half mark at 6400 + 1097.5 × 600 / 2000 = 6729.25 s, about 318.96 s/km.
                add(
                    WorkoutPaceSplit(
                        0,
                        elapsed,
                        elapsed / (meters / METERS_PER_KM),
                        milestone = labelRes,
                    )
                )
                milestone = if (meters == half) {
                    marathon to R.string.track_pace_marathon
                } else {
                    null
                }
            }
        }
    }
    // Fastest and slowest ignore marker and tail rows, falling back to all rows only when every
    // row is one of these. No rows at all gives null.
    val candidates = rows.filter { it.milestone == null && it.tailMeters == null }.ifEmpty { rows }
    val fastest = candidates.minByOrNull { it.secondsPerKm } ?: return null
    // Average is total interval seconds over total interval kilometers; marker rows do not affect
    // it.
    return WorkoutPaceSplits(
        rows,
        totalSeconds / (totalMeters / METERS_PER_KM),
        fastest,
        candidates.maxOf { it.secondsPerKm },
        totalMeters,
        source,
    )
}

/**
 * Accepts only a gap-free run of kilometer segments. Types 1 and 4 must have indices 0, 1, 2 and
 * so on, and type 4, which becomes the tail interval, is allowed only last. Any gap, misplaced
 * type 4 or invalid segment makes the whole result null.
 */
fun workoutKilometerPace(
    segments: List<PacePoint>,
    distanceMeters: Double = 0.0,
    durationSeconds: Long = 0L,
): WorkoutPaceSplits? {
    val full = segments.filter { it.type == 1 || it.type == 4 }.sortedBy { it.index }
    var next = 0
    val fractional = full.map { segment ->
        if (!(segment.index == next &&
                (segment.type != 4 || next == full.lastIndex) &&
                isValidSegment(segment.distance, segment.duration.toDouble()))
        ) {
            return null
        }
        // Interval numbers are one-based, so index 0 becomes number 1.
        WorkoutPaceInterval(++next, segment.distance, segment.duration.toDouble(), segment.type == 4)
    }
    // Keeps the first valid point of each marker type, so there is at most one half (type 2) and
    // one full (type 3) marker. They are grouped by kilometer index for buildPaceSplits.
    val averages = segments.filter {
        (it.type == 2 || it.type == 3) && isValidSegment(it.distance, it.duration.toDouble())
    }.distinctBy { it.type }.groupBy { it.index }
    return buildPaceSplits(fractional, WorkoutPaceSource.KILOMETERS, averages)?.let {
        // A recorded distance replaces the summed distance, and a positive duration recomputes the
        // average: 10500 m in 3150 s gives 300 s/km, shown as 5′00″.
        if (distanceMeters.isFinite() && distanceMeters > 0) {
            it.copy(average = if (durationSeconds > 0) durationSeconds / (distanceMeters / METERS_PER_KM) else it.average, totalMeters = distanceMeters)
        } else {
            it
        }
    }
}

/**
 * Rebuilds kilometer splits from raw track points, checking for coroutine cancellation inside
 * every scan. Fewer than two points gives null.
 */
suspend fun workoutLocalKilometerPace(points: List<ITrackPoint>): WorkoutPaceSplits? {
    if (points.size < 2) return null
    val context = currentCoroutineContext()
    // Recorded durations are trusted only if they start non-negative, grow overall and never
    // decrease between neighbours. Otherwise each step's time is the gap from
    // workoutPointGapSeconds.
    val recordedDurations = points.first().duration >= 0 &&
        points.last().duration > points.first().duration &&
        points.zipWithNext().all { (previous, current) ->
            context.ensureActive()
            current.duration >= previous.duration
        }
    // Timed tracks without any valid coordinate skip the coordinate checks
    val checkCoordinates = !recordedDurations || points.any {
        context.ensureActive()
        TrackAxes.validCoordinate(it.latitude, it.longitude)
    }

    // meters and movingSeconds sum the accepted steps. completedSeconds is the moving time at the
    // last kilometer mark, and nextBoundary is the next mark in meters.
    val completed = mutableListOf<WorkoutPaceInterval>()
    var meters = 0.0
    var movingSeconds = 0.0
    var completedSeconds = 0.0
    var nextBoundary = METERS_PER_KM
    for (index in 1 until points.size) {
        context.ensureActive()
        val source = points[index - 1]
        val destination = points[index]
        val elapsed = workoutPointGapSeconds(source, destination)
        // A NaN gap fails both comparisons and is caught only by the isFinite check. Dropped steps
        // add neither distance nor time.
        if (
            elapsed <= 0 ||
            elapsed > MAX_GAP_SECONDS ||
            !elapsed.isFinite() ||
            source.flag == 3 ||
            checkCoordinates && (
                !TrackAxes.validCoordinate(source.latitude, source.longitude) ||
                    !TrackAxes.validCoordinate(destination.latitude, destination.longitude)
                )
        ) {
            continue
        }
        val delta = destination.distance - source.distance
        // Distance must not go backwards, and may not grow faster than 15 m per elapsed second.
        if (!source.distance.isFinite() || source.distance < 0 || !delta.isFinite() || delta < 0 || delta > MAX_GAP_FACTOR * elapsed) {
            continue
        }
        val seconds = if (recordedDurations) {
            (destination.duration - source.duration).toDouble()
        } else {
            elapsed
        }
        // Recorded time may not exceed the gap by more than 1 s, nor be zero over a gap of 1 s or
        // more. Without recorded durations, standing still adds no moving time.
        if (seconds < 0 || seconds > elapsed + 1.0 || seconds == 0.0 && elapsed >= 1.0 || !recordedDurations && delta == 0.0) {
            continue
        }

        // Only a positive distance can cross a mark, and the check also keeps delta non-zero as a
        // divisor.
        if (delta > 0) {
            while (meters + delta + EPSILON >= nextBoundary) {
                // Interpolates the time at the mark inside this step; the clamp absorbs the
                // EPSILON overshoot. Example: meters 990, delta 20, seconds 4 and movingSeconds
                // 300 give 300 + 4 × 0.5 = 302 s at 1000 m.
                val boundarySeconds = movingSeconds + seconds * ((nextBoundary - meters) / delta).coerceIn(0.0, 1.0)
                // A kilometer that adds no time would give a zero or negative split, so the whole
                // result is discarded.
                if (boundarySeconds <= completedSeconds) return null
                completed += WorkoutPaceInterval(completed.size + 1, METERS_PER_KM, boundarySeconds - completedSeconds, false)
                completedSeconds = boundarySeconds
                nextBoundary += METERS_PER_KM
            }
        }
        meters += delta
        movingSeconds += seconds
    }

    // Distance past the last mark. It can be slightly negative after an EPSILON crossing, and
    // anything under 1 m is dropped. Example: 5400 m with five completed kilometers leaves a 400 m
    // tail.
    val tailMeters = meters - completed.size * METERS_PER_KM
    if (tailMeters >= 1.0) {
        val tailSeconds = movingSeconds - completedSeconds
        if (isValidSegment(tailMeters, tailSeconds)) {
            completed += WorkoutPaceInterval(completed.size + 1, tailMeters, tailSeconds, true)
        }
    }
    // The LOCAL source gets no marker rows.
    return buildPaceSplits(completed, WorkoutPaceSource.LOCAL)
}

/**
 * Builds one interval per usable lap and needs at least two. The last interval becomes a tail when
 * it is shorter than 1000 m.
 */
fun workoutPaceSplits(laps: List<WorkoutLap>): WorkoutPaceSplits? {
    val starts = mutableSetOf<String>()
    val intervals = laps.mapIndexedNotNull { index, lap ->
        val meters = lap.total_distance ?: return@mapIndexedNotNull null
        // Moving time is preferred over timer time. A lap missing its distance or both times is
        // skipped.
        val seconds = lap.total_moving_time ?: lap.total_timer_time?.toDouble() ?: return@mapIndexedNotNull null
        // Start time, else timestamp, identifies a lap. A later lap repeating an identifier
        // already seen is dropped, while laps with neither are always kept.
        val start = lap.start_time?.ifBlank { null } ?: lap.timestamp?.ifBlank { null }
        if (!isValidSegment(meters, seconds) || (start != null && !starts.add(start))) {
            return@mapIndexedNotNull null
        }
        // Numbers follow the original lap position, so skipped laps leave gaps such as 1, 3, 4.
        WorkoutPaceInterval(index + 1, meters, seconds, false)
    }
    return if (intervals.size < 2) {
        null
    } else {
        buildPaceSplits(
            intervals.mapIndexed { index, interval ->
                interval.copy(tail = index == intervals.lastIndex && interval.meters < METERS_PER_KM)
            },
            WorkoutPaceSource.LAPS,
        )
    }
}

/**
 * Builds the pace card. Rows are not added here but handed to addRows as a lazy sequence, with
 * their count and a per-row height that includes the 4 dp top margin.
 */
fun Context.workoutPaceSplitsCard(
    model: WorkoutPaceSplits,
    addRows: (LinearLayout, Int, Int, Sequence<LinearLayout>) -> Unit,
): LinearLayout {
    val context = this
    return workoutCard(context).apply {
        tag = "workout_pace_section"
        // KILOMETERS and LOCAL sources number rows by cumulative kilometer. LAPS shows lap numbers
        // and puts tail details in the bar.
        val cumulativeKilometers = model.source != WorkoutPaceSource.LAPS
        addView(workoutText(context, context.getString(R.string.workout_chart_title_pace), 18f, 0xFF222222.toInt(), true))
        if (model.source == WorkoutPaceSource.LOCAL) {
            addView(createCellText(0xFF556174.toInt(), context, context.getString(R.string.track_pace_local)).apply {
                tag = "workout_pace_local_source"
                setPadding(0, workoutDp(context, 4), 0, 0)
            })
        }
        addView(LinearLayout(context).apply {
            setPadding(0, workoutDp(context, 12), 0, workoutDp(context, 12))
            listOf(
                R.string.track_detail_avg_pace to model.average,
                (if (cumulativeKilometers) R.string.workout_chart_label_max_pace else R.string.track_detail_fastest_pace) to
                    if (cumulativeKilometers && model.fastest.tailMeters != null) null else model.fastest.secondsPerKm,
            ).forEach { (label, seconds) ->
                addView(workoutColumn(context).apply {
                    addView(workoutNumber(context, seconds?.let { model.formatPace(it) } ?: "--", 24f, 0xFF222222.toInt()))
                    addView(createCellText(0xFF556174.toInt(), context, context.getString(label)))
                }, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
            }
        })

        // Column widths and row height follow the font scale, capped at 1.6. At scale 2.0 the
        // first column is 56 × 1.6 = 89.6, truncated to 89 dp.
        val scale = context.resources.configuration.fontScale.coerceAtMost(1.6f)
        val percentageWidth = workoutDp(context, (56 * scale).toInt())
        val paceWidth = workoutDp(context, (70 * scale).toInt())
        val rowHeight = workoutDp(context, (34 * scale).toInt())
        addView(LinearLayout(context).apply {
            minimumHeight = workoutDp(context, 32)
            addView(createCellText(0xFF556174.toInt(), context, context.getString(if (cumulativeKilometers) R.string.workout_chart_pace_table_title_km else R.string.track_detail_distance)), LinearLayout.LayoutParams(percentageWidth, LinearLayout.LayoutParams.WRAP_CONTENT))
            addView(createCellText(0xFF556174.toInt(), context, context.getString(R.string.track_detail_pace)), LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
            addView(createCellText(0xFF556174.toInt(), context, context.getString(R.string.track_pace_elapsed)).apply {
                gravity = Gravity.END
            }, LinearLayout.LayoutParams(paceWidth, LinearLayout.LayoutParams.WRAP_CONTENT))
        })

        // The sequence is mapped lazily, so each row view is built only when addRows iterates it.
        addRows(this, model.rows.size, rowHeight + workoutDp(context, 4), model.rows.asSequence().map { split ->
            val marker = split === model.fastest && split.tailMeters == null
            // Tail text inside the bar is used only for lap sources. Kilometer sources label the
            // tail row with the total distance instead.
            val tail = split.tailMeters != null && !cumulativeKilometers
            LinearLayout(context).apply {
                tag = "workout_pace_row"
                gravity = Gravity.CENTER_VERTICAL
                addView(createCellText(0xFF556174.toInt(), context, when {
                    split.milestone != null -> context.getString(split.milestone)
                    split.tailMeters != null && cumulativeKilometers ->
                        (if (model.source == WorkoutPaceSource.LOCAL && split.tailMeters !in 5..994) 3 else 2).let { digits ->
                            numberCopy(
                                (if (digits == 3) model.totalMeters.toLong().toDouble() else model.totalMeters) / 1000,
                                digits,
                            )
                        }
                    // Lap tails get an empty distance label; their details appear inside the bar.
                    split.tailMeters != null -> ""
                    else -> split.number.toString()
                }, if (split.milestone == null) 14f else 10f, if (split.milestone == null) 0xFF556174.toInt() else context.workoutAccent).apply {
                    if (model.source == WorkoutPaceSource.LOCAL) {
                        maxLines = 1
                    }
                }, LinearLayout.LayoutParams(percentageWidth, LinearLayout.LayoutParams.WRAP_CONTENT))
                addView(FrameLayout(context).apply {
                    background = createBarBackground(context, 0xFFF7F7F7.toInt())
                    addView(FrameLayout(context).apply {
                        val paceText = createCellText(
                            0xFF556174.toInt(),
                            context,
                            if (tail) {
                                // Shows the tail length and its whole seconds as minutes and
                                // seconds, for example 125 s as 2′05″.
                                context.getString(
                                    R.string.track_pace_tail,
                                    split.tailMeters,
                                    String.format(Locale.getDefault(), "%d′%02d″", split.tailSeconds / 60, split.tailSeconds % 60),
                                )
                            } else {
                                when {
                                    split.milestone != null -> "${context.getString(R.string.track_pace_average)} ${model.formatPace(split.secondsPerKm)}"
                                    marker -> "${model.formatPace(split.secondsPerKm)} ${context.getString(R.string.track_pace_fastest)}"
                                    else -> model.formatPace(split.secondsPerKm)
                                }
                            },
                            if (tail) 12f else 14f,
                            when {
                                marker -> 0xFFFFFFFF.toInt()
                                tail -> 0xFF556174.toInt()
                                else -> 0xFF222222.toInt()
                            },
                        ).apply {
                            setPadding(workoutDp(context, 6), 0, workoutDp(context, 4), 0)
                            maxLines = 1
                            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this, 8, if (tail) 12 else 14, 1, TypedValue.COMPLEX_UNIT_SP)
                            if (!tail) {
                                // Ordinary bars use the accent color with its alpha replaced by
                                // 0xBF. The fastest row uses a fixed dark fill, and marker rows
                                // the full accent.
                                background = createBarBackground(context, if (marker) 0xFF556174.toInt() else if (split.milestone != null) context.workoutAccent else (context.workoutAccent and 0x00FFFFFF) or 0xBF000000.toInt())
                            }
                        }
                        if (!tail) {
                            // The bar width is proportional to the pace relative to the slowest split
                            addOnLayoutChangeListener { _, left, _, right, _, oldLeft, _, oldRight, _ ->
                                if (right - left != oldRight - oldLeft) {
                                    paceText.layoutParams = FrameLayout.LayoutParams(
                                        ((right - left) * (split.secondsPerKm / model.slowest).coerceIn(0.4, 1.0)).roundToInt(),
                                        FrameLayout.LayoutParams.MATCH_PARENT,
                                    )
                                }
                            }
                        }
                        addView(paceText, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
                    }, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT).apply {
                        marginEnd = paceWidth
                    })
                    // LOCAL elapsed seconds are rounded; other sources are truncated.
                    addView(createCellText(0xFF556174.toInt(), context, formatDuration(if (model.source == WorkoutPaceSource.LOCAL) split.elapsed.roundToLong() else split.elapsed.toLong()), 14f).apply {
                        gravity = Gravity.END or Gravity.CENTER_VERTICAL
                        setPadding(0, 0, workoutDp(context, 6), 0)
                        maxLines = 1
                        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this, 9, 14, 1, TypedValue.COMPLEX_UNIT_SP)
                    }, FrameLayout.LayoutParams(paceWidth, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.END))
                }, LinearLayout.LayoutParams(0, rowHeight, 1f))
            }.apply {
                layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                    topMargin = workoutDp(context, 4)
                }
            }
        })
    }
}

private fun createCellText(color: Int, context: Context, text: String, textSizeSp: Float = 12f, textColor: Int = color) =
    workoutText(context, text, textSizeSp, textColor).apply { gravity = Gravity.CENTER_VERTICAL }

/**
 * Formats seconds per kilometer as minutes′seconds″. For example, 3334 s/km falls under the speed
 * cutoff and shows --.
 */
private fun WorkoutPaceSplits.formatPace(seconds: Double): String {
    // Speeds below 0.3 m/s show no pace
    if (1000 / seconds < 0.3) {
        return "--"
    }
    // KILOMETERS truncates while other sources round, so 299.6 s shows as 4′59″ versus 5′00″.
    val wholeSeconds = if (source == WorkoutPaceSource.KILOMETERS) seconds.toLong() else seconds.roundToInt().toLong()
    return String.format(Locale.getDefault(), "%d′%02d″", wholeSeconds / 60, wholeSeconds % 60)
}

/**
 * An hour or more adds an hour field: 3725 s becomes 01:02:05, and 125 s becomes 02:05.
 */
private fun formatDuration(seconds: Long) = if (seconds >= 3600) {
    String.format(Locale.getDefault(), "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
} else {
    String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60)
}

/**
 * Solid fill with 6 dp rounded corners, used for both the bar track and the bar itself.
 */
private fun createBarBackground(context: Context, color: Int) = GradientDrawable().apply {
    setColor(color)
    cornerRadius = workoutDp(context, 6).toFloat()
}
