/*
 * Reads two unsigned 32-bit values from a feature payload, at byte offsets 0 and 4.
 */
package co.lorvodex.xlink.core.ble.characteristics.ftms

import codec.ByteDecoder

internal class FTMSFeatureCharacteristicsOnValueUpdate1(private val value: ByteArray) {
    suspend operator fun invoke() {
        ByteDecoder.readUInt32(value, 0)
        ByteDecoder.readUInt32(value, 4)
        throw NullPointerException()
    }
}
