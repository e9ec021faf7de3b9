/*
 * Lists the result codes 0x00 to 0x09 that a control point response can carry, and from maps a
 * byte back to its entry or throws.
 */
package im.xingzhe.lib.devices.ble.ble.characteristic.generic

enum class RACPResponseCodeValues(val value: Short) {
    ReservedForFutureUse(0x00),
    Success(0x01),
    OpCodeNotSupported(0x02),
    InvalidOperator(0x03),
    OperatorNotSupported(0x04),
    InvalidOperand(0x05),
    NoRecordsFound(0x06),
    AbortUnsuccessful(0x07),
    ProcedureNotCompleted(0x08),
    OperandNotSupported(0x09);

    companion object {
        fun from(value: Byte) = values().first { it.value == value.toShort() }
    }
}
