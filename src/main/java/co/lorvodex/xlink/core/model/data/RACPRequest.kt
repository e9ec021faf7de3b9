/*
 * Serializes an RACP command into bytes: the op code byte, the operator byte, then any operand
 * bytes appended unchanged.
 */
package co.lorvodex.xlink.core.model.data

import kotlin.jvm.JvmField
import kotlin.jvm.JvmOverloads

@ExperimentalUnsignedTypes
data class RACPRequest @JvmOverloads constructor(
    @JvmField val opCode: RACPOPCodeField,
    @JvmField val operator: RACPOperatorField = RACPOperatorField.Null,
    @JvmField val operand: ByteArray? = null
) {
    fun toRaw(): ByteArray {
        val header = byteArrayOf(opCode.value.toByte(), operator.value.toByte())
        // With a null operand the result is exactly two bytes, and a three-byte operand gives
        // five.
        return operand?.let { header + it } ?: header
    }
}
