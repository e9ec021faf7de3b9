package im.xingzhe.lib.devices.ble.ble.characteristic.ftms

/**
 * Time in three Heart Rate Zones
 */
data class TargetTimeInThreeHeartRateZones(
    val targetedTimeInLightZone: Int,
    val targetedTimeInModerateZone: Int,
    val targetedTimeInHardZone: Int
)
