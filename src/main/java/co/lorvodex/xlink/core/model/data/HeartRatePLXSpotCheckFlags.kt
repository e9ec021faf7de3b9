/*
 * Reads the five low bits of a spot-check measurement's first byte into presence flags, which
 * HeartRatePLXSpotCheckMeasurement checks to decide which optional fields to parse.
 */
package co.lorvodex.xlink.core.model.data

import kotlin.jvm.JvmField
import kotlin.jvm.JvmOverloads

data class HeartRatePLXSpotCheckFlags @JvmOverloads constructor(@JvmField val raw: Int) {
    @JvmField val timestampPresent: Boolean
    @JvmField val measurementStatusPresent: Boolean
    @JvmField val deviceAndSensorStatusPresent: Boolean
    @JvmField val pulseAmplitudeIndexFieldPresent: Boolean
    @JvmField val deviceClockSet: Boolean

    init {
        timestampPresent = raw.and(1) == 1
        measurementStatusPresent = raw.ushr(1).and(1) == 1
        deviceAndSensorStatusPresent = raw.ushr(2).and(1) == 1
        pulseAmplitudeIndexFieldPresent = raw.ushr(3).and(1) == 1
        // Gates no field; the parser only copies it out.
        deviceClockSet = raw.ushr(4).and(1) == 1
    }
}
