/*
 * Identifies a user by platform, numeric id and user name.
 */
package im.xingzhe.lib.devices.sgsettingentity.pannel

data class User(
    var platform: String?,
    var uid: Int?,
    var user_name: String?,
)
