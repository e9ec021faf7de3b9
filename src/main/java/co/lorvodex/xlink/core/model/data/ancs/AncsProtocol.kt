/*
 * Parses control-point commands a peer writes, encodes the matching data-source responses and
 * notification-source events as little-endian byte payloads, splits payloads into chunks, and
 * renders each payload kind as a log string. parseControlPointCommand dispatches on the first byte
 * to one of three private parsers. Their attribute lists feed encodeNotificationAttributes or
 * encodeAppAttributes, and the encoded bytes can then go through fragment for sending in pieces.
 * The describe functions reuse the same parsers and byte readers, so logged decoding follows the
 * same byte layout as encoding. The object holds no state, and every function works only on its
 * arguments.
 */
package co.lorvodex.xlink.core.model.data.ancs

import java.io.ByteArrayOutputStream
import java.util.Locale

internal object AncsProtocol {

    /**
     * Returns null for empty input, for a command byte other than 0, 1 or 2, or when the chosen
     * parser rejects the bytes; the byte is masked with 0xFF so that 0x80 reads as 128 rather than
     * -128.
     */
    fun parseControlPointCommand(value: ByteArray): AncsControlPointCommand? {
        if (value.isEmpty()) return null
        return when (value[0].toInt() and 0xFF) {
            0 -> parseNotificationAttributeRequest(value)
            1 -> parseAppAttributeRequest(value)
            2 -> parsePerformAction(value)
            else -> null
        }
    }

    fun encodeNotificationAttributes(
        notification: AncsNotificationData,
        attributes: List<AncsRequestedNotificationAttribute>,
    ): ByteArray {
        val output = ByteArrayOutputStream()
        // Response layout is command id 0, then the notification UID as 4 little-endian bytes,
        // then for each requested attribute in request order its id, a 2-byte little-endian length
        // and the UTF-8 value.
        output.write(0)
        output.write(notification.notificationUid.toUInt32Le())
        attributes.forEach { requestedAttribute ->
            val value = attributeValue(notification, requestedAttribute.attributeId)
            // With a maxLength the value is cut at a character boundary to at most that many
            // bytes; without one the whole string is sent.
            val valueBytes = requestedAttribute.maxLength
                ?.let { truncateUtf8(value, it) }
                ?: value.toByteArray(Charsets.UTF_8)
            // ByteArrayOutputStream.write(Int) writes only the low 8 bits of the id.
            output.write(requestedAttribute.attributeId)
            output.writeUInt16Le(valueBytes.size)
            output.write(valueBytes)
        }
        return output.toByteArray()
    }

    fun encodeAppAttributes(
        appIdentifier: String,
        displayName: String,
        attributeIds: List<Int>,
    ): ByteArray {
        val output = ByteArrayOutputStream()
        // App response layout is command id 1, then the app identifier in UTF-8 ended by a 0 byte,
        // then id/length/value entries; only attribute 0 carries the display name, and any other
        // id is echoed with length 0.
        output.write(1)
        output.write(appIdentifier.toByteArray(Charsets.UTF_8))
        output.write(0)
        attributeIds.forEach { attributeId ->
            val valueBytes = when (attributeId) {
                0 -> displayName.toByteArray(Charsets.UTF_8)
                else -> ByteArray(0)
            }
            output.write(attributeId)
            output.writeUInt16Le(valueBytes.size)
            output.write(valueBytes)
        }
        return output.toByteArray()
    }

    /**
     * Produces 8 bytes: event id, flags, category id and category count, each cut to one byte,
     * followed by the UID in little-endian order.
     */
    fun encodeNotificationSource(event: AncsNotificationEvent): ByteArray {
        return byteArrayOf(
            event.eventId.toByte(),
            event.eventFlags.toByte(),
            event.categoryId.toByte(),
            event.categoryCount.toByte(),
        ) + event.notificationUid.toUInt32Le()
    }

    /**
     * Example: 10 bytes with chunkSize 4 give chunks of 4, 4 and 2 bytes. An empty payload still
     * yields one empty chunk, and a non-positive chunk size returns the payload unsplit instead of
     * letting chunked throw.
     */
    fun fragment(value: ByteArray, chunkSize: Int): List<ByteArray> {
        if (value.isEmpty()) return listOf(ByteArray(0))
        if (chunkSize <= 0) return listOf(value)
        return value.asList()
            .chunked(chunkSize)
            .map { chunk -> chunk.toByteArray() }
    }

    /**
     * Parses the raw bytes again so that a malformed payload is still logged with its command byte
     * (null when empty) and its length.
     */
    internal fun describeControlPointPayload(value: ByteArray): String {
        val command = parseControlPointCommand(value)
        val commandDescription = command?.toLogDescription()
            ?: "Invalid(commandId=${value.firstOrNull()?.toInt()?.and(0xFF)},bytes=${value.size})"
        return "rawHex=${value.toAncsHexString()},command=$commandDescription"
    }

    /**
     * Re-encodes the event so the logged hex matches what encodeNotificationSource produces.
     */
    internal fun describeNotificationSourcePayload(event: AncsNotificationEvent): String {
        val payload = encodeNotificationSource(event)
        return describeNotificationSourcePayload(event = event, payload = payload)
    }

    internal fun describeNotificationSourcePayload(
        event: AncsNotificationEvent,
        payload: ByteArray,
    ): String {
        // Event and category print as name plus raw number; ids outside the known tables print as
        // "unknown".
        return "rawHex=${payload.toAncsHexString()}," +
            "event=${event.eventId.toEventName()}(${event.eventId})," +
            "flags=${event.eventFlags.toEventFlagsDescription()}," +
            "category=${event.categoryId.toCategoryName()}(${event.categoryId})," +
            "count=${event.categoryCount}," +
            "uid=${event.notificationUid}"
    }

    /**
     * Decodes responses in the data-source format, where every attribute value is prefixed by its
     * 2-byte length.
     */
    internal fun describeDataSourcePayload(payload: ByteArray): String {
        val commandId = payload.firstOrNull()?.toInt()?.and(0xFF)
        val description = when (commandId) {
            null -> "Empty"
            0x00 -> payload.describeNotificationAttributesResponse()
            0x01 -> payload.describeAppAttributesResponse()
            else -> "Unknown(commandId=${payload[0].toInt() and 0xFF},bytes=${payload.size})"
        }
        return "rawHex=${payload.toAncsHexString()},response=$description"
    }

    /**
     * Example: "aé" is 3 UTF-8 bytes; with maxBytes 2 the loop tries "aé" (3 bytes), then "a" (1
     * byte), and returns the single byte 0x61.
     */
    fun truncateUtf8(value: String, maxBytes: Int): ByteArray {
        if (maxBytes <= 0) return ByteArray(0)
        val bytes = value.toByteArray(Charsets.UTF_8)
        if (bytes.size <= maxBytes) return bytes
        // Drop whole characters from the end until the encoded prefix fits.
        for (index in value.length downTo 1) {
            // Skips cut points inside a surrogate pair, so a supplementary character is dropped
            // whole instead of leaving a lone surrogate.
            if (index < value.length && Character.isSurrogatePair(value[index - 1], value[index])) continue
            val prefix = value.substring(0, index)
            val prefixBytes = prefix.toByteArray(Charsets.UTF_8)
            if (prefixBytes.size <= maxBytes) return prefixBytes
        }
        // Reached when even the first character alone is longer than maxBytes.
        return ByteArray(0)
    }

    private fun parseNotificationAttributeRequest(value: ByteArray): AncsControlPointCommand? {
        // The minimum is the command byte, 4 UID bytes and at least one attribute id.
        if (value.size < 6) return null
        val uid = value.readUInt32Le(offset = 1)
        val attributes = mutableListOf<AncsRequestedNotificationAttribute>()
        var index = 5
        while (index < value.size) {
            val attributeId = value[index].toInt() and 0xFF
            index += 1
            // Attributes 1 to 3 are followed by a 2-byte max length; if those two bytes are cut
            // off, the whole request is rejected.
            val maxLength = if (needsMaxLength(attributeId)) {
                if (index + 2 > value.size) return null
                value.readUInt16Le(offset = index).also { index += 2 }
            } else {
                null
            }
            attributes += AncsRequestedNotificationAttribute(
                attributeId = attributeId,
                maxLength = maxLength,
            )
        }
        return AncsControlPointCommand.GetNotificationAttributes(
            notificationUid = uid,
            attributes = attributes,
        )
    }

    private fun parseAppAttributeRequest(value: ByteArray): AncsControlPointCommand? {
        if (value.size < 3) return null
        // The identifier runs from byte 1 to the first zero byte, and each byte after the
        // terminator is one attribute id, possibly none; for example [1, 0x61, 0, 0] yields
        // identifier "a" and ids [0].
        val terminatorIndex = value.indexOfFirst(startIndex = 1) { byte -> byte == 0.toByte() }
        if (terminatorIndex < 0) return null
        val appIdentifier = value.copyOfRange(fromIndex = 1, toIndex = terminatorIndex)
            .toString(Charsets.UTF_8)
        val attributeIds = value.copyOfRange(fromIndex = terminatorIndex + 1, toIndex = value.size)
            .map { byte -> byte.toInt() and 0xFF }
        return AncsControlPointCommand.GetAppAttributes(
            appIdentifier = appIdentifier,
            attributeIds = attributeIds,
        )
    }

    private fun parsePerformAction(value: ByteArray): AncsControlPointCommand? {
        // Requires exactly the command byte, the 4-byte UID and the action id; any extra or
        // missing byte rejects the command.
        if (value.size != 6) return null
        return AncsControlPointCommand.PerformNotificationAction(
            notificationUid = value.readUInt32Le(offset = 1),
            actionId = value[5].toInt() and 0xFF,
        )
    }

    private fun needsMaxLength(attributeId: Int): Boolean {
        return attributeId == 0x01 || attributeId == 0x02 || attributeId == 0x03
    }

    private fun AncsControlPointCommand.toLogDescription(): String {
        return when (this) {
            is AncsControlPointCommand.GetNotificationAttributes ->
                "GetNotificationAttributes(" +
                    "uid=$notificationUid," +
                    "attributes=[${attributes.joinToString(",") { it.toLogDescription() }}]" +
                    ")"
            is AncsControlPointCommand.GetAppAttributes ->
                "GetAppAttributes(" +
                    "appIdentifier=\"${appIdentifier.toLogValue()}\"," +
                    "attributes=[${attributeIds.joinToString(",") { it.toAppAttributeName() }}]" +
                    ")"
            is AncsControlPointCommand.PerformNotificationAction ->
                "PerformNotificationAction(" +
                    "uid=$notificationUid," +
                    "action=${actionId.toActionName()}($actionId)" +
                    ")"
        }
    }

    private fun AncsRequestedNotificationAttribute.toLogDescription(): String {
        val name = attributeId.toNotificationAttributeName()
        return if (maxLength == null) {
            name
        } else {
            "$name(max=$maxLength)"
        }
    }

    /**
     * Id 4 returns the message's UTF-8 byte count as decimal text such as "12"; any unmatched id,
     * including 6 and 7 which have log names, encodes as an empty value.
     */
    private fun attributeValue(data: AncsNotificationData, attributeId: Int): String {
        return when (attributeId) {
            0x00 -> data.appIdentifier
            0x01 -> data.title
            0x02 -> data.subtitle
            0x03 -> data.message
            0x04 -> data.message.toByteArray(Charsets.UTF_8).size.toString()
            0x05 -> data.date
            else -> ""
        }
    }

    private fun ByteArray.describeNotificationAttributesResponse(): String {
        // 5 bytes are enough, so a response with no attributes still gets described.
        if (size < 5) return "GetNotificationAttributes(invalid,bytes=$size)"
        val uid = readUInt32Le(offset = 1)
        return "GetNotificationAttributes(" +
            "uid=$uid," +
            "attributes=[${describeAttributeValues(valuesOffset = 5) { it.toNotificationAttributeName() }}]" +
            ")"
    }

    private fun ByteArray.describeAppAttributesResponse(): String {
        val terminatorIndex = indexOfFirst(startIndex = 1) { byte -> byte == 0.toByte() }
        if (terminatorIndex < 0) {
            return "GetAppAttributes(invalid,reason=missing app identifier terminator,bytes=$size)"
        }
        val appIdentifier = copyOfRange(fromIndex = 1, toIndex = terminatorIndex)
            .toString(Charsets.UTF_8)
            .toLogValue()
        return "GetAppAttributes(" +
            "appIdentifier=\"$appIdentifier\"," +
            "attributes=[${describeAttributeValues(valuesOffset = terminatorIndex + 1) { it.toAppAttributeName() }}]" +
            ")"
    }

    // Each entry is: attribute id (1 byte), value length (UInt16 LE), value bytes.
    private fun ByteArray.describeAttributeValues(
        valuesOffset: Int,
        attributeNameProvider: (Int) -> String,
    ): String {
        val parts = mutableListOf<String>()
        var index = valuesOffset
        while (index < size) {
            // Fewer than 3 remaining bytes cannot hold an id and a length, so the leftover is
            // reported and decoding stops.
            if (index + 3 > size) {
                parts += "truncated(offset=$index,remaining=${size - index})"
                break
            }
            val attributeId = this[index].toInt() and 0xFF
            val valueLength = readUInt16Le(offset = index + 1)
            val valueStart = index + 3
            // Clamps to the array end so that a declared length running past the data still logs
            // the bytes present and marks them truncated=true.
            val valueEnd = (valueStart + valueLength).coerceAtMost(size)
            val actualLength = valueEnd - valueStart
            val value = copyOfRange(fromIndex = valueStart, toIndex = valueEnd)
                .toString(Charsets.UTF_8)
                .toLogValue()
            parts += buildString {
                append(attributeNameProvider(attributeId))
                append("(len=")
                append(valueLength)
                append(",value=\"")
                append(value)
                append("\"")
                if (actualLength < valueLength) {
                    append(",truncated=true")
                }
                append(")")
            }
            // Advances by the declared length, not the actual one; if that passes the end, the
            // loop stops after this entry.
            index = valueStart + valueLength
            if (index > size) break
        }
        return parts.joinToString(",")
    }

    /**
     * Returns -1 when no byte from startIndex onward matches.
     */
    private fun ByteArray.indexOfFirst(startIndex: Int, predicate: (Byte) -> Boolean): Int {
        for (index in startIndex until size) {
            if (predicate(this[index])) return index
        }
        return -1
    }

    private fun ByteArray.readUInt16Le(offset: Int): Int {
        return (this[offset].toInt() and 0xFF) or
            ((this[offset + 1].toInt() and 0xFF) shl 8)
    }

    /**
     * UIDs at or above 2^31 come out negative as Int, and toUInt32Le writes the same bits back, so
     * round trips keep the value.
     */
    private fun ByteArray.readUInt32Le(offset: Int): Int {
        return (this[offset].toInt() and 0xFF) or
            ((this[offset + 1].toInt() and 0xFF) shl 8) or
            ((this[offset + 2].toInt() and 0xFF) shl 16) or
            ((this[offset + 3].toInt() and 0xFF) shl 24)
    }

    private fun Int.toUInt32Le(): ByteArray {
        return byteArrayOf(
            (this and 0xFF).toByte(),
            ((this shr 8) and 0xFF).toByte(),
            ((this shr 16) and 0xFF).toByte(),
            ((this shr 24) and 0xFF).toByte(),
        )
    }

    /**
     * Writes only the low 16 bits of value.
     */
    private fun ByteArrayOutputStream.writeUInt16Le(value: Int) {
        write(value and 0xFF)
        write((value shr 8) and 0xFF)
    }

    private fun Int.toNotificationAttributeName(): String {
        return when (this) {
            0 -> "appIdentifier"
            1 -> "title"
            2 -> "subtitle"
            3 -> "message"
            4 -> "messageSize"
            5 -> "date"
            6 -> "positiveActionLabel"
            7 -> "negativeActionLabel"
            else -> "unknown($this)"
        }
    }

    private fun Int.toAppAttributeName(): String {
        return when (this) {
            0 -> "displayName"
            else -> "unknown($this)"
        }
    }

    private fun Int.toEventName(): String {
        return when (this) {
            0 -> "added"
            1 -> "modified"
            2 -> "removed"
            else -> "unknown"
        }
    }

    /**
     * Example: 0x03 renders as "silent|important(3)" and 0 renders as "none(0)"; bits above 0x10
     * get no name but still show in the number.
     */
    private fun Int.toEventFlagsDescription(): String {
        val activeFlags = buildList {
            if ((this@toEventFlagsDescription and 0x01) != 0) add("silent")
            if ((this@toEventFlagsDescription and 0x02) != 0) add("important")
            if ((this@toEventFlagsDescription and 0x04) != 0) add("preExisting")
            if ((this@toEventFlagsDescription and 0x08) != 0) add("positiveAction")
            if ((this@toEventFlagsDescription and 0x10) != 0) add("negativeAction")
        }
        return "${activeFlags.ifEmpty { listOf("none") }.joinToString("|")}($this)"
    }

    private fun Int.toCategoryName(): String {
        return when (this) {
            0 -> "other"
            1 -> "incomingCall"
            2 -> "missedCall"
            3 -> "voicemail"
            4 -> "social"
            5 -> "schedule"
            6 -> "email"
            7 -> "news"
            8 -> "healthAndFitness"
            9 -> "businessAndFinance"
            10 -> "location"
            11 -> "entertainment"
            else -> "unknown"
        }
    }

    private fun Int.toActionName(): String {
        return when (this) {
            0 -> "positive"
            1 -> "negative"
            else -> "unknown"
        }
    }

    /**
     * Escaping happens before truncation, so maxLength counts escaped characters and a cut can
     * fall inside an escape such as \n.
     */
    private fun String.toLogValue(maxLength: Int = 120): String {
        val escaped = replace("\\", "\\\\")
            .replace("\"", "\\\"")
            .replace("\r", "\\r")
            .replace("\n", "\\n")
            .replace("\t", "\\t")
        if (escaped.length <= maxLength) return escaped
        return "${escaped.take(maxLength)}..."
    }

    /**
     * Example: bytes 0x0A and 0xFF render as "0A FF"; Locale.ROOT keeps the uppercasing
     * independent of the device locale.
     */
    private fun ByteArray.toAncsHexString(): String {
        return joinToString(separator = " ") { byte ->
            (byte.toInt() and 0xFF).toString(16).padStart(2, '0').uppercase(Locale.ROOT)
        }
    }
}
