package im.xingzhe.util.logging

/**
 * A single captured log entry.
 */
internal data class LogRecord(
    /** android.util.Log's priority (Log.DEBUG ...). */
    val priority: Int,
    val tag: String,
    val message: String,
    val timestampMillis: Long,
    val context: Map<String, String>,
)
