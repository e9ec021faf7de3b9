/*
 * Decodes the 16-bit measurement status of a spot-check value into booleans for bit indexes 5
 * through 15. Bits 0 to 4 are not mapped and remain only in raw.
 */
package im.xingzhe.lib.devices.ble.ble.characteristic.hr

import im.xingzhe.lib.kt.bit2Int

/**
 * Built only when the flags show that a status field is present.
 */
data class HeartRatePLXSpotCheckMeasurementStatus(val raw:Int) {
    val measurementOngoing:Boolean = raw.bit2Int(5) == 1
    val earlyEstimatedData:Boolean = raw.bit2Int(6) == 1
    val validatedData:Boolean = raw.bit2Int(7) == 1
    val fullyQualifiedData:Boolean = raw.bit2Int(8) == 1
    val dataFromMeasurementStorage:Boolean = raw.bit2Int(9) == 1
    val dataForDemonstration:Boolean = raw.bit2Int(10) == 1
    val dataForTesting:Boolean = raw.bit2Int(11) == 1
    val calibrationOngoing:Boolean = raw.bit2Int(12) == 1
    val measurementUnavailable:Boolean = raw.bit2Int(13) == 1
    val questionableMeasurementDetected:Boolean = raw.bit2Int(14) == 1
    val invalidMeasurementDetected:Boolean = raw.bit2Int(15) == 1
}
