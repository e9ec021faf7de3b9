/*
 * Holds a control point request and serialises it as the op code byte, the operator byte, then any
 * operand bytes.
 */
package im.xingzhe.lib.devices.ble.ble.characteristic.generic

data class RACPRequest(
    val opCode: RACPOPCodeField,
    val operator: RACPOperatorField = RACPOperatorField.Null,
    val operand: ByteArray? = null
) {

    fun toRaw(): ByteArray {

        var raw: ByteArray = byteArrayOf(opCode.value.toByte(), operator.value.toByte())
        // With no operand the result is two bytes, such as 01 01.
        operand?.let { raw = raw.plus(it) }

        return raw
    }
}
