/*
 * Builds a variable-length navigation packet from GlassQuateFen and sends it with the sendQuateFen
 * opcode. A scratch buffer takes the flag byte, then each distance and the arrival time only when
 * non-null and positive, then the maneuver byte, while index counts the bytes written. Those bytes
 * plus an optional 18-byte street-name slot form the packet, which is printed, then sent. A null
 * argument does nothing.
 */
package im.xingzhe.activity.bluetooth.remote

import im.xingzhe.activity.bluetooth.remote.data.GlassQuateFen
import im.xingzhe.devices.utils.XZDeviceHelper
import im.xingzhe.lib.devices.ble.ble.characteristic.remote.RemoteLiveDataCharacteristics
import im.xingzhe.lib.devices.utils.ByteUtils
import java.nio.ByteBuffer
import java.nio.ByteOrder

internal fun GlassDeviceActivity.sendQuateFen(data: GlassQuateFen?, flag: Byte) {
    data?.let {
        // 1 flag byte + 3×4 + 1 maneuver byte = 14, the size when every field is present.
        val quateFen = ByteBuffer.allocate(14)
        quateFen.order(ByteOrder.LITTLE_ENDIAN)

        quateFen.put(flag)

        // Skipped fields shift later ones forward; for example, only remaining distance and
        // maneuver give index 1+4+1 = 6.
        var index = 1
        data.remainingDistance?.let { dis ->
            if (dis > 0) {
                val tempdata = convertDistanceMToByteToByteArray(dis.toDouble())
                quateFen.put(tempdata[0])
                quateFen.put(tempdata[1])
                quateFen.put(tempdata[2])
                quateFen.put(tempdata[3])
                index += 4
            }
        }

        data.remainingVerticalDistance?.let { dis ->
            if (dis > 0) {
                val tempdata = convertDistanceMToByteToByteArray(dis.toDouble())
                quateFen.put(tempdata[0])
                quateFen.put(tempdata[1])
                quateFen.put(tempdata[2])
                quateFen.put(tempdata[3])
                index += 4
            }
        }

        data.estmatedTimeOfArrival?.let { time ->
            if (time > 0) {
                val tempdata = convertDurationToByteArray(time)
                quateFen.put(tempdata[0])
                quateFen.put(tempdata[1])
                quateFen.put(tempdata[2])
                quateFen.put(tempdata[3])
                index += 4
            }
        }

        // Unlike the numeric fields, the maneuver is written for any non-null value, including
        // zero.
        data.manuver?.let { manuver ->
            quateFen.put(ByteUtils.hexToByte(Integer.toHexString(manuver)))
            index += 1
        }

        if (!data.streetName.isNullOrEmpty()) {
            val nameBytes = ByteUtils.stringToBytes(data.streetName)
            //size限定为18
            val s18 = ByteBuffer.allocate(index + 18)
            s18.order(ByteOrder.LITTLE_ENDIAN)
            for (i in 0 until index) {
                s18.put(quateFen.array()[i])
            }
            for (i in nameBytes.indices) {
                s18.put(nameBytes[i])
            }
            printQuateFen(s18.array(), "NAVI DATA")

            XZDeviceHelper.getGlassDeviceController(deviceAddress)?.let { mController ->
                mController.sendCmdNoResult(RemoteLiveDataCharacteristics.RemoteLiveDataRequest(RemoteLiveDataCharacteristics.RemoteLiveDataOpCode.sendQuateFen, s18.array()))
            } ?: log("controller is null!!!")
        } else {
            // Copying only index bytes drops the unused zero tail of the 14-byte scratch buffer.
            val s18 = ByteBuffer.allocate(index)
            s18.order(ByteOrder.LITTLE_ENDIAN)
            for (i in 0 until index) {
                s18.put(quateFen.array().get(i))
            }
            printQuateFen(s18.array(), "NAVI DATA")

            XZDeviceHelper.getGlassDeviceController(deviceAddress)?.let { mController ->
                mController.sendCmdNoResult(RemoteLiveDataCharacteristics.RemoteLiveDataRequest(RemoteLiveDataCharacteristics.RemoteLiveDataOpCode.sendQuateFen, s18.array()))
            } ?: log("controller is null!!!")
        }
    }
}
