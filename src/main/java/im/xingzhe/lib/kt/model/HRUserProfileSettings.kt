package im.xingzhe.lib.kt.model

/**
 * 档案设置
 */
data class HRUserProfileSettings(var device_model: String?,
                               var sn: String?,
                               var updated_at: Long?,
                               var user_profile: HRUserProfile?,
                               var version: String?)
