/*
 * Decodes the result byte of a control point response into a named outcome. Any byte not listed
 * returns UnKnown, and 0xFF matches UnKnown as well.
 */
package im.xingzhe.lib.devices.ble.ble.characteristic.ftms

/**
 * Result code
 */
enum class FTMSControlPointResultCode(val value: Short) {
    Reserved(0x00),
    Success(0x01),
    OpCodeNotSupported(0x02),
    InvalidParameter(0x03),
    OperationFailed(0x04),
    ControlNotPermitted(0x05),

    UnKnown( 0xffu.toShort());

    companion object {
        fun from(value: Byte): FTMSControlPointResultCode {
            return FTMSControlPointResultCode.values().find { it.value.toByte() == value } ?: UnKnown
        }
    }
}
