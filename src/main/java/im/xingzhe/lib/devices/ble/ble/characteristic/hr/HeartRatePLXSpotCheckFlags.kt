/*
 * Decodes the first byte of a spot-check measurement. Bits 0 to 3 decide which optional fields
 * follow, and bit 4 is passed through unchanged.
 */
package im.xingzhe.lib.devices.ble.ble.characteristic.hr

import im.xingzhe.lib.kt.bit2Int

data class HeartRatePLXSpotCheckFlags(val raw:Int) {
    val timestampPresent:Boolean = raw.bit2Int(0) == 1
    val measurementStatusPresent:Boolean = raw.bit2Int(1) == 1
    val deviceAndSensorStatusPresent:Boolean = raw.bit2Int(2) == 1
    val pulseAmplitudeIndexFieldPresent:Boolean = raw.bit2Int(3) == 1
    val deviceClockSet:Boolean = raw.bit2Int(4) == 1
}
