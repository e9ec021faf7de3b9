/*
 * Holds a user's platform, numeric id and name, each possibly null.
 */
package im.xingzhe.lib.devices.sgsettingentity.workout

data class User(
        var platform: String?,
        var uid: Int?,
        var user_name: String?) {

}
