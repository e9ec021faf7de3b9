/*
 * Serializes a control request into the bytes written to the control point: the opcode byte comes
 * first, followed by the parameter bytes if there are any.
 */
package im.xingzhe.lib.devices.ble.ble.characteristic.ftms

import java.nio.ByteBuffer

/**
 * 控制请求
 * requestOpCode: 控制请求命令，请求     @see [FTMSControlPointRequestCode]
 * requestParameter: 请求参数，可为空
 */
data class FTMSControlRequest(val requestOpCode: FTMSControlPointRequestCode, val requestParameter: ByteArray?)  {


    fun convertByteArray(): ByteArray {
        val parameter = requestParameter
        // With no parameter the frame is only the opcode byte, so Reset gives [0x01].
        return if (parameter == null) {
            ByteBuffer.allocate(1)
                .put(requestOpCode.value.toByte())
                .array()

        } else {
            // The buffer is sized exactly, so array() returns the whole frame. SetTargetPower with
            // a 2-byte parameter gives 3 bytes.
            ByteBuffer.allocate(parameter.size + 1)
                .put(requestOpCode.value.toByte())
                .put(requestParameter)
                .array()

        }
    }

}
