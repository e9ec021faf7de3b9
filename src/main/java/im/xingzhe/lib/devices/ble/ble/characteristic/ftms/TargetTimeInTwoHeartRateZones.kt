package im.xingzhe.lib.devices.ble.ble.characteristic.ftms

/**
 * Time in two Heart Rate Zones
 */
data class TargetTimeInTwoHeartRateZones(
    val targetedTimeInFatBurnZone: Int,
    val targetedTimeInFitnessZone: Int
)
