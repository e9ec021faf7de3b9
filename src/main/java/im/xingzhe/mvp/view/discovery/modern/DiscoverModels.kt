package im.xingzhe.mvp.view.discovery.modern

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.net.URI

internal fun JsonObject.array(name: String) = this[name]?.takeIf(JsonElement::isJsonArray)?.asJsonArray ?: JsonArray()

internal fun JsonObject.getBoolean(name: String) = when (getString(name).lowercase()) {
    "1", "true" -> true
    "0", "false" -> false
    else -> null
}

internal fun JsonObject.getString(name: String) = this[name]?.takeIf(JsonElement::isJsonPrimitive)?.asString.orEmpty()

internal fun JsonObject.getNumber(name: String) = getString(name).toDoubleOrNull()?.takeIf(Double::isFinite)

internal fun JsonObject.getInt(name: String): Int? = getNumber(name)?.takeIf {
    it >= Int.MIN_VALUE && it <= Int.MAX_VALUE && it % 1 == 0.0
}?.toInt()

internal fun JsonObject.getLong(name: String) = getString(name).toBigDecimalOrNull()?.runCatching { longValueExact() }?.getOrNull()

internal fun JsonElement?.asObject() = this?.takeIf(JsonElement::isJsonObject)?.asJsonObject

// First valid http(s) URL found in a ';'-separated string or (nested) array element.
internal fun JsonElement?.firstUrl(): String? = when {
    this == null -> null
    isJsonArray -> asJsonArray.firstNotNullOfOrNull { it.firstUrl() }
    isJsonPrimitive && asJsonPrimitive.isString -> asString.split(';').firstNotNullOfOrNull { it.trim().normalizedUrl() }
    else -> null
}

// Upgrades protocol-relative and plain http links to https; null unless the result is an http(s) URL with a host.
internal fun String.normalizedUrl(): String? {
    val url = trim().let { if (it.startsWith("//")) "https:$it" else if (it.startsWith("http://", true)) "https://${it.substring(7)}" else it }
    return try {
        val uri = URI(url)
        uri.scheme?.lowercase()?.takeIf { it in listOf("https", "http") }?.takeIf { !uri.host.isNullOrEmpty() }?.let { uri.toString() }
    } catch (e: Exception) {
        null
    }
}

// Height-to-width ratio clamped to [0.5, 2.0], or null for missing or non-positive sizes.
internal fun aspectRatio(width: Double?, height: Double?) = if (width != null && height != null && width.isFinite() && height.isFinite() && width > 0 && height > 0) {
    (height / width).coerceIn(0.5, 2.0).toFloat()
} else null
