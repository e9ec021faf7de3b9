/*
 * Serialises a control point request as one opcode byte followed by the optional parameter bytes.
 */
package co.lorvodex.xlink.core.model.data

import java.nio.ByteBuffer

data class LightControlPointRequest @JvmOverloads constructor(
    @JvmField val requestOpCode: LightControlPointOpCode,
    @JvmField val requestParameter: ByteArray? = null
) {
    fun convertByteArray(): ByteArray {
        // A null parameter gives a one-byte array; an empty array takes the second branch and
        // yields the same single byte.
        return if (requestParameter == null) {
            ByteBuffer.allocate(1).put(requestOpCode.value.toByte()).array()
        } else {
            ByteBuffer.allocate(1 + requestParameter.size)
                .put(requestOpCode.value.toByte())
                .put(requestParameter)
                .array()
        }
    }
}
