/*
 * Top-level training profile holder, plus an extension that picks one update time in seconds.
 */
package im.xingzhe.model.json

/** 训练档案顶层结构 */
data class UserTrainingProfile(
    val training_profile: UserTrainingProfileData? = null,
    val modified: Long? = null
)

/**
 * 训练档案的更新时间（秒）：依次取 cycling.modified、training_profile.modified、modified，
 * 非正数返回 null，毫秒值换算为秒。
 */
fun UserTrainingProfile.effectiveModifiedSeconds(): Long? {
    val rawValue = training_profile?.cycling?.modified
        ?: training_profile?.modified
        ?: modified
    val seconds = rawValue?.takeIf { it > 0L } ?: return null
    /**
     * Values at or above 10^12 count as milliseconds, so 1_700_000_000_000 becomes 1_700_000_000.
     */
    return if (seconds >= 1_000_000_000_000L) seconds / 1000L else seconds
}
