/*
 * Turns honor API JSON into HonorMedal, HonorSegment and WorkoutHonors values. The public entry
 * points legacyPending, pending and settlement each walk an array of records and filter them by
 * pop type, read flag, owner, workout or time window. Each surviving object goes to buildMedal,
 * which checks the required fields and assembles the medal; settlement also passes each segment
 * entry to segment. Shared helpers normalize strings, numbers, flags and timestamps, so a
 * malformed field usually drops one record rather than the whole list. Only pending and settlement
 * throw IOException, and only when the top-level shape is wrong.
 */
package im.xingzhe.honor

import java.io.IOException
import java.time.Instant
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import org.json.JSONArray
import org.json.JSONObject

/** Parses honor payloads (medals, segments, workout settlements) from JSON. */
internal object HonorParser {
    private val dateTimeFormatter = DateTimeFormatter.ofPattern("uuuu-MM-dd HH:mm:ss")

    /**
     * Tries epoch numbers, ISO-8601 instants, offset date-times and then the local pattern above,
     * and returns the first that parses; a missing or blank key, or text that fits no format,
     * gives null. Example: "1700000000" is below 1e11, so it becomes 1700000000000 ms, while
     * "1700000000000" is kept as is; "0" and negatives also end as null.
     */
    private fun parseTimeMillis(obj: JSONObject, key: String): Long? {
        val value = obj.optTrimmedString(key) ?: return null
        // Numeric values below 1e11 are taken as seconds, larger ones as milliseconds.
        value.toLongOrNull()?.takeIf { it in 1 until 253402300800000L }?.let {
            return if (it < 100_000_000_000L) it * 1000 else it
        }
        // The return inside runCatching leaves parseTimeMillis on success; a parse exception is
        // swallowed and the next format is tried.
        runCatching { return Instant.parse(value).toEpochMilli() }
        runCatching { return OffsetDateTime.parse(value).toInstant().toEpochMilli() }
        // Plain local date-times are read as UTC+8.
        runCatching {
            return LocalDateTime.parse(value, dateTimeFormatter)
                .toInstant(ZoneOffset.ofHours(8)).toEpochMilli()
        }
        return null
    }

    /**
     * Only JSON true or a value whose text is exactly "1" or "true" counts; absent keys, false, 0
     * and other strings are false.
     */
    private fun JSONObject.optFlag(key: String): Boolean {
        val value = opt(key)
        return value == true || value?.toString() in setOf("1", "true")
    }

    /**
     * Returns null unless obj has a positive medal_id, an image that parses as an HTTP(S) URL, and
     * a name under one of three keys. Optional fields are read from obj first and then from extra,
     * and texts are capped in length.
     */
    private fun buildMedal(obj: JSONObject, grantId: String, notificationId: Long?, extra: JSONObject?): HonorMedal? {
        val medalId = obj.optPositiveLong("medal_id") ?: return null
        val image = (obj.optTrimmedString("image_url")
            ?: obj.optTrimmedString("pic"))
            ?.toHttpUrlOrNull()?.toString() ?: return null
        val name = (obj.optTrimmedString("name")
            ?: obj.optTrimmedString("medal_title")
            ?: obj.optTrimmedString("title")) ?: return null
        val endTime = parseTimeMillis(obj, "action_end_time")
            ?: extra?.let { parseTimeMillis(it, "action_end_time") }
        val label = obj.getStringOrFallback(extra, "action_label")
        // The action URL is kept only if it is https and carries no user name or password.
        val actionUrl = obj.getStringOrFallback(extra, "action_url")?.toHttpUrlOrNull()
            ?.takeIf { it.isHttps && it.username.isEmpty() && it.password.isEmpty() }
        return HonorMedal(
            id = grantId,
            medalId = medalId,
            name = name.take(160),
            picture = image,
            description = (obj.getStringOrFallback(extra, "display_description")
                ?: obj.optTrimmedString("desc")
                    ?: obj.optTrimmedString("medal_desc")
                    ?: obj.optTrimmedString("activity_name")).orEmpty().take(1500),
            workoutId = obj.optPositiveLong("workout_id"),
            notificationId = notificationId,
            level = obj.optInt("level", -1).takeIf { it >= 0 },
            rarity = obj.optDouble("rarity_percent").takeIf { it in 0.0..100.0 },
            tier = obj.optInt("tier_rank"),
            grantedAt = parseTimeMillis(obj, "granted_at") ?: parseTimeMillis(obj, "time") ?: 0,
            title = obj.getStringOrFallback(extra, "display_title")?.take(160),
            action = label?.takeIf { endTime == null || System.currentTimeMillis() < endTime }
                ?.let { actionUrl?.let { url -> HonorAction(it.take(48), url.toString()) } },
        )
    }

    private fun JSONObject.getStringOrFallback(fallback: JSONObject?, key: String): String? =
        optTrimmedString(key) ?: fallback?.optTrimmedString(key)

    private fun JSONArray?.toJsonObjects(): List<JSONObject> = this?.let {
        (0 until it.length()).mapNotNull { index -> it.optJSONObject(index) }
    }.orEmpty()

    /**
     * Accepts numbers or numeric strings; zero, negatives and decimal text such as "1.5" give
     * null.
     */
    private fun JSONObject.optPositiveLong(key: String): Long? = optTrimmedString(key)
        ?.toLongOrNull()
        ?.takeIf { it > 0 }

    /**
     * Only strings and numbers are read; booleans, nested values, JSONObject.NULL and
     * whitespace-only text give null.
     */
    private fun JSONObject.optTrimmedString(key: String): String? {
        val value = opt(key) as? String ?: (opt(key) as? Number)?.toString() ?: return null
        return value.trim().takeIf { it.isNotEmpty() }
    }

    /**
     * Keeps unread medal pop-ups whose window contains now, start inclusive and end exclusive. The
     * detail may be a nested object or a JSON-encoded string; a string that fails to parse drops
     * the record. Without grant_id, id 42 yields grant "legacy:42".
     */
    fun legacyPending(root: JSONObject, now: Long): List<HonorMedal> =
        root.optJSONArray("data").toJsonObjects().mapNotNull { record ->
            if (record.optTrimmedString("pop_type") != "medal" || record.optFlag("is_read")) return@mapNotNull null
            val start = parseTimeMillis(record, "time_start")
            val end = parseTimeMillis(record, "time_end")
            if (start != null && now < start || end != null && now >= end) return@mapNotNull null
            val notificationId = record.optPositiveLong("id") ?: return@mapNotNull null
            val detail = record.optJSONObject("pop_msg_detail")
                ?: record.optTrimmedString("pop_msg_detail")?.let {
                    runCatching { JSONObject(it) }.getOrNull()
                } ?: return@mapNotNull null
            val grantId = detail.optTrimmedString("grant_id") ?: "legacy:$notificationId"
            // A notification_id inside the detail takes precedence over the record id.
            buildMedal(detail, grantId, detail.optPositiveLong("notification_id") ?: notificationId, null)
        }

    @Throws(IOException::class)
    fun pending(root: JSONObject, now: Long, userId: Long): List<HonorMedal> {
        val data = root.opt("data")
        if (data == null || data == JSONObject.NULL) return emptyList()
        val notifications = when (data) {
            is JSONArray -> data
            is JSONObject -> if (data.has("medal")) {
                data.optJSONArray("medal") ?: throw IOException("Invalid medals")
            } else JSONArray()
            else -> throw IOException("Invalid pending honors")
        }
        return notifications.toJsonObjects().mapNotNull { record ->
            if (record.optTrimmedString("pop_type") != "medal" || record.optFlag("is_read")) return@mapNotNull null
            // Records with a different positive user_id are skipped; a missing user_id is
            // accepted.
            if (record.optPositiveLong("user_id")?.takeIf { it != userId } != null) return@mapNotNull null
            val medalData = record.optJSONObject("medal") ?: return@mapNotNull null
            val end = parseTimeMillis(medalData, "end_time")
            val created = parseTimeMillis(record, "created")
            // Expired medals stay visible for fourteen days after creation, e.g. created 3 days
            // ago is kept and 15 days ago is dropped; with no created time an expired medal is
            // dropped at once.
            if (end != null && now >= end && (created == null || now - created >= 14L * 24 * 3600 * 1000)) {
                return@mapNotNull null
            }
            val notificationId = record.optPositiveLong("id") ?: return@mapNotNull null
            val grantId = record.optTrimmedString("grant_id")
                ?: medalData.optTrimmedString("grant_id")
                ?: "notification:$notificationId"
            buildMedal(medalData, grantId, notificationId, record.optJSONObject("extra"))
        }
    }

    /**
     * Result order: match duration, record duration, then the rank as "#3" for rank 3, else empty.
     */
    fun segment(record: JSONObject, id: Long, workoutId: Long): HonorSegment? {
        if (record.optPositiveLong("workout_id") != workoutId) return null
        val routeId = record.optPositiveLong("dorrorix_id") ?: return null
        val title = (record.optTrimmedString("segment_title") ?: record.optTrimmedString("title")) ?: return null
        val match = record.optJSONObject("match")
        val result = match?.optTrimmedString("duration")
            ?: record.optTrimmedString("duration")
            ?: record.optPositiveLong("rank")?.let { "#$it" }
            ?: ""
        return HonorSegment(id, routeId, title, result)
    }

    fun settlement(root: JSONObject, workoutId: Long): WorkoutHonors {
        val data = root.optJSONObject("data") ?: root
        // Only an explicit, unset complete flag marks the settlement pending; while pending,
        // missing grants are allowed and the other count is hidden.
        val pending = data.has("complete") && !data.optFlag("complete")
        val items = data.optJSONArray("grants") ?: if (pending) JSONArray()
            else throw IOException("Missing workout grants")
        val medals = items.toJsonObjects().mapNotNull { item ->
            if (item.optPositiveLong("workout_id") != workoutId || item.optFlag("is_read")) return@mapNotNull null
            val grantId = item.optTrimmedString("grant_id") ?: return@mapNotNull null
            // Falls back to a positive numeric grant_id.
            val notification = item.optPositiveLong("notification_id")
                ?: grantId.toLongOrNull()?.takeIf { it > 0 }
            buildMedal(item, grantId, notification, null)
        }
        val other = data.optInt("other_achievement_count", -1).takeIf { it >= 0 && !pending }
        val segments = data.optJSONArray("segments").toJsonObjects().mapNotNull { item ->
            segment(item, item.optPositiveLong("id") ?: 0, workoutId)
        }
        return WorkoutHonors(medals, segments, other, pending)
    }
}
