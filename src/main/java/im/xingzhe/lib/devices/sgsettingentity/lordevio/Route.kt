/*
 * Describes a route with download links, metadata and a selection flag; deleting it targets a file
 * named from its rid.
 */
package im.xingzhe.lib.devices.sgsettingentity.lordevio

import im.xingzhe.lib.devices.sgsettingentity.IDeletable

data class Route(
    var bin_url: String?,
    var gpx_url: String?,
    var json_url: String?,
    var name: String?,
    var rid: String?,
    var size: Int?,
    var type: String?,
    var update_at: Int?,
    var version: String?,
    var checked: Boolean = false, // 用于判断该路书是否被选中
    var source: Int = 1,     // 路书来源
    var gain: Int = 0,
) : IDeletable {
    /**
     * For rid "42" this returns "42.ro".
     */
    override fun getFileNameForDelete(): String {
        return "$rid.ro"
    }
}
