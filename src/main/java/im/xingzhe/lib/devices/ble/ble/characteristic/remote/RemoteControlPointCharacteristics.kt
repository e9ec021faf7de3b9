/*
 * Defines the wire format for a BLE control point characteristic. Requests are encoded as one
 * opcode byte followed by optional parameter bytes. Responses are decoded from, and re-encoded to,
 * a three-byte header (response opcode, request opcode, result code) followed by trailing
 * parameters. Both opcode enums map raw bytes back to constants by comparing the low byte of each
 * value, and fall back to a default when nothing matches. The characteristic itself only supplies
 * its UUID and ignores value updates.
 */
package im.xingzhe.lib.devices.ble.ble.characteristic.remote

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import im.xingzhe.lib.devices.ble.ble.base.BaseBleCharacteristic
import im.xingzhe.lib.devices.ble.ble.base.BaseBleService
import java.nio.ByteBuffer
import java.util.UUID

class RemoteControlPointCharacteristics(bleService: BaseBleService) : BaseBleCharacteristic(bleService) {
    override fun targetUUID(): UUID {
        return UUID.fromString("ADB40003-B1C6-11ED-AFA1-0242AC120003")
    }

    override fun onValueUpdate(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {

    }

    enum class RemoteControlPointOpCode(val value: Short) {
        requestControl(0x00),
        reset(0x01),
        setRemoteType(0x02),
        setRemoteMode(0x03),
        setScreenLuminance(0x06),
        setWorkoutData(0x0A),
        setNavigation(0x0B),
        setTimeOfSleep(0x12),
        response(0x80.toShort()),
        setDeviceTime(0xDA.toShort()),
        setDfu(0xDF.toShort()),
        unknown(0xFF.toShort());

        companion object {
            /**
             * Matching compares low bytes, so a signed input such as 0x80.toByte(), which is -128,
             * still finds response. Any unmatched byte yields unknown.
             */
            fun from(value: Byte): RemoteControlPointOpCode {
                return values().find { it.value.toByte() == value } ?: unknown
            }
        }
    }

    enum class RemoteControlPointResultOpCode(val value: Short) {
        reserved(0x00),
        success(0x01),
        opCodeNotSupported(0x02),
        invalidParameter(0x03),
        operationFailed(0x04),
        controlNotPermitted(0x05);

        companion object {
            /**
             * A result byte not listed here, for example 0x06, maps to reserved.
             */
            fun from(value: Byte): RemoteControlPointResultOpCode {
                return values().find { it.value.toByte() == value } ?: reserved
            }
        }
    }

    data class RemoteControlPointRequest(
        val requestOpCode: RemoteControlPointOpCode,
        val requestParameter: ByteArray? = null,
    ) {
        /**
         * The output is the opcode byte followed by the parameters, so setRemoteMode with
         * parameter [1, 0] encodes to [0x03, 0x01, 0x00].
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

    class RemoteControlPointResult(
        val responseOpCode: RemoteControlPointOpCode = RemoteControlPointOpCode.unknown,
        val requestOpCode: RemoteControlPointOpCode,
        val resultOpCode: RemoteControlPointResultOpCode,
        val responseParameter: ByteArray,
    ){
        companion object {
            /**
             * The input needs at least three bytes, or indexing throws. Bytes after the third
             * become responseParameter; otherwise it is an empty array.
             */
            fun fromByteArray(byteArray: ByteArray): RemoteControlPointResult {
                return RemoteControlPointResult(
                    RemoteControlPointOpCode.from(byteArray[0]),
                    RemoteControlPointOpCode.from(byteArray[1]),
                    RemoteControlPointResultOpCode.from(byteArray[2]),
                    if (byteArray.size > 3) byteArray.sliceArray(3 until byteArray.size) else byteArrayOf())
            }
        }

        /**
         * This is the inverse of fromByteArray: it writes the three header bytes in the same
         * order, then the parameters, so a decoded result re-encodes to the same bytes when every
         * opcode was recognised.
         */
        fun convertByteArray(): ByteArray {
            return ByteBuffer.allocate(3 + responseParameter.size)
                .put(responseOpCode.value.toByte())
                .put(requestOpCode.value.toByte())
                .put(resultOpCode.value.toByte())
                .put(responseParameter)
                .array()
        }
    }
}
