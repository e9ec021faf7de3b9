/*
 * Decodes the device and sensor status word of a spot-check measurement into sixteen booleans, one
 * for each bit index from 0 to 15, each true only when bit2Int on raw returns 1.
 */
package im.xingzhe.lib.devices.ble.ble.characteristic.hr

import im.xingzhe.lib.kt.bit2Int

/**
 * As a data class, its equality and toString use only raw. Bits above 15 of the 24-bit value stay
 * in raw without a named property.
 */
data class HeartRatePLXSpotCheckDeviceAndSensorStatus(val raw:Int) {
    val extendedDisplayUpdateOngoing:Boolean = raw.bit2Int(0) == 1
    val equipmentMalfunctionDetected:Boolean = raw.bit2Int(1) == 1
    val signalProcessingIrregularityDetected:Boolean = raw.bit2Int(2) == 1
    val inadequateSignalDetected:Boolean = raw.bit2Int(3) == 1
    val poorSignalDetected:Boolean = raw.bit2Int(4) == 1
    val lowPerfusionDetected:Boolean = raw.bit2Int(5) == 1
    val erraticSignalDetected:Boolean = raw.bit2Int(6) == 1
    val nonPulsatileSignalDetected:Boolean = raw.bit2Int(7) == 1
    val questionablePulseDetected:Boolean = raw.bit2Int(8) == 1
    val signalAnalysisOngoing:Boolean = raw.bit2Int(9) == 1
    val sensorInterferenceDetected:Boolean = raw.bit2Int(10) == 1
    val sensorUnconnectedToUser:Boolean = raw.bit2Int(11) == 1
    val unknownSensorConnected:Boolean = raw.bit2Int(12) == 1
    val sensorDisplaced:Boolean = raw.bit2Int(13) == 1
    val sensorMalfunctioning:Boolean = raw.bit2Int(14) == 1
    val sensorDisconnected:Boolean = raw.bit2Int(15) == 1
}
