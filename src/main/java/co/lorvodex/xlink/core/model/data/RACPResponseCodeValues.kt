/*
 * Names the RACP response code numbers and looks one up from a received byte.
 */
package co.lorvodex.xlink.core.model.data

import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

enum class RACPResponseCodeValues(val value: UShort) {
    ReservedForFutureUse(0u),
    Success(1u),
    OpCodeNotSupported(2u),
    InvalidOperator(3u),
    OperatorNotSupported(4u),
    InvalidOperand(5u),
    NoRecordsFound(6u),
    AbortUnsuccessful(7u),
    ProcedureNotCompleted(8u),
    OperandNotSupported(9u);

    companion object {
        @JvmStatic fun from(b: Byte): RACPResponseCodeValues {
            // first throws NoSuchElementException when nothing matches, e.g. byte 10; toUShort
            // sign-extends, so byte 0x80 becomes 65408 and also throws.
            return values().first { it.value == b.toUShort() }
        }
    }
}
