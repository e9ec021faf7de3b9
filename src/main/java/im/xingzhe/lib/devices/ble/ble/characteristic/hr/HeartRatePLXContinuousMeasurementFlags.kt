package im.xingzhe.lib.devices.ble.ble.characteristic.hr

import im.xingzhe.lib.kt.bit2Int

/**
 * Only bits 0–4 are decoded. Higher bits stay in raw and still count in equality.
 */
data class HeartRatePLXContinuousMeasurementFlags(
    val raw: Int
) {
    // Each bit tells whether the matching optional field follows in the measurement
    //bit0	SpO2 & PR-fast
    val spO2PRFast = bit2Int(raw, 0) == 1
    //bit1	SpO2 & PR-slow
    val spO2PRSlow = bit2Int(raw, 1) == 1
    //bit2	Measurement status
    val measurementStatus = bit2Int(raw, 2) == 1
    //bit3	Device and Sensor Status
    val deviceAndSensorStatus = bit2Int(raw, 3) == 1
    //bit4	Pulse Amplitude Index
    val pulseAmplitudeIndex = bit2Int(raw, 4) == 1
}
