/*
 * Turns an integer into eleven boolean flags, one per bit from 5 through 15, each worked out once
 * at construction by an unsigned shift and a one-bit mask. Bits 0 to 4 and anything above bit 15
 * are ignored.
 */
package co.lorvodex.xlink.core.model.data

import kotlin.jvm.JvmField
import kotlin.jvm.JvmOverloads

data class HeartRatePLXMeasurementStatusSupport @JvmOverloads constructor(@JvmField val raw:Int){
    @JvmField val measurementOngoing =raw.ushr(5).and(1)==1
    @JvmField val earlyEstimatedData = raw.ushr(6).and(1)==1
    @JvmField val validatedData = raw.ushr(7).and(1)==1
    @JvmField val fullyQualifiedData = raw.ushr(8).and(1)==1
    @JvmField val dataFromMeasurementStorage = raw.ushr(9).and(1)==1
    @JvmField val dataForDemonstration = raw.ushr(10).and(1)==1
    @JvmField val dataForTesting = raw.ushr(11).and(1)==1
    @JvmField val calibrationOngoing = raw.ushr(12).and(1)==1
    @JvmField val measurementUnavailable = raw.ushr(13).and(1)==1
    @JvmField val questionableMeasurementDetected = raw.ushr(14).and(1)==1
    @JvmField val invalidMeasurementDetected = raw.ushr(15).and(1)==1
}
