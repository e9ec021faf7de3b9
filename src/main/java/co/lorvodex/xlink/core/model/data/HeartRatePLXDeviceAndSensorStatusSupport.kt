/*
 * Turns each of the low 16 bits of a raw device and sensor status support mask into a boolean,
 * computed once at construction; bits above 15 are ignored.
 */
package co.lorvodex.xlink.core.model.data

data class HeartRatePLXDeviceAndSensorStatusSupport(
    @JvmField val raw: Int
) {
    /**
     * Bit 0. For example, raw 0x8001 sets only this flag and sensorDisconnected.
     */
    @JvmField val extendedDisplayUpdateOngoing = ((raw shr 0) and 1) == 1
    @JvmField val equipmentMalfunctionDetected = ((raw shr 1) and 1) == 1
    @JvmField val signalProcessingIrregularityDetected = ((raw shr 2) and 1) == 1
    @JvmField val inadequateSignalDetected = ((raw shr 3) and 1) == 1
    @JvmField val poorSignalDetected = ((raw shr 4) and 1) == 1
    @JvmField val lowPerfusionDetected = ((raw shr 5) and 1) == 1
    @JvmField val erraticSignalDetected = ((raw shr 6) and 1) == 1
    @JvmField val nonpulsatileSignalDetected = ((raw shr 7) and 1) == 1
    @JvmField val questionablePulseDetected = ((raw shr 8) and 1) == 1
    @JvmField val signalAnalysisOngoing = ((raw shr 9) and 1) == 1

    /**
     * Bits 10 through 15 follow the same pattern up to the top of a 16-bit field.
     */
    @JvmField val sensorInterferenceDetected = ((raw shr 10) and 1) == 1
    @JvmField val sensorUnconnectedToUser = ((raw shr 11) and 1) == 1
    @JvmField val unknownSensorConnected = ((raw shr 12) and 1) == 1
    @JvmField val sensorDisplaced = ((raw shr 13) and 1) == 1
    @JvmField val sensorMalfunctioning = ((raw shr 14) and 1) == 1
    @JvmField val sensorDisconnected = ((raw shr 15) and 1) == 1
}
