/*
 * Lists operand kinds as one-byte values 0 to 8, and from maps a received byte back to its entry.
 */
package im.xingzhe.lib.devices.ble.ble.characteristic.generic

enum class RACPOperandField(val value: Short) {

    Null(0b0000_0000),

    FilterParameters(0b0000_0001),

    FilterParameters2(0b0000_0010),

    NotIncluded(0b0000_0011),


    FilterParameters3(0b0000_0100),

    NumberOfRecords(0b0000_0101),

    RequestOpCode(0b0000_0110),

    FilterParameters4(0b0000_0111),

    NumberOfRecords2(0b0000_1000);

    companion object {
        /**
         * toShort sign-extends, so bytes 0x80 and above become negative, never match, and make
         * first throw.
         */
        fun from(value: Byte) = values().first { it.value == value.toShort() }
    }

}
