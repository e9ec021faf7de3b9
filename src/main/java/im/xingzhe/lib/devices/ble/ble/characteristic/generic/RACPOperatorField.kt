/*
 * Defines the operator byte of a request or response, 0 to 6, with a from lookup that throws for
 * any other byte.
 */
package im.xingzhe.lib.devices.ble.ble.characteristic.generic

enum class RACPOperatorField(val value: Short) {
    Null(0b0000_0000),
    AllRecords(0b0000_0001),
    LessThanOrEqualTo(0b0000_0010),
    GreaterThanOrEqualTo(0b0000_0011),
    WithinRangeOf(0b0000_0100),
    FirstRecord(0b0000_0101),
    LastRecord(0b0000_0110);

    companion object {
        fun from(value: Byte) = values().first { it.value == value.toShort() }
    }
}
