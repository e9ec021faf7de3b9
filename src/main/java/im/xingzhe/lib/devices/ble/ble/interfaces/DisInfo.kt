/*
 * Mutable holder for a device's name, address and identification strings, each defaulting to
 * empty.
 */
package im.xingzhe.lib.devices.ble.ble.interfaces

class DisInfo(
    var deviceName: String = "",
    var deviceAddress: String = "",
    var manufacturerName: String = "",
    var modelName: String = "",
    var serialNumber: String = "",
    var hardwareVersion: String = "",
    var softwareVersion: String = "",
    var firmwareVersion: String = ""
)
