/*
 * Groups a device's gear list with its owner, serial number and version, all nullable.
 */
package im.xingzhe.lib.devices.sgsettingentity.gearprofile

data class GearProfileSettings(
    var device_model: String?,
    var updated_at: Long?,
    var gears: List<Gear>?,
    var sn: String?,
    var user: User?,
    var version: String?
)
