/*
 * Decodes a supported-features integer into eight flags, one per bit from 0 through 7, assigned in
 * the init block. Higher bits are ignored, and since only raw is in the primary constructor,
 * equality rests on raw.
 */
package co.lorvodex.xlink.core.model.data

import kotlin.jvm.JvmField
import kotlin.jvm.JvmOverloads

data class HeartRatePLXSupportedFeatures @JvmOverloads constructor(@JvmField val raw: Int) {
    @JvmField val measurementStatusSupport: Boolean
    @JvmField val deviceAndSensorStatusSupport: Boolean
    @JvmField val measurementStorageForSpotCheckMeasurementsIsSupported: Boolean
    @JvmField val timestampForSpotCheckMeasurementsIsSupported: Boolean
    @JvmField val spO2PRFastMetricIsSupported: Boolean
    @JvmField val spO2PRSlowMetricIsSupported: Boolean
    @JvmField val pulseAmplitudeIndexFieldIsSupported: Boolean
    @JvmField val multipleBondsSupported: Boolean

    init {
        // For example, raw 0x05 sets measurementStatusSupport and
        // measurementStorageForSpotCheckMeasurementsIsSupported and nothing else.
        measurementStatusSupport = raw.and(1) == 1
        deviceAndSensorStatusSupport = raw.ushr(1).and(1) == 1
        measurementStorageForSpotCheckMeasurementsIsSupported = raw.ushr(2).and(1) == 1
        timestampForSpotCheckMeasurementsIsSupported = raw.ushr(3).and(1) == 1
        spO2PRFastMetricIsSupported = raw.ushr(4).and(1) == 1
        spO2PRSlowMetricIsSupported = raw.ushr(5).and(1) == 1
        pulseAmplitudeIndexFieldIsSupported = raw.ushr(6).and(1) == 1
        multipleBondsSupported = raw.ushr(7).and(1) == 1
    }
}
