/*
 * Maps the operand bytes 0x00 through 0x08 to named entries.
 */
package co.lorvodex.xlink.core.model.data

import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

enum class RACPOperandField(@JvmField val value: Short) {
    Null(0x00),
    FilterParameters(0x01),
    FilterParameters2(0x02),
    NotIncluded(0x03),
    FilterParameters3(0x04),
    NumberOfRecords(0x05),
    RequestOpCode(0x06),
    FilterParameters4(0x07),
    NumberOfRecords2(0x08);

    companion object {
        @JvmStatic
        fun from(value: Byte): RACPOperandField = values().first { it.value == value.toShort() }
    }
}
