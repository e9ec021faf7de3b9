/*
 * Decides whether a cached advertisement may be shown for a placement. isWellFormed checks the id,
 * the link key match, the image URLs and the timestamp syntax; isAvailable builds on it by adding
 * the time window and a minimum app version. Timestamps are parsed as yyyy-MM-dd HH:mm:ss at a
 * fixed UTC+8 offset, and unparsable input becomes null rather than throwing.
 */
package im.xingzhe.dynamicad

import java.net.URI
import java.time.LocalDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.Locale

object DynamicAdvertisementValidator {
    private val DATE_FORMATTER = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
    private val TIME_ZONE_OFFSET = ZoneOffset.ofHours(8)

    private fun isHttpUrl(url: String): Boolean {
        // A URL that fails to parse or has no scheme yields null and is rejected. The scheme match
        // ignores case.
        val scheme = runCatching { URI(url).scheme?.lowercase(Locale.ROOT) }.getOrNull()
        return scheme == "http" || scheme == "https"
    }

    private fun parseTimestamp(value: String?): Long? {
        if (value.isNullOrBlank()) return null
        return runCatching {
            LocalDateTime.parse(value, DATE_FORMATTER).toInstant(TIME_ZONE_OFFSET).toEpochMilli()
        }.getOrNull()
    }

    internal fun compareVersions(current: String, required: String): Int {
        // Each segment keeps only its leading digits, so "3.2-beta" becomes [3, 2, 0] and a
        // non-numeric segment counts as 0.
        val currentParts = current.split('.', '-', '_').map { part ->
            part.takeWhile { it.isDigit() }.toIntOrNull() ?: 0
        }
        val requiredParts = required.split('.', '-', '_').map { part ->
            part.takeWhile { it.isDigit() }.toIntOrNull() ?: 0
        }
        // The shorter list is padded with zeros, so 1.2 equals 1.2.0, while 1.10 against 1.9
        // returns positive at index 1.
        val size = maxOf(currentParts.size, requiredParts.size)
        for (index in 0 until size) {
            val currentPart = currentParts.getOrElse(index) { 0 }
            val requiredPart = requiredParts.getOrElse(index) { 0 }
            if (currentPart != requiredPart) return currentPart.compareTo(requiredPart)
        }
        return 0
    }

    fun isAvailable(
        advertisement: DynamicAdvertisement,
        placement: DynamicAdPlacement,
        nowMillis: Long,
        appVersion: String
    ): Boolean {
        if (!isWellFormed(advertisement, placement)) return false
        // A missing or unparsable bound leaves that side of the window open. Both bounds are
        // inclusive.
        val startAt = parseTimestamp(advertisement.startTime) ?: Long.MIN_VALUE
        val endAt = parseTimestamp(advertisement.endTime) ?: Long.MAX_VALUE
        if (nowMillis !in startAt..endAt) return false
        // A min_version that is missing, JSON null or not readable as a string is treated as
        // absent, so no version limit applies.
        val minVersion = runCatching {
            advertisement.rules
                ?.get("min_version")
                ?.takeUnless { it.isJsonNull }
                ?.asString
        }.getOrNull()
        return minVersion.isNullOrBlank() ||
            compareVersions(appVersion, minVersion) >= 0
    }

    fun isWellFormed(
        advertisement: DynamicAdvertisement,
        placement: DynamicAdPlacement
    ): Boolean {
        if (advertisement.id <= 0L || advertisement.linkKey != placement.linkKey) return false
        if (advertisement.linkItems.isEmpty()) return false
        val allLinkItemsAreValid = advertisement.linkItems.all { item -> isHttpUrl(item.imageUrl) }
        if (!allLinkItemsAreValid) return false
        // A timestamp may be absent, but if it is present it must parse.
        val hasValidStartTime = advertisement.startTime == null ||
            parseTimestamp(advertisement.startTime) != null
        if (!hasValidStartTime) return false
        val hasValidEndTime = advertisement.endTime == null ||
            parseTimestamp(advertisement.endTime) != null
        return hasValidEndTime
    }
}
