/*
 * Identifies the owning user by platform, numeric id and name; every field is nullable.
 */
package im.xingzhe.lib.devices.sgsettingentity.gearprofile

data class User(
    var platform: String?,
    var uid: Int?,
    var user_name: String?
)
