/*
 * Turns raw JSON response text from the segment endpoints into a coordinate list, at most one loop
 * group, and a match summary. Every public parser first passes the text through payload, which
 * checks the response code and unwraps data, then casts the result to the shape that endpoint
 * returns. Missing or bad required fields throw through require and requireNotNull. Optional
 * fields fall back to null or a placeholder through the private readers at the end, which trim
 * strings and reject negative or non-finite numbers.
 */
package im.xingzhe.workout.detail

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import kotlin.math.roundToLong

internal object SegmentMatchData {
    /**
     * Each entry is an array of two or more numbers read as latitude at position 0 and longitude
     * at position 1. Any entry that fails the TrackAxes range check aborts the whole list.
     */
    fun coordinates(raw: String): List<SegmentCoordinate> = (payload(raw) as JSONArray).map { entry ->
        val coordinate = entry as JSONArray
        require(coordinate.size >= 2)
        val longitude = requireNotNull(coordinate.getDouble(1))
        val latitude = requireNotNull(coordinate.getDouble(0))
        require(TrackAxes.validCoordinate(longitude, latitude))
        SegmentCoordinate(longitude, latitude)
    }

    /**
     * Scans every group but keeps only the one whose id equals loopId, and the ids of skipped
     * groups must still be positive. A second matching group throws, and a matched group with no
     * loops yields an empty list rather than a one-element list.
     */
    fun loops(raw: String, loopId: Long): List<SegmentLoopGroup> {
        var group: SegmentLoopGroup? = null
        for (entry in payload(raw) as JSONArray) {
            val item = entry as JSONObject
            val info = requireNotNull(item.getJSONObject("dorrorix_info"))
            val groupId = info.getLongValue("id")
            require(groupId > 0)
            if (groupId != loopId) continue
            require(group == null) { "Repeated route loop group" }
            val seen = mutableSetOf<Long>()
            val loops = requireNotNull(item.getJSONArray("segments")).mapNotNull { loopEntry ->
                val loop = loopEntry as JSONObject
                val id = loop.getLongValue("id")
                require(id > 0)
                val index = requireNotNull(loop.readNonNegativeInt("loop_index"))
                require(index > 0)
                val durationMs = requireNotNull(loop.readNonNegativeDouble("duration"))
                // The checks above run before the duplicate test, so a repeated id with bad fields
                // still throws, while a valid repeat is dropped and its first occurrence kept.
                if (!seen.add(id)) return@mapNotNull null
                // duration arrives in milliseconds and is truncated to whole seconds, so 1999.0
                // becomes 1.
                SegmentLoop(
                    id = id,
                    index = index,
                    duration = (durationMs / 1_000).toLong(),
                    speed = loop.readNonNegativeDouble("avs"),
                    best = loop.getBooleanValue("is_best"),
                    heart = loop.formatStatPair("avg_heartrate", "max_heartrate"),
                    cadence = loop.formatStatPair("avg_cadence", "max_cadence"),
                    power = loop.formatStatPair("avg_power", "max_power")
                )
            }
            group = SegmentLoopGroup(
                title = info.readTrimmedString("title"),
                loops = loops.sortedWith(compareBy(SegmentLoop::index, SegmentLoop::id))
            )
        }
        return listOfNotNull(group?.takeIf { it.loops.isNotEmpty() })
    }


    fun payload(raw: String): Any {
        val root = JSON.parseObject(raw) ?: error("Empty response")
        // A missing code reads as null, which is not in the list, so it fails like any other code.
        require(root.getInteger("code") in listOf(0, 200)) { "Request failed" }
        return requireNotNull(root["data"])
    }

    fun summary(raw: String): SegmentMatchSummary {
        val data = payload(raw) as JSONObject
        val segment = requireNotNull(data.getJSONObject("segment"))
        val match = requireNotNull(data.getJSONObject("match"))
        val user = requireNotNull(data.getJSONObject("user"))
        val title = requireNotNull(segment.readTrimmedString("title"))
        val duration = requireNotNull(match.readTrimmedString("duration"))
        val distanceMeters = requireNotNull(segment.readNonNegativeDouble("distance"))
        val userId = requireNotNull(user.getLong("id"))
        require(userId > 0)
        val proName = user.readTrimmedString("pro_name")
        // medal_small may be an array of objects carrying url, or a semicolon-joined string whose
        // query parts are stripped: "a.png?v=2; b.png" gives a.png and b.png.
        val medalUrls = when (val medals = user["medal_small"]) {
            is JSONArray -> medals.mapNotNull { medal ->
                (medal as? JSONObject)?.readTrimmedString("url")
            }

            is String -> medals.split(';')
                .map { it.substringBefore('?').trim() }
                .filter(String::isNotEmpty)

            else -> emptyList()
        }
        // proName is kept when is_pro is true, or when is_pro is absent and a name exists, while
        // is_pro false hides it.
        val rider = SegmentMatchRider(
            userId = userId,
            username = user.readTrimmedString("username"),
            avatar = user.readTrimmedString("avatar"),
            proName = proName.takeIf { user.getBoolean("is_pro") ?: (proName != null) },
            level = user.getInteger("ulevel")?.takeIf { it >= 0 },
            license = user.readTrimmedString("license_number"),
            trainingPlanName = user.readTrimmedString("skin"),
            medalBackgroundColor = user.readTrimmedString("skin_color"),
            medalImageUrls = medalUrls
        )
        val leaderboardGrade = data.readTrimmedString("best_grade")
        // max_speed is divided by 3.6, so 36 becomes 10, while avg_speed passes through unchanged.
        val speeds = SegmentReportedSpeed(
            averageKph = match.readNonNegativeDouble("avg_speed"),
            maxMps = match.readNonNegativeDouble("max_speed")?.div(3.6)
        )
        // exceeds is kept only within 0 to 1, and the rank only when a grade exists and the rank
        // is positive.
        val exceeds = match.readNonNegativeDouble("exceeds")?.takeIf { it <= 1.0 }
        val leaderboardRank = data.getLong("best_rank")
            ?.takeIf { leaderboardGrade != null && it > 0 }
        return SegmentMatchSummary(
            title = title,
            distance = distanceMeters,
            duration = duration,
            speed = speeds,
            exceeds = exceeds,
            bestGrade = leaderboardGrade,
            bestRank = leaderboardRank,
            rider = rider,
            startIndex = match.readNonNegativeInt("start"),
            endIndex = match.readNonNegativeInt("end")
        )
    }

    private fun JSONObject.readTrimmedString(key: String): String? =
        getString(key)?.trim()?.takeIf(String::isNotEmpty)

    // Accepts only values that convert to an Int without loss
    private fun JSONObject.readNonNegativeInt(key: String): Int? =
        this[key]?.toString()?.toDoubleOrNull()
            ?.let { value -> value.toInt().takeIf { it >= 0 && it.toDouble() == value } }

    private fun JSONObject.readNonNegativeDouble(key: String): Double? =
        this[key]?.toString()?.toDoubleOrNull()?.takeIf { it.isFinite() && it >= 0 }

    /**
     * Each key becomes a rounded whole number, or "--" when it is absent, zero or negative, so
     * 142.6 and a missing max give "143 / --".
     */
    private fun JSONObject.formatStatPair(first: String, second: String): String =
        listOf(first, second).joinToString(" / ") { key ->
            readNonNegativeDouble(key)?.takeIf { it > 0 }?.roundToLong()?.toString() ?: "--"
        }
}
