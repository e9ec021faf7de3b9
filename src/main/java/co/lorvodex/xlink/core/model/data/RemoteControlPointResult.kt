/*
 * Models a remote control point result laid out as response op code, request op code, result code,
 * then parameter bytes. fromByteArray parses that layout and convertByteArray writes it back in
 * the same order, so a message whose codes are all known survives a round trip. The secondary
 * constructor fills the response op code with unknown.
 */
package co.lorvodex.xlink.core.model.data

import java.nio.ByteBuffer
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

@ExperimentalUnsignedTypes
class RemoteControlPointResult(
    @JvmField val responseOpCode: RemoteControlPointOpCode,
    @JvmField val requestOpCode: RemoteControlPointOpCode,
    @JvmField val resultOpCode: RemoteControlPointResultOpCode,
    @JvmField val responseParameter: ByteArray
) {
    companion object {
        /**
         * byteArray needs at least three bytes, or the indexing throws; with exactly three bytes,
         * responseParameter is an empty array, not null.
         */
        @JvmStatic fun fromByteArray(byteArray: ByteArray): RemoteControlPointResult {
            return RemoteControlPointResult(
                RemoteControlPointOpCode.from(byteArray[0]),
                RemoteControlPointOpCode.from(byteArray[1]),
                RemoteControlPointResultOpCode.from(byteArray[2]),
                if (byteArray.size > 3) byteArray.sliceArray(3 until byteArray.size) else byteArrayOf()
            )
        }
    }

    constructor(
        requestOpCode: RemoteControlPointOpCode,
        resultOpCode: RemoteControlPointResultOpCode,
        responseParameter: ByteArray)
            : this(RemoteControlPointOpCode.unknown, requestOpCode, resultOpCode, responseParameter)

    fun convertByteArray(): ByteArray {
        // toByte keeps only the low eight bits of each code, so setDeviceTime (218) is written as
        // byte 0xDA.
        return ByteBuffer.allocate(3 + responseParameter.size)
            .put(responseOpCode.value.toByte())
            .put(requestOpCode.value.toByte())
            .put(resultOpCode.value.toByte())
            .put(responseParameter)
            .array()
    }
}
