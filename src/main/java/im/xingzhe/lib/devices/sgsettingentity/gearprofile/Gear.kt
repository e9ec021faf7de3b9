/*
 * Mutable record of one gear item; every field is nullable, so any of them may be absent.
 */
package im.xingzhe.lib.devices.sgsettingentity.gearprofile

data class Gear(
    var activated: Boolean?,
    var gid: Int?,
    var manufacturer: String?,
    var model: String?,
    var name: String?,
    var type: String?,
    var weight: Int?,
    var wheel_size: Int?,
    var brand: String?
)
