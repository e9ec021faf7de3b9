/*
 * One map entry with its file name, size, url and version, all nullable.
 */
package im.xingzhe.lib.devices.sgsettingentity.maplist

data class Map(
    var file_name: String?,
    var mid: String?,
    var name: String?,
    var size: Int?,
    var update_at: Int?,
    var update_time: Int?,
    var url: String?,
    var version: String?
)
