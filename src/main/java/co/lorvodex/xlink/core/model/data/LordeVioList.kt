/*
 * Holds one list payload: device model, serial number, user, version, update time and nullable
 * routes.
 */
package co.lorvodex.xlink.core.model.data

data class LordeVioList(
    @JvmField
    var device_model: String?,
    @JvmField
    var routes: List<Route>?,
    @JvmField
    var sn: String?,
    @JvmField
    var updated_at: Int?,
    @JvmField
    var user: User?,
    @JvmField
    var version: String?,
)
