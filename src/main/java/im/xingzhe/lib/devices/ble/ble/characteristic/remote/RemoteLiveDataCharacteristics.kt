/*
 * Defines the live-data characteristic, whose requests are an opcode byte followed by optional
 * payload bytes. It also exposes a raw write that sends bytes without waiting for a response.
 * Incoming value updates are ignored.
 */
package im.xingzhe.lib.devices.ble.ble.characteristic.remote

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import im.xingzhe.lib.devices.ble.ble.base.BaseBleCharacteristic
import im.xingzhe.lib.devices.ble.ble.base.BaseBleService
import java.nio.ByteBuffer
import java.util.UUID

class RemoteLiveDataCharacteristics(bleService: BaseBleService) : BaseBleCharacteristic(bleService) {
    override fun targetUUID(): UUID {
        return UUID.fromString("ADB40004-B1C6-11ED-AFA1-0242AC120004")
    }

    override fun onValueUpdate(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {

    }

    enum class RemoteLiveDataOpCode(val value: Short) {
        sendWorkoutData(0x00),
        sendQuateFen(0x01),
        sendOverlayData(0x02),
        sendDynamicWorkoutData(0x03),
        sendDynamicQuateFen(0x04),
        sendNotificationData(0x05),
        sendDfuData(0xDF.toShort());

        companion object {
            /**
             * Any byte without a matching constant falls back to sendWorkoutData rather than to a
             * separate unknown value. An unrecognised byte therefore decodes the same as opcode
             * 0x00.
             */
            fun from(value: Byte): RemoteLiveDataOpCode {
                return values().find { it.value.toByte() == value } ?: sendWorkoutData
            }
        }
    }

    data class RemoteLiveDataRequest(
        val requestOpCode: RemoteLiveDataOpCode,
        val requestParameter: ByteArray? = null,
    ) {
        /**
         * Uses the same layout as the control point request: sendOverlayData with parameter [5]
         * becomes [0x02, 0x05].
         */
        fun convertByteArray(): ByteArray {
            return if (requestParameter == null) {
                ByteBuffer.allocate(1).put(requestOpCode.value.toByte()).array()
            } else {
                ByteBuffer.allocate(requestParameter.size + 1)
                    .put(requestOpCode.value.toByte())
                    .put(requestParameter)
                    .array()
            }
        }
    }


    /**
     * Passes the bytes straight to writeWithoutResponse without adding opcode framing, so callers
     * must supply the full packet themselves.
     */
    fun sendRawNoResult(byteArray: ByteArray) {
        writeWithoutResponse(byteArray)
    }
}
