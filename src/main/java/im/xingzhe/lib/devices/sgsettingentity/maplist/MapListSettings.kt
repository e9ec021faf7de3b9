/*
 * The map list record, holding the map entries, the owning user and version fields.
 */
package im.xingzhe.lib.devices.sgsettingentity.maplist

data class MapListSettings(
    var device_model: String?,
    var maps: List<Map>?,
    var sn: String?,
    var updated_at: Int?,
    var user: User?,
    var version: String?
)
