/*
 * Groups a device's profile settings; it counts as initialized only when its user is fully set up.
 */
package im.xingzhe.lib.devices.sgsettingentity.userprofile

/**
 * 个人资料设定对象
 */
data class UserProfileSettings (
        var device_model: String?,
        var sn: String?,
        var updated_at: Long?,
        var user: User?,
        var user_profile: UserProfile?,
        var version: String?
) {
    /**
     * 是否已完成初始化
     */
    fun isInit() : Boolean {
        // user_profile is not checked; a null user gives false.
        user?.let {
            return it.isSetUp()
        }

        return false
    }

}
