/*
 * Holds a user's identity as three nullable, mutable fields compared by value.
 */
package im.xingzhe.lib.devices.sgsettingentity.setting

data class User(
    var platform: String?,
    var uid: Int?,
    var user_name: String?
)
