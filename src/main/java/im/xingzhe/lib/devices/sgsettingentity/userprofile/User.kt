/*
 * Holds a user's platform, id and name, and checks that all three are filled in.
 */
package im.xingzhe.lib.devices.sgsettingentity.userprofile

/**
 * 用户信息：登录平台、用户 id 和用户名
 */
data class User(
        var platform: String?,
        var uid: Long?,
        var user_name: String?
        ) {

    /**
     * 返回大致的参数加载结果
     */
    fun isSetUp() : Boolean {
        // A null uid counts as 0, so it fails.
        return this.platform?.isNotEmpty() ?: false
                && this.uid ?: 0L > 0L
                && this.user_name?.isNotEmpty() ?: false
    }

}
