package im.xingzhe.util.logging

import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter

/**
 * The text of the managed log files.
 *
 * A fragment file starts with one session line, then holds one record per written entry:
 *
 *     # session category=sync process=im.xingzhe zone=Asia/Shanghai session_id=… pid=…
 *     2026-12-14T15:20:52.123+08:00 I/SyncLogger: sync.start workout=12
 *         a second line of the message
 *
 * Lines of a message after the first are indented by four spaces, so no record line starts with
 * '#' and an export can tell records from the session and fragment lines. A field value with a
 * space, a quote, a backslash, '=' or a control character is quoted (see [quote]).
 */
internal object LogTextFormat {

    const val SESSION_PREFIX = "# session"
    private const val CONTINUATION = "    "
    private val TIMESTAMP: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX")

    /** The ISO-8601 time with milliseconds and the zone's offset, e.g. 2026-12-14T15:20:52.123+08:00. */
    @JvmOverloads
    fun timestamp(millis: Long, zoneId: ZoneId = ZoneId.systemDefault()): String =
        TIMESTAMP.format(Instant.ofEpochMilli(millis).atZone(zoneId))

    /**
     * A double-quoted string: quote and backslash are escaped with a backslash, line feed, carriage
     * return and tab as \n, \r and \t, other control characters as \uXXXX.
     */
    fun quote(value: String): String = buildString(value.length + 2) {
        append('"')
        for (c in value) {
            when {
                c == '"' -> append("\\\"")
                c == '\\' -> append("\\\\")
                c == '\n' -> append("\\n")
                c == '\r' -> append("\\r")
                c == '\t' -> append("\\t")
                c.isISOControl() -> append("\\u").append(String.format("%04x", c.code))
                else -> append(c)
            }
        }
        append('"')
    }

    /** The value as it is, or quoted when it is empty or would not survive a split on spaces and '='. */
    fun field(value: String): String =
        if (value.isEmpty() || value.any { it.isWhitespace() || it == '"' || it == '\\' || it == '=' || it.isISOControl() }) {
            quote(value)
        } else {
            value
        }

    /** The first line of a fragment file, with its line feed. */
    fun fragmentHeader(
        category: LogCategory,
        processName: String,
        zoneId: ZoneId,
        context: Map<String, String>,
    ): String = buildString {
        append(SESSION_PREFIX)
        append(" category=").append(category.name.lowercase())
        append(" process=").append(field(processName))
        append(" zone=").append(field(zoneId.id))
        context.forEach { (key, value) -> append(' ').append(key(key)).append('=').append(field(value)) }
        append('\n')
    }

    /**
     * One record with its line feed: time, priority letter, tag and message, then the context
     * fields, if any. The category and the process are those of the fragment's session line.
     */
    fun record(
        category: LogCategory,
        processName: String,
        timestampMillis: Long,
        priority: Int,
        tag: String,
        message: String,
        context: Map<String, String>,
        zoneId: ZoneId,
    ): String = buildString(message.length + tag.length + 48) {
        append(timestamp(timestampMillis, zoneId))
        append(' ').append(priorityLetter(priority)).append('/').append(singleLine(tag)).append(": ")
        val lines = message.replace("\r\n", "\n").replace('\r', '\n').split('\n')
        append(lines[0])
        context.forEach { (key, value) -> append(' ').append(key(key)).append('=').append(field(value)) }
        for (i in 1 until lines.size) {
            append('\n').append(CONTINUATION).append(lines[i])
        }
        append('\n')
    }

    /**
     * The lines written after a category's records in an export: the policy in force, the size of
     * the fragments before export, and the export's metadata, one "# meta" line per key.
     */
    fun exportFooter(
        category: LogCategory,
        policy: LogPolicy,
        originalBytes: Long,
        includedFragments: List<String>,
        metadata: Map<String, String>,
    ): String = buildString {
        append("# export category=").append(category.name.lowercase())
        append(" file=").append(field(category.fileName))
        append(" enabled=").append(policy.enabled)
        append(" retention_days=").append(policy.retentionDays?.toString() ?: "unlimited")
        append(" max_bytes=").append(policy.maxBytes?.toString() ?: "unlimited")
        append(" original_bytes=").append(originalBytes)
        append(" fragments=").append(includedFragments.size)
        append('\n')
        metadata.forEach { (key, value) ->
            append("# meta ").append(key(key)).append('=').append(field(value)).append('\n')
        }
    }

    /**
     * Copies a fragment's records to [output] and hands each session line (without its line feed)
     * to [onSession] instead of copying it. A last line without a line feed is copied with one.
     */
    fun copyForExport(input: InputStream, output: OutputStream, onSession: (String) -> Unit) {
        val line = ByteArrayOutputStream()
        val prefix = SESSION_PREFIX.toByteArray(Charsets.UTF_8)

        fun flush(terminated: Boolean) {
            if (line.size() == 0 && !terminated) return
            val bytes = line.toByteArray()
            if (bytes.size >= prefix.size && (prefix.indices).all { bytes[it] == prefix[it] }) {
                onSession(String(bytes, Charsets.UTF_8))
            } else {
                output.write(bytes)
                output.write('\n'.code)
            }
            line.reset()
        }

        val buffer = ByteArray(8192)
        while (true) {
            val read = input.read(buffer)
            if (read < 0) break
            var start = 0
            for (i in 0 until read) {
                if (buffer[i] == '\n'.code.toByte()) {
                    line.write(buffer, start, i - start)
                    flush(true)
                    start = i + 1
                }
            }
            line.write(buffer, start, read - start)
        }
        flush(false)
    }

    private fun priorityLetter(priority: Int): String = when (priority) {
        2 -> "V"
        3 -> "D"
        4 -> "I"
        5 -> "W"
        6 -> "E"
        7 -> "A"
        else -> priority.toString()
    }

    private fun singleLine(value: String) = value.replace('\n', ' ').replace('\r', ' ')

    private fun key(key: String) = key.replace(Regex("[^A-Za-z0-9_.-]"), "_").ifEmpty { "field" }
}
