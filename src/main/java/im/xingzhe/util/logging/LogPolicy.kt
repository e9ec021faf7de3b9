package im.xingzhe.util.logging

/** Storage policy for logs. */
data class LogPolicy(
    val enabled: Boolean = true,
    /** Null means no age limit. */
    val retentionDays: Int? = 30,
    /** Null means no size limit. */
    val maxBytes: Long? = 50L * 1024L * 1024L,
) {
    /**
     * Zero or negative limits are rejected; use null for unlimited.
     */
    init {
        require(retentionDays == null || retentionDays > 0) {
            "Retention must be positive or unlimited"
        }
        require(maxBytes == null || maxBytes > 0L) {
            "Size limit must be positive or unlimited"
        }
    }
}
