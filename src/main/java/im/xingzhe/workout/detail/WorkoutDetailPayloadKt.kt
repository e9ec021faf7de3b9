package im.xingzhe.workout.detail

import com.google.gson.JsonObject

/** The parsed workout detail response; PacePayload is its first name. */
typealias WorkoutDetailPayload = PacePayload

/**
 * Matching is case-sensitive, so "TRUE", other strings or a missing key give null.
 */
internal fun parseBoolean(obj: JsonObject, key: String): Boolean? =
    when (getStringValue(obj, key)) {
        "1", "true" -> true
        "0", "false" -> false
        else -> null
    }

/**
 * Arrays, objects and JSON null give null instead of throwing.
 */
internal fun getStringValue(obj: JsonObject, key: String): String? =
    obj.get(key)?.takeIf { it.isJsonPrimitive }?.asString

fun JsonObject.flag(key: String): Boolean {
    return parseBoolean(this, key) == true
}

/**
 * NaN and infinite values give null; runCatching absorbs asString failures.
 */
fun JsonObject.number(key: String): Double? = runCatching {
    get(key)?.asString?.toDoubleOrNull()?.takeIf { it.isFinite() }
}.getOrNull()

// The same readers in the other call form that the payload code uses (their own JVM names: the
// two forms of one reader have the same signature there).
@JvmName("numberOf")
internal fun number(obj: JsonObject, key: String): Double? = obj.number(key)

@JvmName("flagOf")
internal fun flag(obj: JsonObject, key: String): Boolean = obj.flag(key)

@JvmName("stringValueOf")
internal fun JsonObject.getStringValue(key: String): String? = getStringValue(this, key)

@JvmName("parseBooleanOf")
internal fun JsonObject.parseBoolean(key: String): Boolean? = parseBoolean(this, key)
