/*
 * Bundles a device's user, profile and training settings with a version and update time. Setup
 * counts only when the user passes isSetUp.
 */
package co.lorvodex.xlink.core.model.data

data class UserProfileSetting(
    @JvmField var device_model: String?,
    @JvmField var user: User?,
    @JvmField var user_profile: UserProfile?,
    @JvmField var version: String?,
    @JvmField var training_profile: TrainingProfile?,
    @JvmField var sn: String?,
    @JvmField var updated_at: Long? // 时间戳
) {
    fun isUserSetUp(): Boolean = user != null && user!!.isSetUp()
}
