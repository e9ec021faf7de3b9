/*
 * Decodes a PLX supported-features value into eight booleans for bit indexes 0 through 7, each
 * true only when bit2Int returns 1. Any higher bits stay in raw.
 */
package im.xingzhe.lib.devices.ble.ble.characteristic.hr

import im.xingzhe.lib.kt.bit2Int

/**
 * Equality and printing use raw alone.
 */
data class HeartRatePLXSupportedFeatures(val raw:Int) {
    val measurementStatusSupport:Boolean = raw.bit2Int(0) == 1
    val deviceAndSensorStatusSupport:Boolean = raw.bit2Int(1) == 1
    val measurementStorageForSpotCheckMeasurementsIsSupported:Boolean = raw.bit2Int(2) == 1
    val timestampForSpotCheckMeasurementsIsSupported:Boolean = raw.bit2Int(3) == 1
    val spO2PRFastMetricIsSupported:Boolean = raw.bit2Int(4) == 1
    val spO2PRSlowMetricIsSupported:Boolean = raw.bit2Int(5) == 1
    val pulseAmplitudeIndexFieldIsSupported:Boolean = raw.bit2Int(6) == 1
    val multipleBondsSupported:Boolean = raw.bit2Int(7) == 1
}
