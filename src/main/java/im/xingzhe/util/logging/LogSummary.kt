package im.xingzhe.util.logging

/** Current approximate disk footprint by fixed category and active storage policy. */
data class LogSummary(
    val category: LogCategory,
    val policy: LogPolicy,
    val bytes: Long,
    val error: String? = null,
)
