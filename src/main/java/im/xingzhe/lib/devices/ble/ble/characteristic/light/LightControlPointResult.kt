/*
 * Encodes and decodes a control-point response frame. The frame holds the response opcode, the
 * echoed request opcode and the result code, then the parameter bytes.
 */
package im.xingzhe.lib.devices.ble.ble.characteristic.light

import java.nio.ByteBuffer

class LightControlPointResult(
    val responseOpCode: LightControlPointOpCode = LightControlPointOpCode.unknown,
    val requestOpCode: LightControlPointOpCode,
    val resultOpCode: LightControlPointResultOpCode,
    val responseParameter: ByteArray
) {
    fun convertByteArray(): ByteArray {
        return ByteBuffer.allocate(responseParameter.size + 3)
            .put(responseOpCode.value.toByte())
            .put(requestOpCode.value.toByte())
            .put(resultOpCode.value.toByte())
            .put(responseParameter)
            .array()
    }

    companion object {
        /**
         * Expects at least three bytes, and shorter arrays fail on indexing. Unmatched codes map
         * to unknown or reserved. Bytes from index 3 on become the parameter, which is empty when
         * the frame is exactly three bytes.
         */
        fun fromByteArray(byteArray: ByteArray) = LightControlPointResult(
            responseOpCode = LightControlPointOpCode.from(byteArray[0]),
            requestOpCode = LightControlPointOpCode.from(byteArray[1]),
            resultOpCode = LightControlPointResultOpCode.from(byteArray[2]),
            responseParameter = if (byteArray.size > 3) byteArray.sliceArray(3 until byteArray.size) else ByteArray(
                0
            )
        )
    }
}
