/*
 * Packs a Workout into a 16-byte little-endian live-data packet and sends it to the glass device
 * without waiting for a result. The packet holds a leading byte 200, then sport, work status, four
 * duration bytes, four distance bytes, a 16-bit speed, a 16-bit elevation and a heart-rate byte.
 * Absent values are filled with 0xFF bytes. The packet is printed through printWorkoutData before
 * sending, and a missing controller is only logged; a null workout does nothing.
 */
package im.xingzhe.activity.bluetooth.remote

import android.util.Log
import im.xingzhe.devices.utils.XZDeviceHelper
import im.xingzhe.lib.devices.ble.ble.characteristic.remote.RemoteLiveDataCharacteristics
import im.xingzhe.lib.devices.utils.ByteUtils
import im.xingzhe.model.database.Workout
import java.nio.ByteBuffer
import java.nio.ByteOrder

internal fun GlassDeviceActivity.convertCombine1AndSend(workout: Workout?) {
    workout?.let {
        var tempdata: ByteArray
        // The fields add up to 1+1+1+4+4+2+2+1 = 16 bytes, so every branch below fills the buffer
        // exactly; byte order only affects the putShort calls.
        val data = ByteBuffer.allocate(16)
        data.order(ByteOrder.LITTLE_ENDIAN)
        data.put(ByteUtils.hexToByte(Integer.toHexString(200)))
        data.put(ByteUtils.hexToByte(Integer.toHexString(workout.sport)))
        data.put(ByteUtils.hexToByte(Integer.toHexString(workout.workStatus)))


        // Duration and distance bytes come from the converters and are copied in array order 0 to
        // 3.
        if (it.duration > 0) {
            tempdata = convertDurationToByteArray(it.duration)
            data.put(tempdata[0])
            data.put(tempdata[1])
            data.put(tempdata[2])
            data.put(tempdata[3])
        } else {
            data.put(ByteUtils.hexToByte(Integer.toHexString(255)))
            data.put(ByteUtils.hexToByte(Integer.toHexString(255)))
            data.put(ByteUtils.hexToByte(Integer.toHexString(255)))
            data.put(ByteUtils.hexToByte(Integer.toHexString(255)))
        }
        if (it.distance > 0) {
            Log.e("distance++", "disance ====" + it.distance)
            tempdata = convertDistanceMToByteToByteArray(it.distance)
            data.put(tempdata[0])
            data.put(tempdata[1])
            data.put(tempdata[2])
            data.put(tempdata[3])
        } else {
            data.put(ByteUtils.hexToByte(Integer.toHexString(255)))
            data.put(ByteUtils.hexToByte(Integer.toHexString(255)))
            data.put(ByteUtils.hexToByte(Integer.toHexString(255)))
            data.put(ByteUtils.hexToByte(Integer.toHexString(255)))
        }

        // toShort keeps only the low 16 bits of the converted speed.
        if (it.realtimeSpeed > 0) {
            data.putShort(convertToMetresPerSecondTimes1000(it.realtimeSpeed).toInt().toShort())
        } else {
            data.put(ByteUtils.hexToByte(Integer.toHexString(255)))
            data.put(ByteUtils.hexToByte(Integer.toHexString(255)))
        }

        // Unlike the other fields, only exactly zero elevation counts as absent, so negative
        // elevations are sent as signed shorts.
        if (it.elevation == 0) {
            data.put(ByteUtils.hexToByte(Integer.toHexString(255)))
            data.put(ByteUtils.hexToByte(Integer.toHexString(255)))
        } else {
            data.putShort(it.elevation.toShort())
        }

        if (it.heartrate > 0) {
            data.put(ByteUtils.hexToByte(Integer.toHexString(it.heartrate)))
        } else {
            data.put(ByteUtils.hexToByte(Integer.toHexString(255)))
        }

        printWorkoutData(data.array(), "send workout")

        // With no controller for the device address nothing is sent; the message goes to the
        // on-screen log instead.
        XZDeviceHelper.getGlassDeviceController(getDeviceAddress())?.let { mController ->
            mController.sendCmdNoResult(RemoteLiveDataCharacteristics.RemoteLiveDataRequest(RemoteLiveDataCharacteristics.RemoteLiveDataOpCode.sendWorkoutData, data.array()))
        } ?: log("controller is null!!!")
    }
}
