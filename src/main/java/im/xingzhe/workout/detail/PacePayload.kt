/*
 * Validates a workout-detail JSON response and reshapes it into the forms other code consumes. The
 * companion's parse checks the response code, unwraps an optional data envelope, and confirms the
 * workout identity, dates, distance and duration before wrapping the result. A parsed instance can
 * then be merged with an earlier one through preserving, which refills missing lists and null
 * workout or user fields. legacyWorkout flattens the workout into renamed fields, supplement
 * builds a WorkoutLapBean, and signature hashes selected fields.
 */
package im.xingzhe.workout.detail

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import im.xingzhe.model.WorkoutLap
import im.xingzhe.model.WorkoutLapBean
import im.xingzhe.model.workoutnew.AiAsteroidAnalysisHelper
import im.xingzhe.model.workoutnew.Data
import im.xingzhe.model.workoutnew.WorkoutMatchedSegmentMapper
import java.security.MessageDigest

/**
 * Only parse and preserving create instances, so data always holds a workout JSON object.
 */
class PacePayload private constructor(val data: JsonObject) {
    val workout: JsonObject get() = data.getAsJsonObject("workout")
    /**
     * Prefers id and falls back to workout_id; the !! throws when neither is numeric, a case parse
     * already rejects.
     */
    val serverId: Long get() = number(workout, "id")?.toLong() ?: number(workout, "workout_id")!!.toLong()
    /**
     * Negative counts are treated as unknown and give null.
     */
    val pointCount: Long? get() = number(workout, "point_counts")?.takeIf { it >= 0 }?.toLong()
    // SHA-256 hex digest over the listed workout fields
    val signature: String get() = listOf("uuid","start_time","end_time","distance","duration","sport","point_counts","modify_time","avg_speed","max_speed","elevation_gain","elevation_loss","power_source","power_avg","power_max","is_merge","merge_records","map_hidden")
        .joinToString("|") { "$it=${workout.get(it)}" }.toByteArray().let { MessageDigest.getInstance("SHA-256").digest(it).joinToString("") { b -> "%02x".format(b) } }

    /**
     * Works on a deep copy, so the stored workout is left unchanged; later steps overwrite earlier
     * ones.
     */
    fun legacyWorkout(): JsonObject {
        val w = workout.deepCopy()
        w.addProperty("workout_id", serverId)
        w.addProperty("user", number(workout, "user")
            ?: data.get("user")?.takeIf { it.isJsonObject }?.asJsonObject?.let { number(it, "userid") }?.toDouble() ?: 0)
        // Missing or negative speeds become 0 before division by 3.6, so 36 becomes 10.
        listOf("avg_speed", "max_speed").forEach { key -> w.addProperty(key, (number(workout, key) ?: 0.0).coerceAtLeast(0.0) / 3.6) }
        listOf("power_source" to "powerSource", "power_avg" to "powerAvg", "power_max" to "powerMax", "power_np" to "powerNP", "power_if" to "powerIF", "power_vi" to "powerVI", "power_tss" to "powerTSS", "power_ftp" to "powerFTP").forEach { (server, local) ->
            number(workout, server)?.let { w.addProperty(local, it) }
        }
        // grade_data entries are added only where the key is absent, so existing workout fields
        // win.
        workout.get("grade_data")?.takeIf { it.isJsonObject }?.asJsonObject?.entrySet()?.forEach { (key, value) -> if (!w.has(key)) w.add(key, value.deepCopy()) }
        // A missing, null or blank desc is replaced by detail when detail exists.
        if (w.get("desc").takeUnless { it == null || it.isJsonNull }?.asString.isNullOrBlank()) workout.get("detail")?.let { w.add("desc", it) }
        listOf("hidden", "is_fit", "is_ai_ready").forEach { w.addProperty(it, flag(workout, it)) }
        // These flags are written as 1 or 0 rather than booleans.
        listOf("is_like", "is_valid", "is_export", "map_hidden").forEach { w.addProperty(it, if (flag(workout, it)) 1 else 0) }
        // When the workout has no map_hidden, the other_info flag replaces the value just written.
        if (!workout.has("map_hidden")) workout.get("other_info")?.takeIf { it.isJsonObject }?.let { w.addProperty("map_hidden", if (flag(it.asJsonObject, "map_hidden")) 1 else 0) }
        val mergeElement = workout.get("merge_records") ?: workout.get("merge_record")
        val mergeRecord = mergeElement?.takeIf { AiAsteroidAnalysisHelper.hasMergeRecord(if (it.isJsonPrimitive) it.asString else it.toString()) }
        // A rejected or absent record is stored as an empty string.
        val exactMergeRecord = mergeRecord?.let { if (it.isJsonPrimitive) it.asString else it.toString() }
            ?: ""
        w.addProperty("merge_record", exactMergeRecord)
        if (flag(workout, "is_merge") || mergeRecord != null) w.addProperty("category", 1)
        w.remove("segments")
        // Keys are collected into a list before removal, so the entry set is not changed while it
        // is being iterated.
        w.entrySet().filter { it.value.isJsonNull }.map { it.key }.forEach(w::remove)
        return w
    }

    /**
     * Only payloads with the same server id may be combined; otherwise require throws. The current
     * data wins wherever it has a value.
     */
    fun preserving(previous: PacePayload?): PacePayload {
        if (previous == null) return this
        require(serverId == previous.serverId)
        val merged = data.deepCopy()
        // When the current list is missing or unusable, the previous element is copied whatever
        // its quality; if the previous payload lacks the key too, the key is removed.
        listOf("laps", "pois", "segments").forEach { key ->
            if (!data.get(key).hasContent(key)) previous.data.get(key)?.let { merged.add(key, it.deepCopy()) } ?: merged.remove(key)
        }
        listOf("workout", "user").forEach { key ->
            val old = previous.data.get(key)?.takeIf(JsonElement::isJsonObject)?.asJsonObject ?: return@forEach
            // An empty object is created when the current one is missing, so old fields still
            // land.
            val new = merged.get(key)?.takeIf(JsonElement::isJsonObject)?.asJsonObject ?: JsonObject().also { merged.add(key, it) }
            // Only absent or JSON-null fields are filled; for example, a new distance of 0 is kept
            // over an older 1200.
            old.entrySet().forEach { (field, value) -> if (!new.has(field) || new.get(field).isJsonNull) new.add(field, value.deepCopy()) }
        }
        return PacePayload(merged)
    }

    fun supplement(): WorkoutLapBean {
        val user = data.get("user")?.takeIf { it.isJsonObject }?.asJsonObject
        val other = workout.get("other_info")?.takeIf { it.isJsonObject }?.asJsonObject
        // FTP is the first of workout power_ftp, other_info ftp and user ftp within
        // 1..Int.MAX_VALUE, so 0, 250, 260 gives 250. A balance outside the open range 0..100
        // becomes null.
        val bean = WorkoutLapBean(
            manufacturer = workout.getStringValue("manufacturer"), productId = number(workout, "product")?.toInt(), productName = workout.getStringValue("product_name"), fit = workout.parseBoolean("is_fit"), avgSpeed = number(workout, "avg_speed"),
            rightPedalBalancePercent = number(workout, "right_balance")?.takeIf { it > 0.0 && it < 100.0 }, coloringFtpWatts = listOf(number(workout, "power_ftp"), other?.let { number(it, "ftp") }, user?.let { number(it, "ftp") }).firstOrNull { it != null && it in 1.0..Int.MAX_VALUE.toDouble() }?.toInt(),
            coloringMaximumHeartRate = user?.let { number(it, "max_hr") }?.takeIf { it in 1.0..Int.MAX_VALUE.toDouble() }?.toInt(), workoutRating = workout.getStringValue("workout_rating"), aiShortAnalysis = workout.getStringValue("ai_short_analysis"), aiReady = workout.parseBoolean("is_ai_ready"),
        )
        bean.maximumAltitudeMeters = number(workout, "max_altitude") ?: workout.get("grade_data")?.takeIf { it.isJsonObject }?.asJsonObject?.let { number(it, "max_altitude") }
        // Laps that fail to decode are dropped; a missing or unusable array leaves laps null.
        bean.laps = data.get("laps")?.takeIf { it.hasContent("laps") }?.asJsonArray?.mapNotNull(::decodeLap)
        bean.matchedSegments = WorkoutMatchedSegmentMapper.fromPayload(Data(segments = data.get("segments")))
        // An empty pois array counts as content, so the photos resolve to an empty list; a missing
        // array leaves the photo fields untouched.
        data.get("pois")?.takeIf { it.hasContent("pois") }?.asJsonArray?.let { photos ->
            bean.photos = WorkoutPhoto.parse(photos)
            bean.photoUrls = bean.photos.map(WorkoutPhoto::url)
            bean.photosResolved = true
        }
        return bean
    }

    override fun toString(): String = data.toString()

    companion object {
        fun parse(response: String, workoutId: Long): PacePayload {
            val root = JsonParser.parseString(response).asJsonObject
            checkCode(root)
            val data = (if (root.has("data")) root["data"].asJsonObject else root).deepCopy()
            // Without a workout object, data that carries its own id is accepted and a copy of it
            // serves as the workout; the copy is taken before it is added, so data never contains
            // itself.
            val workout = data.get("workout")?.takeIf { it.isJsonObject }?.asJsonObject ?: if (data.has("id") || data.has("workout_id")) data.deepCopy() else throw IllegalArgumentException("Missing workout detail")
            data.add("workout", workout)
            val identity = number(workout, "id") ?: number(workout, "workout_id")
            // The id must match exactly and be positive, so a workoutId of 0 is always rejected.
            require(identity == workoutId.toDouble() && workoutId > 0) { "Wrong workout identity" }
            val start = number(workout, "start_time")
            val end = number(workout, "end_time")
            require(start != null && start > 0 && end != null && end >= start && end < Long.MAX_VALUE) { "Invalid workout dates" }
            // Rejects fractional values such as 10.5, which would not survive a Long round trip.
            require(start == start.toLong().toDouble() && end == end.toLong().toDouble()) { "Invalid workout dates" }
            // A missing value reads as -1, so absence fails just like a negative value.
            listOf("distance", "duration").forEach { require((number(workout, it) ?: -1.0) >= 0) { "Invalid $it" } }
            // Segments are hoisted only when the top level has no segments key at all; a JSON null
            // there blocks it.
            data.get("segments") ?: workout.get("segments")?.let { data.add("segments", it) }
            return PacePayload(data)
        }

        fun validateSection(name: String, raw: String) {
            val root = JsonParser.parseString(raw).asJsonObject.let { body ->
                checkCode(body)
                if (body.has("data")) body["data"].asJsonObject else body
            }
            // A cvp section passes when cv or cp is an empty array, or is an object holding both x
            // and mm arrays; unknown names always fail.
            val valid = when (name) {
                "stream" -> root["timestamp"]?.isJsonArray == true && root["location"]?.isJsonArray == true && root["timestamp"].asJsonArray.size() == root["location"].asJsonArray.size()
                "slope" -> root["slopes"]?.isJsonArray == true
                "reasons" -> root["reasons"]?.isJsonArray == true
                "cvp" -> listOf("cv", "cp").any { key ->
                    root.get(key)?.let {
                        it.isJsonArray && it.asJsonArray.size() == 0 || it.isJsonObject && it.asJsonObject.let { v -> v["x"]?.isJsonArray == true && v["mm"]?.isJsonArray == true }
                    } == true
                }
                else -> false
            }
            require(valid) { "Missing or invalid $name data" }
        }

        // A non-numeric code is rejected; 0 and 200 pass, and a body without a code passes too.
        fun checkCode(root: JsonObject) { if (root.has("code")) { val code = number(root, "code")?.toInt() ?: throw IllegalArgumentException("Invalid response code"); if (code != 0 && code != 200) throw WorkoutDetailUnavailable(code) } }
        // Any failure, including a row with neither total_distance nor total_timer_time, yields
        // null; enhanced speeds are filled from plain ones on a copy.
        private fun decodeLap(value: JsonElement): WorkoutLap? = runCatching { val row = value.asJsonObject.deepCopy(); require(number(row, "total_distance") != null || number(row, "total_timer_time") != null); listOf("enhanced_avg_speed" to "avg_speed", "enhanced_max_speed" to "max_speed").forEach { (enhanced, simple) -> if (!row.has(enhanced)) row.get(simple)?.let { row.add(enhanced, it) } }; Gson().fromJson(row, WorkoutLap::class.java) }.getOrNull()
        // An empty array counts as content; otherwise at least one entry must be usable
        private fun JsonElement?.hasContent(key: String): Boolean = this != null && isJsonArray && (asJsonArray.size() == 0 || when (key) { "laps" -> asJsonArray.any { decodeLap(it) != null }; "pois" -> WorkoutPhoto.parse(asJsonArray).isNotEmpty(); "segments" -> WorkoutMatchedSegmentMapper.fromPayload(Data(segments = this))?.isNotEmpty() == true; else -> asJsonArray.any(JsonElement::isJsonObject) })
    }
}
