/*
 * Serializes a remote control point request as the op code byte followed by any parameter bytes.
 */
package co.lorvodex.xlink.core.model.data

import java.nio.ByteBuffer
import kotlin.jvm.JvmField
import kotlin.jvm.JvmOverloads

data class RemoteControlPointRequest @JvmOverloads constructor(
    @JvmField val requestOpCode: RemoteControlPointOpCode,
    @JvmField val requestParameter: ByteArray? = null
) {

    fun convertByteArray(): ByteArray {
        return requestParameter?.let {
            // Sizing the buffer to the parameter length plus one fits the op code and all
            // parameter bytes exactly, so array() returns no spare bytes.
            ByteBuffer.allocate(it.size + 1)
                .put(requestOpCode.value.toByte())
                .put(it)
                .array()
        } ?: run {
            // Without a parameter the output is the single op code byte, e.g. setRemoteMode gives
            // one byte of value 3.
            ByteBuffer.allocate(1).put(requestOpCode.value.toByte()).array()
        }
    }
}
