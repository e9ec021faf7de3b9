package im.xingzhe.util.logging

/**
 * Counts of failed log writes per category, kept across process restarts through the string map
 * that [snapshot] gives (XLogManager stores it in shared preferences and adds it to every export).
 *
 * A busy failure is a record dropped because the write queue was full, or a record of a batch that
 * did not reach the disk; any other failure (a full disk, an unreadable directory) is counted as an
 * error. Callers synchronise on the instance.
 */
internal class LogWriteHealth(stored: Map<String, String> = emptyMap()) {

    private val busy = LongArray(LogCategory.entries.size)
    private val errors = LongArray(LogCategory.entries.size)
    private val lastFailureAt = LongArray(LogCategory.entries.size)

    init {
        // Values that are not non-negative numbers, and keys of categories that no longer exist,
        // are ignored.
        LogCategory.entries.forEach { category ->
            val i = category.ordinal
            busy[i] = stored[key(category, BUSY)].toCount()
            errors[i] = stored[key(category, ERRORS)].toCount()
            lastFailureAt[i] = stored[key(category, LAST_AT)].toCount()
        }
    }

    fun failure(category: LogCategory, busy: Boolean, nowMillis: Long = System.currentTimeMillis()) {
        val i = category.ordinal
        if (busy) {
            this.busy[i] = saturatingIncrement(this.busy[i])
        } else {
            errors[i] = saturatingIncrement(errors[i])
        }
        lastFailureAt[i] = nowMillis
    }

    fun busyCount(category: LogCategory): Long = busy[category.ordinal]

    fun errorCount(category: LogCategory): Long = errors[category.ordinal]

    /** Every category's counters, also those at zero, as strings in category order. */
    fun snapshot(): Map<String, String> {
        val result = LinkedHashMap<String, String>()
        LogCategory.entries.forEach { category ->
            val i = category.ordinal
            result[key(category, BUSY)] = busy[i].toString()
            result[key(category, ERRORS)] = errors[i].toString()
            result[key(category, LAST_AT)] = lastFailureAt[i].toString()
        }
        return result
    }

    private fun String?.toCount(): Long = this?.toLongOrNull()?.takeIf { it >= 0L } ?: 0L

    private fun saturatingIncrement(value: Long) = if (value == Long.MAX_VALUE) value else value + 1

    companion object {
        private const val BUSY = "busy_dropped"
        private const val ERRORS = "write_errors"
        private const val LAST_AT = "last_failure_at"

        /** For example "log_health.sync.busy_dropped". */
        fun key(category: LogCategory, name: String) =
            "log_health.${category.name.lowercase()}.$name"
    }
}
