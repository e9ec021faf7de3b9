/*
 * Models the reply a fitness machine sends on the control point: a response opcode, the echoed
 * request opcode, a result code and any trailing parameter bytes. fromByteArray parses incoming
 * frames and convertByteArray rebuilds the same layout. Parsing always keeps the default
 * ResponseCode, whatever byte 0 holds.
 */
package im.xingzhe.lib.devices.ble.ble.characteristic.ftms

import java.nio.ByteBuffer

/**
 * 控制响应
 * requestOpCode:     @see [FTMSControlPointRequestCode]
 * resultOpCode       @see [FTMSControlPointResultCode]
 * responseParameter: 响应参数，可能为空数组, 部分不明
 */
data class FTMSControlResponse(
    val responseOpCode: FTMSControlPointRequestCode = FTMSControlPointRequestCode.ResponseCode,
    val requestOpCode: FTMSControlPointRequestCode,
    val resultOpCode: FTMSControlPointResultCode,
    val responseParameter: ByteArray
)  {

    fun convertByteArray(): ByteArray {
        // Three header bytes plus the parameter. A successful RequestControl with no parameter
        // encodes as 0x80 0x00 0x01.
        return ByteBuffer.allocate(3 + responseParameter.size)
            .put(responseOpCode.value.toByte())
            .put(requestOpCode.value.toByte())
            .put(resultOpCode.value.toByte())
            .put(responseParameter)
            .array()
    }

    companion object {

        /**
         * Needs at least three bytes, because a shorter array makes the index reads throw. Byte 0
         * is never read.
         */
        fun fromByteArray(byteArray: ByteArray): FTMSControlResponse {
            return FTMSControlResponse(
                requestOpCode = FTMSControlPointRequestCode.from(byteArray[1]),
                resultOpCode = FTMSControlPointResultCode.from(byteArray[2]),
                responseParameter = if (byteArray.size > 3) {
                    // Everything after the header becomes the parameter, so a 5-byte frame yields
                    // a 2-byte parameter.
                    byteArray.sliceArray(3 until byteArray.size)
                } else {
                    ByteArray(0)
                }
            )
        }

    }
}
