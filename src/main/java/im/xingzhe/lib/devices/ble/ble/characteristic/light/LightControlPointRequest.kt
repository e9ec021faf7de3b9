/*
 * Builds the payload for a control-point write: one opcode byte followed by the optional parameter
 * bytes.
 */
package im.xingzhe.lib.devices.ble.ble.characteristic.light

import java.nio.ByteBuffer

data class LightControlPointRequest(val requestOpCode: LightControlPointOpCode, val requestParameter: ByteArray? = null) {
    fun convertByteArray(): ByteArray {
        return requestParameter?.let {
            ByteBuffer.allocate(it.size + 1)
                .put(requestOpCode.value.toByte())
                .put(requestParameter)
                .array()
        } ?: kotlin.run {
            // With no parameters the frame is just the opcode byte; for example, reset gives
            // [0x01].
            ByteBuffer.allocate(1)
                .put(requestOpCode.value.toByte())
                .array()
        }
    }
}
