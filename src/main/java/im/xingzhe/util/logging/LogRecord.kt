package im.xingzhe.util.logging

/**
 * A single captured log entry.
 */
internal data class LogRecord(
    val level: Int,
    val tag: String,
    val message: String,
    val timestamp: Long,
    val context: Map<String, String>,
)
