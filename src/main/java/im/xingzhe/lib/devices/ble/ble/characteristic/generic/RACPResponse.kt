/*
 * Parses control point bytes into op code, operator and optional operand, using the enums' from
 * lookups, which throw on unknown bytes.
 */
package im.xingzhe.lib.devices.ble.ble.characteristic.generic

data class RACPResponse(
    val opCode: RACPOPCodeField,
    val operator: RACPOperatorField = RACPOperatorField.Null,
    val operand: ByteArray? = null
) {

    fun fromByteArray(raw: ByteArray): RACPResponse {

        return RACPResponse(
            opCode = RACPOPCodeField.from(raw[0]),
            operator = RACPOperatorField.from(raw[1]),
            operand = if (raw.size > 2) raw.sliceArray(2 until raw.size) else null
        )
    }
}
