/*
 * Mutable holder for record, step and mode codes plus alert settings, all nullable.
 */
package im.xingzhe.lib.devices.sprint.utils

data class X2pHRDeviceState(
    var recordState: Int?,
    var stepState: Int?,
    var recordMode: Int?,
    var alertState: Boolean?,
    var alertMaxHr: Int?
)
