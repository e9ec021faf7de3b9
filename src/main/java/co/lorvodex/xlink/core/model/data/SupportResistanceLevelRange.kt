package co.lorvodex.xlink.core.model.data

import codec.ByteDecoder

/**
 * Supported resistance level range, each value scaled by 1/10.
 *
 * @param value Byte Array
 */
class SupportResistanceLevelRange @JvmOverloads constructor(@JvmField val value: ByteArray) {
    /**
     * Needs at least 6 bytes: three 16-bit values at offsets 0, 2 and 4. Raw 55 gives 5.5.
     */
    @JvmField
    var minimumResistanceLevel: Double = (ByteDecoder.readInt16(value, 0) / 10.0)

    @JvmField
    var maximumResistanceLevel: Double = (ByteDecoder.readInt16(value, 2) / 10.0)

    @JvmField
    var minimumIncrement: Double = (ByteDecoder.readInt16(value, 4) / 10.0)

}
