/*
 * Mutable holder pairing a nullable route list with device_model, sn, version, updated_at and
 * user.
 */
package im.xingzhe.lib.devices.sgsettingentity.lordevio

data class Routebooks(
        var device_model: String?,
        var routes: List<Route>?,
        var sn: String?,
        var updated_at: Int?,
        var user: User?,
        var version: String?
)
