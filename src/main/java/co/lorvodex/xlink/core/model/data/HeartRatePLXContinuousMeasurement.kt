/*
 * Decodes a pulse oximeter continuous measurement in the constructor by reading one
 * ByteArrayReader from start to end. Flags in the first byte decide which optional fields follow.
 * Every read moves the shared reader position, so the reads must keep this order.
 */
package co.lorvodex.xlink.core.model.data

import codec.ByteDecoder
import app.ble2.ByteArrayReader

class HeartRatePLXContinuousMeasurement(byteArray: ByteArray) {

    @JvmField val byteArray = byteArray
    @JvmField val helper = ByteArrayReader(byteArray)

    @JvmField val falgs: HeartRatePLXContinuousMeasurementFlags
    @JvmField val spO2: Float
    @JvmField val pulseRate: Float
    @JvmField val spO2_fast: Float?
    @JvmField val pulseRate_fast: Float?
    @JvmField val spO2_slow: Float?
    @JvmField val pulseRate_slow: Float?
    @JvmField val measurementStatus: HeartRatePLXSpotCheckMeasurementStatus?
    @JvmField val deviceAndSensorStatus: HeartRatePLXSpotCheckDeviceAndSensorStatus?
    @JvmField val pulseAmplitudeIndex: Float?

    init {
        // The flag byte must be read first. For example, 0x05 sets bits 0 and 2, so the fast pair
        // and the measurement status are read, while the slow pair, device status and amplitude
        // index stay null.
        falgs = HeartRatePLXContinuousMeasurementFlags(helper.readUint8())
        spO2 = helper.readSfloat()
        pulseRate = helper.readSfloat()
        spO2_fast = if (falgs.spO2PRFast) helper.readSfloat() else null
        pulseRate_fast = if (falgs.spO2PRFast) helper.readSfloat() else null
        spO2_slow = if (falgs.spO2PRSlow) helper.readSfloat() else null
        pulseRate_slow = if (falgs.spO2PRSlow) helper.readSfloat() else null
        measurementStatus = if (falgs.measurementStatus)
            HeartRatePLXSpotCheckMeasurementStatus(helper.readUint16()) 
            else null
        // 24-bit status read straight from the buffer; the reader position is advanced by hand
        deviceAndSensorStatus =
            if (falgs.deviceAndSensorStatus)
                // If the reader has no data left, the status becomes 0 and the position does not
                // move. Otherwise the three bytes at the current position are decoded.
                HeartRatePLXSpotCheckDeviceAndSensorStatus(
                    (if (helper.hasData()) ByteDecoder.readUInt24(helper.data!!, helper.position).toLong()
                        .also { helper.position += 3 } else 0L).toInt())
            else null

        pulseAmplitudeIndex = if (falgs.pulseAmplitudeIndex) helper.readSfloat() else null
    }
}
