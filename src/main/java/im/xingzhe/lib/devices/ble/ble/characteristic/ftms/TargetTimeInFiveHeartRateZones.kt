package im.xingzhe.lib.devices.ble.ble.characteristic.ftms

/**
 * Time in five Heart Rate Zones
 */
data class TargetTimeInFiveHeartRateZones(
    val targetedTimeInVeryLightZone: Int,
    val targetedTimeInLightZone: Int,
    val targetedTimeInModerateZone: Int,
    val targetedTimeInHardZone: Int,
    val targetedTimeInMaximumZone: Int,
)
