/*
 * Parses a pulse oximeter features value; the 16-bit mask at offset 0 decides which support masks
 * follow and at what offsets.
 */
package co.lorvodex.xlink.core.model.data

import codec.ByteDecoder

class HeartRatePLXFeatures(byteArray: ByteArray) {

    @JvmField val byteArray : ByteArray
    @JvmField val supportedFeatures : HeartRatePLXSupportedFeatures
    @JvmField val measurementStatusSupport: HeartRatePLXMeasurementStatusSupport?
    @JvmField val deviceAndSensorStatusSupport: HeartRatePLXDeviceAndSensorStatusSupport?

    init {
        this.byteArray = byteArray
        supportedFeatures = HeartRatePLXSupportedFeatures(
            ByteDecoder.readUint16(byteArray, 0))

        // When flagged, measurement status support follows at offset 2.
        measurementStatusSupport = if (supportedFeatures.measurementStatusSupport)
            HeartRatePLXMeasurementStatusSupport(ByteDecoder.readUint16(byteArray, 2))
        else null
        deviceAndSensorStatusSupport =
            if (supportedFeatures.deviceAndSensorStatusSupport)
                // Starts at 4 only if measurement status support fills bytes 2–3, otherwise at 2.
                HeartRatePLXDeviceAndSensorStatusSupport(
                    ByteDecoder.readUint32(byteArray, if (supportedFeatures.measurementStatusSupport) 4 else 2).toInt()
                )
            else null
    }
}
