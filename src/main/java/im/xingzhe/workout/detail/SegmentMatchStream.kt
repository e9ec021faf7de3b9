/*
 * Turns a raw segment payload into per-index sensor streams keyed by millisecond timestamps. parse
 * converts the "timestamp" array from seconds to milliseconds and keeps the JSON arrays, which are
 * read by index. window maps an index range to a time range. points and balance then scan the
 * indices in order, stop once past that range and skip entries without a valid coordinate.
 */
package im.xingzhe.workout.detail

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import im.xingzhe.model.database.Trackpoint
import kotlin.math.abs
import kotlin.math.roundToLong

/**
 * Instances are built only through parse.
 */
class SegmentMatchStream private constructor(
    val timestamps: LongArray,
    private val json: JSONObject
) {
    // Timestamps are usable only when all are positive and strictly increasing
    private val ordered = timestamps.withIndex().all { (index, value) ->
        value > 0L && (index == 0 || value > timestamps[index - 1])
    }
    /**
     * Each array is null when its key is absent, and every lookup then yields null.
     */
    private val locations = json.getJSONArray("location")
    private val distances = json.getJSONArray("distance")
    private val altitudes = json.getJSONArray("altitude")
    private val speeds = json.getJSONArray("speed")
    private val heartrates = json.getJSONArray("heartrate")
    private val cadences = json.getJSONArray("cadence")
    private val powers = json.getJSONArray("power")
    private val leftBalances = json.getJSONArray("left_balance")
    private val rightBalances = json.getJSONArray("right_balance")

    fun window(start: Int?, end: Int?): LongRange? {
        // Rejects unordered timestamps and ranges of fewer than two indices, with end exclusive:
        // start 3, end 5 gives timestamps[3]..timestamps[4].
        if (!ordered || start == null || end == null || start < 0 || end <= start || end - start < 2
            || end > timestamps.size
        ) {
            return null
        }
        return timestamps[start]..timestamps[end - 1]
    }

    fun balance(window: LongRange): List<WorkoutBalanceSample> = buildList {
        for (index in timestamps.indices) {
            if (timestamps[index] < window.first) continue
            // Breaking here relies on ascending timestamps, which window checks.
            if (timestamps[index] > window.last) break
            val left = doubleAt(leftBalances, index) ?: continue
            val right = doubleAt(rightBalances, index) ?: continue
            val power = doubleAt(powers, index) ?: continue
            // Left plus right may differ from 100 by at most 2: left 49 and right 52 give 101, so
            // the sample is kept.
            if (coordinate(index) == null || power < 0 || left <= 0 || right <= 0 || right >= 100
                || abs(left + right - 100) > 2
            ) {
                continue
            }
            add(WorkoutBalanceSample(right, power))
        }
    }

    fun coordinate(index: Int): SegmentCoordinate? {
        // Location entries are [longitude, latitude] pairs.
        val coordinate = locations?.getOrNull(index) as? JSONArray ?: return null
        val longitude = doubleAt(coordinate, 0) ?: return null
        val latitude  = doubleAt(coordinate, 1) ?: return null
        val value  = SegmentCoordinate(latitude, longitude)
        // Null when TrackAxes rejects the pair.
        return value.takeIf { TrackAxes.validCoordinate(latitude, longitude) }
    }

    fun points(window: LongRange): List<Trackpoint> = buildList {
        for (index in timestamps.indices) {
            if (timestamps[index] < window.first) continue
            if (timestamps[index] > window.last) break
            val coordinate = coordinate(index) ?: continue
            add(
                Trackpoint().also { point ->
                    point.time = timestamps[index]
                    point.latitude = coordinate.latitude
                    point.longitude = coordinate.longitude
                    // Missing or negative distance, speed and power become 0, and missing altitude
                    // becomes NaN.
                    point.distance = doubleAt(distances, index)?.coerceAtLeast(0.0) ?: 0.0
                    point.altitude = doubleAt(altitudes, index) ?: Double.NaN
                    point.speed = doubleAt(speeds, index)?.coerceAtLeast(0.0) ?: 0.0
                    // toInt truncates, so 150.7 becomes 150, and values outside the range are
                    // stored as 0.
                    point.heartrate = doubleAt(heartrates, index)?.toInt()?.takeIf { it in 31..219 } ?: 0
                    point.cadence = doubleAt(cadences, index)?.toInt()?.takeIf { it in 1..299 } ?: 0
                    point.power = doubleAt(powers, index)?.coerceAtLeast(0.0) ?: 0.0
                }
            )
        }
    }

    companion object {
        fun parse(raw: String): SegmentMatchStream {
            val json = SegmentMatchData.payload(raw).let {
                // Throws ClassCastException when the payload is not a JSONObject.
                it as JSONObject   // 确保 payload 返回的是 JSONObject
            }
            val source = json.getJSONArray("timestamp")
            // Seconds become rounded milliseconds, so 1.5 becomes 1500. Missing, non-positive or
            // oversized values become 0, which makes ordered false.
            val timestamps = LongArray(source?.size ?: 0) { index ->
                doubleAt(source, index)
                    ?.takeIf { it > 0.0 && it < 9.223372036854776E15 }
                    ?.times(1_000)
                    ?.roundToLong()
                    ?: 0L
            }
            return SegmentMatchStream(timestamps, json)
        }

        private fun doubleAt(array: JSONArray?, index: Int): Double? {
            // Reading through toString accepts both numbers and numeric strings, while a missing
            // index, null array or non-finite value gives null.
            return array?.getOrNull(index)
                ?.toString()
                ?.toDoubleOrNull()
                ?.takeIf { it.isFinite() }
        }
    }
}
