/*
 * Result codes carried in the third byte of a control-point response.
 */
package im.xingzhe.lib.devices.ble.ble.characteristic.light

enum class LightControlPointResultOpCode(val value: Short) {
    reserved(0),
    // 成功
    success(1),
    // 不支持
    opCodeNotSupported(2),
    // 不合法的参数
    invalidParameter(3),
    // 操作失败
    operationFailed(4),
    // 不允许操作
    controlNotPermitted(5),
    reserved1(6); // 保留位

    companion object {
        /**
         * Unmatched bytes fall back to reserved, so the result is never null.
         */
        fun from(b: Byte): LightControlPointResultOpCode = entries.firstOrNull { it.value.toByte() == b } ?: reserved
    }
}
