/*
 * Decodes the 16-bit status of a spot-check measurement into eleven flags, one per bit from 5
 * through 15, set in the init block. Bits 0 to 4 map to no field.
 */
package co.lorvodex.xlink.core.model.data

import kotlin.jvm.JvmField
import kotlin.jvm.JvmOverloads

/**
 * Equality, hashing and toString come from raw alone, since it is the only primary-constructor
 * property.
 */
data class HeartRatePLXSpotCheckMeasurementStatus @JvmOverloads constructor(@JvmField val raw: Int) {
    @JvmField val measurementOngoing: Boolean
    @JvmField val earlyEstimatedData: Boolean
    @JvmField val validatedData: Boolean
    @JvmField val fullyQualifiedData: Boolean
    @JvmField val dataFromMeasurementStorage: Boolean
    @JvmField val dataForDemonstration: Boolean
    @JvmField val dataForTesting: Boolean
    @JvmField val calibrationOngoing: Boolean
    @JvmField val measurementUnavailable: Boolean
    @JvmField val questionableMeasurementDetected: Boolean
    @JvmField val invalidMeasurementDetected: Boolean

    init {
        // For example, raw 0x0060 sets measurementOngoing and earlyEstimatedData and leaves the
        // other nine false.
        measurementOngoing = raw.ushr(5).and(1) == 1
        earlyEstimatedData = raw.ushr(6).and(1) == 1
        validatedData = raw.ushr(7).and(1) == 1
        fullyQualifiedData = raw.ushr(8).and(1) == 1
        dataFromMeasurementStorage = raw.ushr(9).and(1) == 1
        dataForDemonstration = raw.ushr(10).and(1) == 1
        dataForTesting = raw.ushr(11).and(1) == 1
        calibrationOngoing = raw.ushr(12).and(1) == 1
        measurementUnavailable = raw.ushr(13).and(1) == 1
        questionableMeasurementDetected = raw.ushr(14).and(1) == 1
        invalidMeasurementDetected = raw.ushr(15).and(1) == 1
    }
}
