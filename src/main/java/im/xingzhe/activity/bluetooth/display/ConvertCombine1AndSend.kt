/*
 * Packs a workout's live values into a fixed 16-byte little-endian record and sends it to the
 * glass device controller for the activity's address, or logs a message when no controller is
 * found. Fields are written in this order: a header byte, sport, work status, duration, distance,
 * speed, elevation and heart rate. A missing value is filled with 255 bytes, so every field keeps
 * its place.
 */
package im.xingzhe.activity.bluetooth.display

import android.util.Log
import im.xingzhe.devices.utils.DeviceFacade
import im.xingzhe.lib.devices.ble.ble.characteristic.remote.RemoteLiveDataCharacteristics
import im.xingzhe.lib.devices.utils.ByteUtils
import im.xingzhe.model.database.Workout
import java.nio.ByteBuffer
import java.nio.ByteOrder

internal fun convertCombine1AndSend(workout: Workout?, activity: GlassDeviceActivity) {
    val w = workout ?: return
    // The field sizes add up to 1+1+1+4+4+2+2+1 = 16 bytes, so the buffer is exactly full after
    // heart rate.
    val buff = ByteBuffer.allocate(16)
    buff.order(ByteOrder.LITTLE_ENDIAN)
    buff.put(ByteUtils.hexToByte(Integer.toHexString(200)))
    buff.put(ByteUtils.hexToByte(Integer.toHexString(w.getSport())))
    buff.put(ByteUtils.hexToByte(Integer.toHexString(w.getWorkStatus())))
    // A zero or negative duration is sent as four 255 bytes instead of a value.
    if (w.getDuration() > 0) {
        val durations = activity.convertDurationToByteArray(w.getDuration())
        buff.put(durations[0])
        buff.put(durations[1])
        buff.put(durations[2])
        buff.put(durations[3])
    } else {
        buff.put(ByteUtils.hexToByte(Integer.toHexString(255)))
        buff.put(ByteUtils.hexToByte(Integer.toHexString(255)))
        buff.put(ByteUtils.hexToByte(Integer.toHexString(255)))
        buff.put(ByteUtils.hexToByte(Integer.toHexString(255)))
    }
    if (w.getDistance() > 0) {
        Log.e("distance++", "disance ====" + w.getDistance())
        val distance = activity.convertDistanceMToByteToByteArray(w.getDistance())
        buff.put(distance[0])
        buff.put(distance[1])
        buff.put(distance[2])
        buff.put(distance[3])
    } else {
        buff.put(ByteUtils.hexToByte(Integer.toHexString(255)))
        buff.put(ByteUtils.hexToByte(Integer.toHexString(255)))
        buff.put(ByteUtils.hexToByte(Integer.toHexString(255)))
        buff.put(ByteUtils.hexToByte(Integer.toHexString(255)))
    }
    if (w.getRealtimeSpeed() > 0) {
        // Speed is converted, then narrowed to a 16-bit short that is written low byte first.
        buff.putShort(activity.convertToMetresPerSecondTimes1000(w.getRealtimeSpeed()).toInt().toShort())
    } else {
        buff.put(ByteUtils.hexToByte(Integer.toHexString(255)))
        buff.put(ByteUtils.hexToByte(Integer.toHexString(255)))
    }
    // Only an elevation of exactly zero counts as missing; a negative elevation is written as a
    // signed short.
    if (w.getElevation() == 0) {
        buff.put(ByteUtils.hexToByte(Integer.toHexString(255)))
        buff.put(ByteUtils.hexToByte(Integer.toHexString(255)))
    } else {
        buff.putShort(w.getElevation().toShort())
    }
    if (w.getHeartrate() > 0) {
        buff.put(ByteUtils.hexToByte(Integer.toHexString(w.getHeartrate())))
    } else {
        buff.put(ByteUtils.hexToByte(Integer.toHexString(255)))
    }
    val bytes = buff.array()
    activity.logWorkoutBytes(bytes, "send workout")
    // Without a controller the record is only logged; it is not queued or retried.
    val controller = DeviceFacade.getGlassDeviceController(activity.deviceAddress)
    if (controller != null) {
        controller.sendCmdNoResult(
            RemoteLiveDataCharacteristics.RemoteLiveDataRequest(
                RemoteLiveDataCharacteristics.RemoteLiveDataOpCode.sendWorkoutData,
                buff.array()
            )
        )
    } else {
        activity.log("controller is null!!!")
    }
}
