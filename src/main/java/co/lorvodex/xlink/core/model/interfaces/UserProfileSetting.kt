/*
 * Bundles a device's profile settings with its user; isInit returns false when user is null.
 */
package co.lorvodex.xlink.core.model.interfaces

import co.lorvodex.xlink.core.model.data.User

data class UserProfileSetting(
    var device_model: String?,
    var sn: String?,
    var updated_at: Long?,
    var user: User?,
    var user_profile: UserProfile?,
    var version: String?
) {
    fun isInit() = user?.isSetUp() ?: false
}
