/*
 * Splits an integer into sixteen boolean device and sensor flags, one for each bit from 0 through
 * 15, all assigned in the init block from raw. Higher bits are ignored, so when the spot-check
 * parser passes in a 24-bit value, only its lower 16 bits count.
 */
package co.lorvodex.xlink.core.model.data

import kotlin.jvm.JvmField
import kotlin.jvm.JvmOverloads

/**
 * Only raw is in the primary constructor, so the generated equals, hashCode and toString use raw
 * alone, and the flags follow from it.
 */
data class HeartRatePLXSpotCheckDeviceAndSensorStatus @JvmOverloads constructor(@JvmField val raw: Int) {
    @JvmField val extendedDisplayUpdateOngoing: Boolean
    @JvmField val equipmentMalfunctionDetected: Boolean
    @JvmField val signalProcessingIrregularityDetected: Boolean
    @JvmField val inadequateSignalDetected: Boolean
    @JvmField val poorSignalDetected: Boolean
    @JvmField val lowPerfusionDetected: Boolean
    @JvmField val erraticSignalDetected: Boolean
    @JvmField val nonPulsatileSignalDetected: Boolean
    @JvmField val questionablePulseDetected: Boolean
    @JvmField val signalAnalysisOngoing: Boolean
    @JvmField val sensorInterferenceDetected: Boolean
    @JvmField val sensorUnconnectedToUser: Boolean
    @JvmField val unknownSensorConnected: Boolean
    @JvmField val sensorDisplaced: Boolean
    @JvmField val sensorMalfunctioning: Boolean
    @JvmField val sensorDisconnected: Boolean

    init {
        // Bit 0 is tested directly. For example, raw 0x8001 sets extendedDisplayUpdateOngoing and
        // sensorDisconnected and leaves the rest false.
        extendedDisplayUpdateOngoing = raw.and(1) == 1
        equipmentMalfunctionDetected = raw.ushr(1).and(1) == 1
        signalProcessingIrregularityDetected = raw.ushr(2).and(1) == 1
        inadequateSignalDetected = raw.ushr(3).and(1) == 1
        poorSignalDetected = raw.ushr(4).and(1) == 1
        lowPerfusionDetected = raw.ushr(5).and(1) == 1
        erraticSignalDetected = raw.ushr(6).and(1) == 1
        nonPulsatileSignalDetected = raw.ushr(7).and(1) == 1
        questionablePulseDetected = raw.ushr(8).and(1) == 1
        signalAnalysisOngoing = raw.ushr(9).and(1) == 1
        sensorInterferenceDetected = raw.ushr(10).and(1) == 1
        sensorUnconnectedToUser = raw.ushr(11).and(1) == 1
        unknownSensorConnected = raw.ushr(12).and(1) == 1
        sensorDisplaced = raw.ushr(13).and(1) == 1
        sensorMalfunctioning = raw.ushr(14).and(1) == 1
        sensorDisconnected = raw.ushr(15).and(1) == 1
    }
}
