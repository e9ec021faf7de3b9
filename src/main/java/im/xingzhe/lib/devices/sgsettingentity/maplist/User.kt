/*
 * The user a map list belongs to; every field is nullable.
 */
package im.xingzhe.lib.devices.sgsettingentity.maplist

data class User(
    var platform: String?,
    var uid: Int?,
    var user_name: String?
)
