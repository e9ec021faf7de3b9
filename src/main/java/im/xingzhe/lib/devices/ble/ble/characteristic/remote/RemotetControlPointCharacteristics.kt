/*
 * Defines the byte layout of a control-point exchange: a request is one opcode byte followed by
 * optional parameter bytes, and a result is a three-byte header followed by parameter bytes.
 * Opcodes and result codes are stored as Shorts but are written and matched as single bytes. A
 * byte with no matching entry falls back to unknown or reserved rather than failing.
 * RemoteControlPointResult.fromByteArray and convertByteArray use the same header order, so a
 * parsed result can be written back out.
 */
package im.xingzhe.lib.devices.ble.ble.characteristic.remote

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic

import im.xingzhe.lib.devices.ble.ble.base.BaseBleCharacteristic
import im.xingzhe.lib.devices.ble.ble.base.BaseBleService

import java.nio.ByteBuffer
import java.util.UUID

class RemotetControlPointCharacteristics(
    bleService: BaseBleService
) : BaseBleCharacteristic(bleService) {

    override fun targetUUID() = UUID.fromString("ADB40003-B1C6-11ED-AFA1-0242AC120003")

    override fun onValueUpdate(
        gatt: BluetoothGatt,
        characteristic: BluetoothGattCharacteristic
    ) {
    }

    enum class RemoteControlPointOpCode(val value: Short) {
        requestControl(0),
        reset(1),
        setRemoteType(0x02),
        setRemoteMode(0x03),
        setScreenLuminance(0x06),
        setWorkoutData(0x0a),
        setNavigation(0xb),
        setTimeOfSleep(0x12),
        /**
         * 0x80 is stored as the Short 128, and toByte() turns it into -128, which equals the
         * signed byte read from the wire; the same applies to 0xDA, 0xDF and 0xFF.
         */
        response(0x80.toShort()),
        setDeviceTime(0xda.toShort()),
        setDfu(0xDF.toShort()),
        unknown(0xFF.toShort());

        companion object {
            // Compared as bytes so that codes above 0x7F match too
            fun from(value: Byte): RemoteControlPointOpCode = RemoteControlPointOpCode.values().find {
                it.value.toByte() == value
            } ?: unknown
        }
    }

    enum class RemoteControlPointResultOpCode(val value: Short) {
        reserved(0),
        success(1),
        opCodeNotSupported(2),
        invalidParameter(0x3),
        operationFailed(0x4),
        controlNotPermitted(0x5);

        companion object {
            /**
             * A byte not in this table, for example 0x06, maps to reserved, so it cannot be told
             * apart from a real code 0.
             */
            fun from(value: Byte): RemoteControlPointResultOpCode = RemoteControlPointResultOpCode.values().find {
                it.value.toByte() == value
            } ?: reserved
        }
    }

    data class RemoteControlPointRequest(
        val requestOpCode: RemoteControlPointOpCode,
        val requestParameter: ByteArray? = null
    ) {
        /**
         * A null parameter gives one byte, the opcode. Otherwise the parameter is appended:
         * setScreenLuminance with [0x50] gives [0x06, 0x50]. An empty non-null parameter also
         * gives just the opcode byte.
         */
        fun convertByteArray(): ByteArray {
            return if (requestParameter == null) {
                ByteBuffer.allocate(1).put(requestOpCode.value.toByte())
                    .array()
            }
            else {
                ByteBuffer.allocate(1 + requestParameter.size)
                    .put(requestOpCode.value.toByte())
                    .put(requestParameter)
                    .array()
            }
        }
    }

    /**
     * Header order is response opcode, request opcode, then result code, followed by any parameter
     * bytes.
     */
    class RemoteControlPointResult(
        val responseOpCode: RemoteControlPointOpCode = RemoteControlPointOpCode.unknown,
        val requestOpCode: RemoteControlPointOpCode,
        val resultOpCode: RemoteControlPointResultOpCode,
        val responseParameter: ByteArray
    ) {

        fun convertByteArray(): ByteArray {
            return ByteBuffer.allocate(3 + responseParameter.size)
                .put(responseOpCode.value.toByte())
                .put(requestOpCode.value.toByte())
                .put(resultOpCode.value.toByte())
                .put(responseParameter)
                .array()
        }

        companion object {
            /**
             * Needs at least three bytes, because indexes 0 to 2 are read unchecked. For example,
             * [0x80, 0x06, 0x01, 0x32] parses to response, setScreenLuminance, success with
             * parameter [0x32]. An unmatched opcode byte such as 0x07 becomes unknown, and
             * convertByteArray then writes it back as 0xFF.
             */
            fun fromByteArray(byteArray: ByteArray): RemoteControlPointResult = RemoteControlPointResult(
                RemoteControlPointOpCode.from(byteArray[0]),
                RemoteControlPointOpCode.from(byteArray[1]),
                RemoteControlPointResultOpCode.from(byteArray[2]),
                if (byteArray.size > 3) byteArray.sliceArray(3 until byteArray.size) else byteArrayOf()
            )
        }

    }

}
