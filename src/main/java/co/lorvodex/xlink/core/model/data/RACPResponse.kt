/*
 * Holds an RACP response and parses one from raw bytes, reading the op code and the operator from
 * the first two bytes.
 */
package co.lorvodex.xlink.core.model.data

import kotlin.jvm.JvmField
import kotlin.jvm.JvmOverloads

@ExperimentalUnsignedTypes
data class RACPResponse @JvmOverloads constructor(
    @JvmField val opCode: RACPOPCodeField,
    @JvmField val operator: RACPOperatorField = RACPOperatorField.Null,
    @JvmField val operand: ByteArray? = null
) {
    /**
     * raw needs at least two bytes or raw[1] throws, and exactly two bytes leaves operand null
     * rather than empty.
     */
    fun fromByteArray(raw: ByteArray) =
        RACPResponse(
            RACPOPCodeField.from(raw[0]),
            RACPOperatorField.from(raw[1]),
            if (raw.size > 2) raw.sliceArray(2 until raw.size) else null
        )
}
