/*
 * Mutable holder for a user's platform, uid and user_name, each nullable.
 */
package im.xingzhe.lib.devices.sgsettingentity.lordevio

data class User(
        var platform: String?,
        var uid: Int?,
        var user_name: String?
)
