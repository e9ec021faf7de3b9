/*
 * Encodes a QuateFen navigation update as a variable-length little-endian payload and sends it to
 * the glass device controller. A type byte comes first, followed only by the fields that are
 * present. Remaining distance, remaining vertical distance and arrival time take four bytes each
 * when positive, and the manuver takes one byte. A street name, if present, is appended after
 * those fields; otherwise only the bytes written so far are sent.
 */
package im.xingzhe.activity.bluetooth.display

import app.quatefen.QuateFen
import im.xingzhe.devices.utils.DeviceFacade
import im.xingzhe.lib.devices.ble.ble.characteristic.remote.RemoteLiveDataCharacteristics
import im.xingzhe.lib.devices.utils.ByteUtils
import java.nio.ByteBuffer
import java.nio.ByteOrder

internal fun sendQuateFen(quateFen: QuateFen?, type: Byte, activity: GlassDeviceActivity) {
    val n = quateFen ?: return
    // Counts the bytes actually written to naviBuff, starting with the type byte, so that only
    // this prefix is copied out later.
    var dataBytelength = 1
    // Fourteen is the size of the largest possible field block: 1 + 4 + 4 + 4 + 1.
    val naviBuff = ByteBuffer.allocate(14)
    naviBuff.order(ByteOrder.LITTLE_ENDIAN)
    naviBuff.put(type)
    // A skipped field takes no space and leaves no placeholder, so every later field moves
    // forward.
    if (n.remainingDistance != null && n.remainingDistance!! > 0) {
        val distance = activity.convertDistanceMToByteToByteArray(n.remainingDistance!!.toDouble())
        naviBuff.put(distance[0])
        naviBuff.put(distance[1])
        naviBuff.put(distance[2])
        naviBuff.put(distance[3])
        dataBytelength += 4
    }
    if (n.remainingVerticalDistance != null && n.remainingVerticalDistance!! > 0) {
        val distance = activity.convertDistanceMToByteToByteArray(n.remainingVerticalDistance!!.toDouble())
        naviBuff.put(distance[0])
        naviBuff.put(distance[1])
        naviBuff.put(distance[2])
        naviBuff.put(distance[3])
        dataBytelength += 4
    }
    if (n.estmatedTimeOfArrival != null && n.estmatedTimeOfArrival!! > 0) {
        val durations = activity.convertDurationToByteArray(n.estmatedTimeOfArrival!!)
        naviBuff.put(durations[0])
        naviBuff.put(durations[1])
        naviBuff.put(durations[2])
        naviBuff.put(durations[3])
        dataBytelength += 4
    }
    if (n.manuver != null) {
        naviBuff.put(ByteUtils.hexToByte(Integer.toHexString(n.manuver!!.toInt())))
        dataBytelength += 1
    }
    val streetName = n.streetName
    if (streetName == null || streetName.length == 0) {
        val naviskbuff = ByteBuffer.allocate(dataBytelength)
        naviskbuff.order(ByteOrder.LITTLE_ENDIAN)
        // For example, with type, distance and manuver present, 6 bytes are copied, and the sent
        // array is 6 bytes long.
        for (i in 0 until dataBytelength) {
            naviskbuff.put(naviBuff.array()[i])
        }
        val streetbyte = naviskbuff.array()
        activity.logNaviBytes(streetbyte, "NAVI DATA")
        val controller = DeviceFacade.getGlassDeviceController(activity.deviceAddress)
        if (controller != null) {
            controller.sendCmdNoResult(
                RemoteLiveDataCharacteristics.RemoteLiveDataRequest(
                    RemoteLiveDataCharacteristics.RemoteLiveDataOpCode.sendQuateFen,
                    streetbyte
                )
            )
        } else {
            activity.log("controller is null!!!")
        }
        return
    }
    val stringbyte = ByteUtils.stringToBytes(activity.truncateString(streetName, 18))
    // Leaves 18 bytes after the fields for the name. A shorter name leaves zero bytes at the end,
    // and a longer one is cut to 18 bytes.
    val naviskbuff = ByteBuffer.allocate(dataBytelength + 4 + 14)
    naviskbuff.order(ByteOrder.LITTLE_ENDIAN)
    // For example, with every field present the payload is 14 + 18 = 32 bytes.
    var i = 0
    while (i < dataBytelength) {
        naviskbuff.put(naviBuff.array()[i])
        i++
    }
    for (b in stringbyte!!) {
        naviskbuff.put(b)
    }
    val streetbyte = naviskbuff.array()
    activity.logNaviBytes(streetbyte, "NAVI DATA")
    // Without a controller the payload is only logged.
    val controller = DeviceFacade.getGlassDeviceController(activity.deviceAddress)
    if (controller != null) {
        controller.sendCmdNoResult(
            RemoteLiveDataCharacteristics.RemoteLiveDataRequest(
                RemoteLiveDataCharacteristics.RemoteLiveDataOpCode.sendQuateFen,
                naviskbuff.array()
            )
        )
    } else {
        activity.log("controller is null!!!")
    }
}
