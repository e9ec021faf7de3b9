/*
 * Models a control point response as three code bytes (response opcode, request opcode, result
 * code) followed by parameter bytes; convertByteArray writes this layout and fromByteArray reads
 * it back.
 */
package co.lorvodex.xlink.core.model.data

import java.nio.ByteBuffer

class LightControlPointResult constructor(
    @JvmField val responseOpCode: LightControlPointOpCode,
    @JvmField val requestOpCode: LightControlPointOpCode,
    @JvmField val resultOpCode: LightControlPointResultOpCode,
    @JvmField val responseParameter: ByteArray
) {
    /**
     * Sets the response opcode to unknown, so convertByteArray then writes 0xff as the first byte.
     */
    constructor(
        requestOpCode: LightControlPointOpCode,
        resultOpCode: LightControlPointResultOpCode,
        responseParameter: ByteArray
    ) : this(LightControlPointOpCode.unknown, requestOpCode, resultOpCode, responseParameter)

    fun convertByteArray(): ByteArray {
        return ByteBuffer.allocate(3 + responseParameter.size)
            .put(responseOpCode.value.toByte())
            .put(requestOpCode.value.toByte())
            .put(resultOpCode.value.toByte())
            .put(responseParameter)
            .array()
    }

    companion object {
        @JvmStatic
        fun fromByteArray(byteArray: ByteArray): LightControlPointResult {
            return LightControlPointResult(
                LightControlPointOpCode.from(byteArray[0]),
                LightControlPointOpCode.from(byteArray[1]),
                LightControlPointResultOpCode.from(byteArray[2]),
                if (byteArray.size > 3) byteArray.sliceArray(3..<byteArray.size) else ByteArray(0))
        }
    }
}
