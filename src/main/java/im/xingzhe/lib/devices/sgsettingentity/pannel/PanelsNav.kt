/*
 * Holds a device's panel pages, page count, serial, model, version and update time.
 */
package im.xingzhe.lib.devices.sgsettingentity.pannel

data class PanelsNav(
    var device_model: String?,
    var pages_count: Int?,
    var pages: MutableList<Panel>?,
    var sn: String?,
    var update_at: Int?,
    var version: String?,
)
