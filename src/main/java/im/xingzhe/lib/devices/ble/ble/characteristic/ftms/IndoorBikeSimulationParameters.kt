/*
 * Holds wind speed, grade, crr and crw as mutable Doubles that MachineStatus has already scaled.
 */
package im.xingzhe.lib.devices.ble.ble.characteristic.ftms

data class IndoorBikeSimulationParameters(
    var windSpeed: Double,
    var grade: Double,
    var crr: Double,
    var crw: Double
)
