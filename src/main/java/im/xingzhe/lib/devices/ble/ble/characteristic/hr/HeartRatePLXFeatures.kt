package im.xingzhe.lib.devices.ble.ble.characteristic.hr

import im.xingzhe.lib.kt.readUInt16LE
import im.xingzhe.lib.kt.readUInt24LE

/**
 * PLX Features: supported features, followed by the optional measurement status
 * support and device and sensor status support fields.
 */
class HeartRatePLXFeatures(
    byteArray: ByteArray
) {

    /**
     * Bytes 0-1 hold the supported-features flags, which decide which optional fields follow.
     */
    val supportedFeatures = HeartRatePLXSupportedFeatures(byteArray.readUInt16LE())

    /**
     * Measurement Status Field Bits
     */
    val measurementStatusSupport = supportedFeatures.run {
        when {
            measurementStatusSupport && byteArray.size >= 4 -> {
                HeartRatePLXMeasurementStatusSupport(byteArray.readUInt16LE(2))
            }
            else -> null
        }
    }

    /**
     * Device and Sensor Status Field Bits
     */
    val deviceAndSensorStatusSupport = supportedFeatures.run {
        when {
            deviceAndSensorStatusSupport -> {
                // Offset is 4 when measurement status fills bytes 2-3, else 2, so the 3-byte field
                // needs 7 or 5 bytes.
                val size = if (measurementStatusSupport) 4 else 2
                when {
                    byteArray.size >= size + 3 -> {
                        HeartRatePLXDeviceAndSensorStatusSupport(byteArray.readUInt24LE(size).toInt())
                    }
                    else -> null
                }
            }
            else -> null
        }
    }
}
