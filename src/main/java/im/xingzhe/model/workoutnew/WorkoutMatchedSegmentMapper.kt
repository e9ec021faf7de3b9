/*
 * Turns the matched-segment array of a workout payload into TrackSegment objects. fromPayload
 * picks the array, hands each JSON object to parse, and drops entries that parse rejects or that
 * repeat an earlier (id, dorrorixId, workoutId) triple. parse reads each field through small
 * JsonObject readers. Some readers fall back to null or a default on bad input; others call
 * invalid(), whose IllegalArgumentException unwinds to fromPayload and discards only that entry.
 * The only state is the per-call seen set.
 */
package im.xingzhe.model.workoutnew

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import im.xingzhe.model.json.TrackSegment
import im.xingzhe.model.json.UserAvatarMedal

/**
 * Maps matched-segment JSON into [TrackSegment]s. Entries with a missing identity or a malformed
 * scalar are skipped, as are duplicates of the same (id, dorrorixId, workoutId).
 */
object WorkoutMatchedSegmentMapper {

    /**
     * Returns null when neither data.segments nor data.workout.segments is a JSON array, or when
     * every entry is rejected. A present but empty array gives an empty list instead.
     */
    fun fromPayload(data: Data): List<TrackSegment>? {
        val raw = data.segments.takeIf { it?.isJsonArray == true }
            ?: data.workout?.segments.takeIf { it?.isJsonArray == true }
            ?: return null
        // A triple is added only after parse succeeds, so a rejected entry never blocks a later
        // valid one with the same identity.
        val seen = HashSet<Triple<Int, Long, Long>>()
        val array = raw.asJsonArray
        if (array.size() == 0) return emptyList()
        return array.mapNotNull { element ->
            try {
                (element as? JsonObject)
                    ?.let(::parse)
                    ?.takeIf { seen.add(Triple(it.id, it.dorrorixId, it.workoutId)) }
            } catch (e: IllegalArgumentException) {
                // A malformed scalar in one entry drops only that entry; the rest of the array is
                // still mapped.
                null
            }
        }.takeIf { it.isNotEmpty() }
    }

    /**
     * Returns null when a required identity field is missing or out of range, and optional fields
     * fall back to defaults. A present but malformed value read through integer, text, scalarText
     * or parseBoolean throws and discards the entry.
     */
    private fun parse(json: JsonObject): TrackSegment? {
        // A non-integer value here is skipped, not thrown: under "id", "12.0" is accepted as 12,
        // while "12.5" moves on to "ID".
        val id = json.firstInteger("id", "ID")?.positiveInt() ?: return null
        val dorrorixId = json.integer("dorrorix_id")?.takeIf { it > 0L } ?: return null
        val workoutId = json.integer("workout_id")?.takeIf { it > 0L } ?: return null
        val title = json.firstText("dorrorix_title", "title")?.trim()?.takeIf(String::isNotEmpty)
            ?: return null
        // Duration is in milliseconds, so a text value such as "1:02:03" becomes 3723000.
        val duration = json.duration("duration")?.takeIf { it > 0L } ?: return null
        // -1 marks a missing, negative or over-Int start or end.
        val start = json.firstInteger("segment_start", "start")?.nonnegativeInt() ?: -1
        val end = json.firstInteger("segment_end", "end")?.nonnegativeInt() ?: -1
        val bestRank = json["best_rank"]?.takeIf { it.isJsonObject }?.asJsonObject
        // The rank comes from the nested best_rank object when there is one, otherwise from
        // best_rank as a plain number.
        val rank = if (bestRank != null) bestRank.nonnegative("rank") else json.nonnegative("best_rank")
        val pb = json.parseBoolean("is_pb")
        // Fallback order is best_work_id, then best_rank.workout_id, then the entry's own
        // workoutId when is_pb is true. A present 0 stops the chain, since only negatives are
        // skipped.
        val bestWorkoutId = json.integer("best_work_id")?.takeIf { it >= 0L }
            ?: bestRank?.integer("workout_id")?.takeIf { it >= 0L }
            ?: if (pb == true) workoutId else 0L
        // best_duration is in seconds; the best_rank object's duration is already in milliseconds
        val bestDuration = json.integer("best_duration")?.takeIf { it >= 0L }
            ?.let { try { Math.multiplyExact(it, 1000L) } catch (e: ArithmeticException) { invalid() } }
            ?: bestRank?.integer("duration")?.takeIf { it >= 0L } ?: 0L
        // The first value is the joined legacy medal text and the second the typed medal list;
        // either can be null.
        val medal = json.firstMedal()
        return TrackSegment().apply {
            this.id = id; this.dorrorixId = dorrorixId; this.workoutId = workoutId; dorrorixTitle = title
            durationMilliseconds = duration; this.start = start; this.end = end
            // user_id and the counts below become 0 when missing or negative. boundedInt also maps
            // values above Int.MAX_VALUE to 0.
            userId = json.nonnegative("user_id"); userName = json.text("user_name")
            userAvatar = json.text("pic_url")
            // avs and similarity throw on a non-scalar or a non-finite number. Non-numeric text
            // gives 0.0, and so does a boolean, since "true" does not parse as a double.
            avs = json.scalarText("avs")?.toDoubleOrNull()?.takeIf { it.isFinite() } ?: 0.0
            similarity = json.scalarText("similarity")?.toDoubleOrNull()
                ?.takeIf { it.isFinite() } ?: 0.0
            // finite swallows malformed values, so unlike avs a bad distance yields 0.0 rather
            // than dropping the entry; both distances are clamped to zero or more.
            dorrorixDistance = json.finite("dorrorix_distance")?.coerceAtLeast(0.0) ?: 0.0
            distance = json.finite("distance")?.coerceAtLeast(0.0) ?: 0.0
            workout_title = json.text("workout_title")
            like_count = json.nonnegative("like_count").boundedInt()
            comment_count = json.nonnegative("comment_count").boundedInt()
            is_like = if (json.parseBoolean("is_like") == true) 1 else 0
            this.rank = json.nonnegative("rank").boundedInt()
            challengeCount = json.nonnegative("count").boundedInt()
            // The best-workout record is created only when at least one of its three values is
            // positive.
            if (bestWorkoutId > 0L || rank > 0L || bestDuration > 0L) {
                bestWorkout = TrackSegment.BestWorkout().apply {
                    this.workoutId = bestWorkoutId; this.rank = rank.boundedInt(); this.duration = bestDuration
                }
            }
            startTime = json.nonnegative("start_time"); level = json.nonnegative("ulevel").boundedInt()
            plateNum = json.firstText("plate", "license_number")?.trim()?.takeIf(String::isNotEmpty)
            lapCount = json.nonnegative("segment_loop_count").boundedInt()
            userAvatarMedals = medal.second; medalSmall = medal.first
            workoutUuid = json.firstText("uuid")?.trim()?.takeIf(String::isNotEmpty)
            // legacyInteger never throws: missing, fractional, negative or over-Int values all
            // give 0.
            heart_source = json.legacyInteger("heart_source")
            cadence_source = json.legacyInteger("cadence_source")
            max_cadence = json.legacyInteger("max_cadence"); avg_cadence = json.legacyInteger("avg_cadence")
            max_heartrate = json.legacyInteger("max_heartrate"); avg_heartrate = json.legacyInteger("avg_heartrate")
            locSource = json.legacyInteger("loc_source")
            // Unlike the distances, altitude and speed are not clamped and may be negative.
            max_altitude = json.finite("max_altitude") ?: 0.0
            max_speed = json.finite("max_speed") ?: 0.0
            // sport defaults to 3 when it is absent, non-integer, negative or beyond Int range.
            sport = json.exactInteger("sport")?.nonnegativeInt() ?: 3
        }
    }

    private fun JsonObject.firstInteger(vararg keys: String): Long? = keys.firstNotNullOfOrNull { exactInteger(it) }

    /**
     * An absent key or a JSON null gives null, but any other non-integer value throws.
     */
    private fun JsonObject.integer(key: String): Long? = get(key)?.takeIf { !it.isJsonNull }?.let { it.exactInteger() ?: invalid() }

    private fun JsonObject.nonnegative(key: String): Long = integer(key)?.takeIf { it >= 0L } ?: 0L

    private fun JsonObject.legacyInteger(key: String): Int = exactInteger(key)?.nonnegativeInt() ?: 0

    /**
     * Only string primitives count; a number or object under a key is passed over to the next key
     * without error.
     */
    private fun JsonObject.firstText(vararg keys: String): String? = keys.firstNotNullOfOrNull { get(it)?.takeIf(JsonElement::isJsonPrimitive)?.let { v ->
        if (!v.asJsonPrimitive.isString) null else v.asString
    } }

    /**
     * Unlike firstText, a present non-string value throws; blank text becomes null.
     */
    private fun JsonObject.text(key: String): String? = get(key)?.takeIf { !it.isJsonNull }?.let {
        if (!it.isJsonPrimitive || !it.asJsonPrimitive.isString) invalid(); it.asString.trim().takeIf(String::isNotEmpty)
    }

    /**
     * Renders a boolean as "true"/"false" and any other primitive as trimmed text. Arrays, objects
     * and numbers whose double value is infinite or NaN throw.
     */
    private fun JsonObject.scalarText(key: String): String? = get(key)?.takeIf { !it.isJsonNull }?.let {
        if (!it.isJsonPrimitive) invalid()
        val primitive = it.asJsonPrimitive
        if (primitive.isBoolean) primitive.asBoolean.toString()
        else {
            if (primitive.isNumber && !primitive.asDouble.isFinite()) invalid()
            primitive.asString.trim().takeIf(String::isNotEmpty)
        }
    }

    /**
     * Accepts booleans, the text "1", "0", "true" or "false" in any case, and the numbers 1 and 0.
     * Any other present value, such as "yes" or 2, throws.
     */
    private fun JsonObject.parseBoolean(key: String): Boolean? = get(key)?.takeIf { !it.isJsonNull }?.let {
        if (!it.isJsonPrimitive) invalid(); val p = it.asJsonPrimitive
        when {
            p.isBoolean -> p.asBoolean
            p.isString -> when (p.asString.trim().lowercase()) { "1", "true" -> true; "0", "false" -> false; else -> invalid() }
            else -> (it.exactInteger() ?: invalid()).let { n -> if (n == 1L) true else if (n == 0L) false else invalid() }
        }
    }

    private fun JsonObject.exactInteger(key: String): Long? = get(key).exactInteger()

    /**
     * Parses through BigDecimal, so " 7 " and 7.0 give 7. Values like 7.5, non-numeric text,
     * booleans and anything outside the Long range give null instead of throwing.
     */
    private fun JsonElement?.exactInteger(): Long? {
        val primitive = takeIf { it?.isJsonPrimitive == true }?.asJsonPrimitive ?: return null
        if (primitive.isBoolean) return null
        return try {
            primitive.asString.trim().toBigDecimal().toBigIntegerExact().let { if (it.bitLength() > 63) null else it.toLong() }
        } catch (e: ArithmeticException) { null } catch (e: NumberFormatException) { null }
    }

    private fun JsonObject.finite(key: String): Double? = try {
        scalarText(key)?.toDoubleOrNull()?.takeIf { it.isFinite() }
    } catch (e: IllegalArgumentException) { null }

    // Accepts whole milliseconds, or "m:s" / "h:m:s" text converted to milliseconds
    private fun JsonObject.duration(key: String): Long? = exactInteger(key) ?: get(key)?.takeIf { it.isJsonPrimitive && it.asJsonPrimitive.isString }?.asString?.let { value ->
        val parts = value.split(':').filter(String::isNotEmpty); if (parts.size !in 2..3) return null
        // Each part must be an optionally signed run of digits that fits a Long. Empty parts were
        // already dropped, so "1::30" reads as two parts.
        val numbers = parts.map { if (it.matches(Regex("[+-]?[0-9]+"))) it.toLongOrNull() else null }.also { if (it.any { n -> n == null }) return null }
        // For example "5:30" gives 330 seconds, then 330000. Overflow in any step gives null,
        // which parse treats like a missing duration.
        try {
            val seconds = if (parts.size == 2) Math.addExact(Math.multiplyExact(numbers[0]!!, 60L), numbers[1]!!)
            else Math.addExact(Math.multiplyExact(numbers[0]!!, 3600L), Math.multiplyExact(numbers[1]!!, 60L)).let { Math.addExact(it, numbers[2]!!) }
            Math.multiplyExact(seconds, 1000L)
        } catch (e: ArithmeticException) { null }
    }

    /**
     * Tries smallMedal, small_medal and medal_small in order and takes the first that holds a
     * string or an array. A string is returned trimmed as the legacy text, with no typed list.
     */
    private fun JsonObject.firstMedal(): Pair<String?, List<UserAvatarMedal>?> {
        val element = listOf("smallMedal", "small_medal", "medal_small").firstNotNullOfOrNull { get(it)?.takeIf { v -> v.isJsonArray || (v.isJsonPrimitive && v.asJsonPrimitive.isString) } } ?: return null to null
        if (element.isJsonPrimitive) return element.asString.trim().takeIf(String::isNotEmpty) to null
        val legacy = mutableListOf<String>(); val medals = mutableListOf<UserAvatarMedal>()
        // An item needs url, mid and mlevel to add "url?mid_level" to the legacy text. It also
        // adds a typed medal only if mid is an integer and mlevel a non-negative Int. A malformed
        // item is skipped on its own.
        element.asJsonArray.forEach { item -> try { if (!item.isJsonObject) return@forEach; val j=item.asJsonObject; val url=j.scalarText("url")?:return@forEach; val mid=j.scalarText("mid")?:return@forEach; val level=j.scalarText("mlevel")?:return@forEach; legacy+="$url?${mid}_$level"; val id=j.exactInteger("mid"); val lv=j.exactInteger("mlevel")?.nonnegativeInt(); if (id!=null && lv!=null) medals+=UserAvatarMedal().apply{this.url=url; medalId=id; medalLevel=lv} } catch (e:IllegalArgumentException) {} }
        return legacy.takeIf{it.isNotEmpty()}?.joinToString(";") to medals.takeIf{it.isNotEmpty()}
    }

    /**
     * positiveInt accepts 1..Int.MAX_VALUE and nonnegativeInt accepts 0..Int.MAX_VALUE; both
     * return null outside those ranges.
     */
    private fun Long.positiveInt(): Int? = if (this in 1..Int.MAX_VALUE.toLong()) toInt() else null; private fun Long.nonnegativeInt(): Int? = toNonnegativeLocal()
    private fun Long.boundedInt(): Int = nonnegativeInt() ?: 0
    private fun Long.toNonnegativeLocal(): Int? = if (this in 0..Int.MAX_VALUE.toLong()) toInt() else null
    /**
     * The exception type matters, because fromPayload, finite and the medal loop all catch
     * IllegalArgumentException.
     */
    private fun invalid(): Nothing = throw IllegalArgumentException("Invalid matched segment scalar")
}
