/*
 * Describes a user by platform, integer uid and name, each nullable and reassignable.
 */
package im.xingzhe.lib.devices.sgsettingentity.notification

data class User(
    var platform: String?,
    var uid: Int?,
    var user_name: String?
)
