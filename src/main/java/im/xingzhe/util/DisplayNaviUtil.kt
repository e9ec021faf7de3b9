/*
 * Turns navigation data into byte packets for connected display devices over BLE, and flashes
 * temporary turn signals on connected light devices. sendBigQuateFenToDisplayDevices is the entry
 * point. It picks devices by type code and connection state. For each one it chooses the extended
 * or the compact length-type-data packet, based on the exchanged MTU. getQuateFen and sendQuateFen
 * form a second path. getQuateFen reduces a NaviBigData to a QuateFen, and sendQuateFen packs that
 * into a packet of flag byte and fixed-width fields. Every sender builds bytes into a scratch
 * ByteBuffer. It then copies only the bytes written into an array sized to fit, and hands that
 * array to the device controller. Each sender only logs when no controller is found for the
 * address.
 */
package im.xingzhe.util

import android.util.Log
import app.quatefen.NaviBigData
import app.quatefen.QuateFen
import im.xingzhe.activity.bluetooth.display.data.GlassPanelIndicator.PanelTypeDef
import im.xingzhe.activity.bluetooth.display.data.QuateFenIndicator.ManeuverTypeDef
import im.xingzhe.activity.bluetooth.display.data.QuateFenIndicator.NaviStateTypeDef
import im.xingzhe.devices.utils.DeviceFacade
import im.xingzhe.lib.devices.ble.ble.characteristic.light.LightMode
import im.xingzhe.lib.devices.ble.ble.characteristic.remote.RemoteLiveDataCharacteristics.RemoteLiveDataOpCode
import im.xingzhe.lib.devices.ble.ble.characteristic.remote.RemoteLiveDataCharacteristics.RemoteLiveDataRequest
import im.xingzhe.lib.devices.ble.glass.panel.GlassPanelData
import im.xingzhe.lib.devices.core.utils.DeviceHelper
import im.xingzhe.lib.devices.utils.ByteUtils
import im.xingzhe.manager.AppPreferences
import java.nio.ByteBuffer
import java.nio.ByteOrder

class DisplayNaviUtil {

    companion object {
        /**
         * Returns true when any collected panel item equals the navigation-instruction panel type;
         * an empty list gives false.
         */
        fun checkIsNeedNavigation(typeList: MutableList<Int>): Boolean {
            return typeList.contains(PanelTypeDef.PanelNaviInstruction.panelType)
        }

        /**
         * Builds a QuateFen from the navigation data. The distances and maneuver are copied as
         * they are. Arrival time and indicator type are forced to 0, so sendQuateFen, which skips
         * values that are not above 0, never writes an arrival-time field for a result from here.
         * The function logs every resulting field before returning.
         */
        fun getQuateFen(bigQuateFen: NaviBigData): QuateFen {
            val quateFen = QuateFen()
            quateFen.remainingDistance = bigQuateFen.remainingDistance
            quateFen.remainingVerticalDistance = bigQuateFen.remainingVerticalDistance
            quateFen.estmatedTimeOfArrival = 0
            // Position status is true only for the in-navigation and back-to-navigation states. A
            // null state gives false, and so does any other state.
            quateFen.postionStatus =
                bigQuateFen.naviState != null && bigQuateFen.naviState!! == NaviStateTypeDef.InNavigation.type ||
                        bigQuateFen.naviState != null && bigQuateFen.naviState!! == NaviStateTypeDef.BackToNavigation.type
            quateFen.manuver = bigQuateFen.manuver
            quateFen.navgationIndicatorType = 0
            // Reached is true only when the state equals the reached-the-end type; null gives
            // false.
            quateFen.reached =
                bigQuateFen.naviState != null && bigQuateFen.naviState!! == NaviStateTypeDef.ReachedTheEnd.type
            // A null or empty street name becomes null, so sendQuateFen takes its no-street branch
            // and sends no street slot.
            if (bigQuateFen.streetName != null && bigQuateFen.streetName!!.isNotEmpty()) {
                // The 18-byte cap matches the fixed street-name slot that sendQuateFen reserves.
                val streetName = bigQuateFen.streetName
                quateFen.streetName = streetName
                // 判断街道名称字节长度是否超过限制（18字节）
                if (isStreetNameTooLong(streetName!!)) {
                    // 截取前18个字节
                    quateFen.streetName = truncateToUtf8Bytes(streetName, 18)
                }
            }else{
                quateFen.streetName = null
            }
            // The units in this log (m, s) are labels only; the values are logged exactly as
            // stored.
            Log.d("navi data",
                StringBuffer().apply {
                append("NaviData数据: ")
                append("remainingDistance = " + quateFen.remainingDistance + " m \n")
                append("remainingVerticalDistance = " + quateFen.remainingVerticalDistance + " m \n")
                append("estmatedTimeOfArrival = " + quateFen.estmatedTimeOfArrival + " s \n")
                append("postionStatus = " + quateFen.postionStatus + " \n")
                append("manuver = " + quateFen.manuver + "  \n")
                append("navgationIndicatorType = " + quateFen.navgationIndicatorType + " \n")
                append("reached = " + quateFen.reached + " \n")
                append("streetName = " + quateFen.streetName + " \n")
                append("\n")
            }.toString())
            return quateFen
        }

        /**
         * Flattens every page's items into one list of panel types. Null pages, null item lists
         * and null entries are skipped. Order and duplicates are kept, and a null page list gives
         * an empty list.
         */
        fun initPanelItemList(data: GlassPanelData): MutableList<Int> {
            val panelItemList = mutableListOf<Int>()
            // map is used only to walk the nested lists; its result is discarded and the additions
            // to panelItemList are what count.
            data.pages?.map {
                it?.items?.map { panelType ->
                    panelType?.let { type ->
                        panelItemList.add(type)
                    }
                }
            }
            return panelItemList
        }

        // 街道名称的 UTF-8 字节长度是否超过 18 字节
        private fun isStreetNameTooLong(streetName: String): Boolean {
            // Compares encoded bytes, not characters, so a name of 6 three-byte characters (18
            // bytes) passes, while 7 of them (21 bytes) is too long.
            val streetNameBytes = streetName.toByteArray(Charsets.UTF_8)
            val maxLength = 18
            return streetNameBytes.size > maxLength
        }

        // 截取 UTF-8 编码的前 maxBytes 个字节
        private fun truncateToUtf8Bytes(str: String, maxBytes: Int): String {
            // Keeps the first maxBytes encoded bytes and decodes them back to a String; input
            // already within maxBytes comes back with the same bytes.
            val bytes = str.toByteArray(Charsets.UTF_8)
            return String(bytes.take(maxBytes).toByteArray())
        }


        // 组装导航数据：标志字节、剩余距离、剩余垂直距离、到达时间、动作类型及街道名称
        fun sendQuateFen(quateFen: QuateFen, instruction: Byte, deviceAddress: String) {
            // Capacity 14 is the largest possible fixed part: 1 instruction byte, three 4-byte
            // values and 1 maneuver byte. The street name is not written here; it is copied into a
            // larger array later.
            val buffer: ByteBuffer = ByteBuffer.allocate(14)
            buffer.order(ByteOrder.LITTLE_ENDIAN)
            // The caller-supplied instruction byte always comes first, before any optional field.
            buffer.put(instruction)
            // bufferSize counts the bytes written so far, so the later copies take only the filled
            // prefix of the 14-byte scratch buffer.
            var bufferSize = 1
            quateFen.remainingDistance?.let {
                // A value of 0 or below omits the field entirely rather than writing a
                // placeholder. Every later field then moves up by 4 bytes, and the receiver has
                // only the instruction byte to tell the layout.
                if (it > 0) {
                    // 剩余距离 4byte
                    val distance = encodeDistance(it.toDouble())
                    putFourBytes(buffer, distance)
                    bufferSize += 4
                }
            }
            quateFen.remainingVerticalDistance?.let {
                if (it > 0) {
                    // 剩余垂直距离 4byte
                    val vdistance = encodeDistance(it.toDouble())
                    putFourBytes(buffer, vdistance)
                    bufferSize += 4
                }
            }
            quateFen.estmatedTimeOfArrival?.let {
                if (it > 0) {
                    // 到达时间 4byte
                    val arrivalTime = encodeDuration(it)
                    putFourBytes(buffer, arrivalTime)
                    bufferSize += 4
                }
            }
            // The maneuver byte is written whenever it is non-null, including 0, unlike the
            // distance and time fields.
            quateFen.manuver?.let {
                // 动作类型 1byte
                buffer.put(ByteUtils.hexToByte(Integer.toHexString(it)))
                bufferSize += 1
            }
            quateFen.streetName?.let {
                if (it.isNotEmpty()) {
                    val streetNameBytes = ByteUtils.stringToBytes(it)
                    // Reserves a fixed 18-byte slot. Names shorter than 18 bytes leave zero
                    // padding from allocate. maxBuffer.put throws BufferOverflowException if
                    // stringToBytes returns more than 18 bytes; getQuateFen caps names at 18.
                    bufferSize += 18
                    // The final size is the fixed part plus 18. For example, instruction, distance
                    // and maneuver give 6 bytes, so the packet is 24 bytes with the name starting
                    // at offset 6.
                    val maxBuffer = ByteBuffer.allocate(bufferSize)
                    maxBuffer.order(ByteOrder.LITTLE_ENDIAN)
                    // bufferSize - 18 is the count of fixed-part bytes written before the street
                    // slot was added.
                    for (i in 0 until bufferSize - 18) {
                        maxBuffer.put(buffer.array()[i])
                    }
                    for (i in streetNameBytes.indices) {
                        maxBuffer.put(streetNameBytes[i])
                    }
                    // If no controller is found for the address, the packet is dropped and only a
                    // log line is written; nothing is retried.
                    DeviceFacade.getGlassDeviceController(deviceAddress)?.let { controller ->
                        controller.sendCmdNoResult(RemoteLiveDataRequest(RemoteLiveDataOpCode.sendQuateFen, maxBuffer.array()))
                    } ?: logDebug("controller is null!!!")
                } else {
                    // An empty street name is sent exactly like a null one: just the written fixed
                    // part, with no name slot.
                    val middleBuffer = ByteBuffer.allocate(bufferSize)
                    middleBuffer.order(ByteOrder.LITTLE_ENDIAN)
                    for (i in 0 until bufferSize) {
                        middleBuffer.put(buffer.array()[i])
                    }
                    DeviceFacade.getGlassDeviceController(deviceAddress)?.let { controller ->
                        controller.sendCmdNoResult(RemoteLiveDataRequest(RemoteLiveDataOpCode.sendQuateFen, middleBuffer.array()))
                    } ?: logDebug("controller is null!!!")
                }
            } ?: run {
                // Worked case with only instruction and maneuver present: bufferSize is 2, so a
                // 2-byte packet is sent.
                val emptyStreetNameBuffer = ByteBuffer.allocate(bufferSize)
                emptyStreetNameBuffer.order(ByteOrder.LITTLE_ENDIAN)
                for (i in 0 until bufferSize) {
                    emptyStreetNameBuffer.put(buffer.array()[i])
                }
                DeviceFacade.getGlassDeviceController(deviceAddress)?.let { controller ->
                    controller.sendCmdNoResult(RemoteLiveDataRequest(RemoteLiveDataOpCode.sendQuateFen, emptyStreetNameBuffer.array()))
                } ?: logDebug("controller is null!!!")
            }
        }

        // 扩展版动态导航：以 长度-类型-数据 的格式传输各字段
        private fun sendExtendedDynamicQuateFen(data: NaviBigData, deviceAddress: String) {
            // Each record is laid out as [length, type, data]. The length byte counts the type
            // byte plus the data. The type codes run 0 to 9 for the numeric fields and 0x0A for
            // the street name. The 256-byte scratch buffer holds the 3-byte and 6-byte records
            // plus the street record.
            val buffer = ByteBuffer.allocate(256)
            buffer.order(ByteOrder.LITTLE_ENDIAN)
            // naviLength tracks how many bytes the numeric records occupy, because the records are
            // optional and written back to back.
            var naviLength = 0
            // As in sendQuateFen, only values above 0 produce a record. Absent fields leave no
            // gap, so the receiver tells the fields apart by their type bytes.
            data.naviState?.let {
                if (it > 0){
                    // 导航状态 1byte
                    put1ByteData(buffer, 0, it)
                    naviLength += 3
                }
            }

            data.nextStepDistance?.let {
                if (it > 0) {
                    // 转向剩余距离单位 厘米 4byte
                    val distance = encodeDistance(it.toDouble())
                    // Type 1 holds the next-step distance scaled by 100 through encodeDistance, as
                    // a 6-byte record: 05 01 then 4 value bytes.
                    put4ByteData(buffer, 1, distance)
                    naviLength += 6
                }
            }

            data.nextStepDuration?.let {
                if (it > 0) {
                    // 转向剩余时间 4byte
                    val arrivalTime = encodeDuration(it)
                    put4ByteData(buffer, 2, arrivalTime)
                    naviLength += 6
                }
            }

            data.remainingDistance?.let {
                if (it > 0) {
                    // 总剩余距离单位 厘米 4byte
                    val distance = encodeDistance(it.toDouble())
                    put4ByteData(buffer, 3, distance)
                    naviLength += 6
                }
            }

            data.estmatedTimeOfArrival?.let {
                if (it > 0) {
                    // 到达时间 4byte
                    val arrivalTime = encodeDuration(it)
                    put4ByteData(buffer, 4, arrivalTime)
                    naviLength += 6
                }
            }

            data.remainingVerticalDistance?.let {
                if (it > 0) {
                    // 总垂直剩余距离 单位 厘米  4byte
                    val vdistance = encodeDistance(it.toDouble())
                    put4ByteData(buffer, 5, vdistance)
                    naviLength += 6
                }
            }
            data.remainingHorizontalDistance?.let {
                if (it > 0) {
                    // 总水平剩余距离 单位 厘米  4byte
                    val hdistance = encodeDistance(it.toDouble())
                    put4ByteData(buffer, 6, hdistance)
                    naviLength += 6
                }
            }
            data.climbDuration?.let {
                if (it > 0) {
                    // 爬坡剩余时间  4byte
                    val climbTime = encodeDuration(it)
                    put4ByteData(buffer, 7, climbTime)
                    naviLength += 6
                }
            }
            data.slopeLevel?.let {
                if (it > 0) {
                    // 坡度等级 1byte
                    put1ByteData(buffer, 8, it)
                    naviLength += 3
                }
            }
            // The maneuver record (type 9) is written whenever non-null, including 0.
            data.manuver?.let {
                // 动作类型 1byte
                put1ByteData(buffer, 9, it)
                naviLength += 3
            }
            // The length and type bytes of the street record go straight into the scratch buffer
            // right after the numeric records. The name bytes are appended only to the final
            // array.
            data.streetName?.takeIf { it.isNotEmpty() }?.let { streetName ->
                val streetNameBytes = ByteUtils.stringToBytes(streetName)
                val length = 1 + streetNameBytes.size
                // Example: a 5-byte name gives length 6, counting the type byte plus 5 name bytes.
                buffer.put(ByteUtils.hexToByte(Integer.toHexString(length)))
                buffer.put(ByteUtils.hexToByte(Integer.toHexString(0x0A)))
                // Total size is the numeric records plus the length byte, the type byte and the
                // name. A 9-byte maneuver-and-state prefix with a 5-byte name gives 16 bytes.
                val totalStreetLength = naviLength + 1 + 1 + streetNameBytes.size
                val streetNameBuffer =
                    ByteBuffer.allocate(totalStreetLength)
                streetNameBuffer.order(ByteOrder.LITTLE_ENDIAN)

                // naviLength + 2 takes the numeric records together with the street record's
                // length and type bytes just written.
                for (i in 0 until naviLength + 2) {
                    streetNameBuffer.put(buffer.array()[i])
                }
                for (i in streetNameBytes.indices) {
                    streetNameBuffer.put(streetNameBytes[i])
                }
                DeviceFacade.getGlassDeviceController(deviceAddress)?.let { controller ->
                    controller.sendCmdNoResult(
                        RemoteLiveDataRequest(
                            RemoteLiveDataOpCode.sendDynamicQuateFen,
                            streetNameBuffer.array()
                        )
                    )
                } ?: logDebug("controller is null!!!")
            } ?: run {
                // With no street name only the numeric records are sent. If no field qualified,
                // naviLength is 0 and an empty payload is sent.
                val resultBuffer = ByteBuffer.allocate(naviLength)
                resultBuffer.order(ByteOrder.LITTLE_ENDIAN)
                for (i in 0 until naviLength) {
                    resultBuffer.put(buffer.array()[i])
                }
                DeviceFacade.getGlassDeviceController(deviceAddress)?.let { controller ->
                    controller.sendCmdNoResult(
                        RemoteLiveDataRequest(
                            RemoteLiveDataOpCode.sendDynamicQuateFen,
                            resultBuffer.array()
                        )
                    )
                } ?: logDebug("controller is null!!!")
            }
        }

        // 把1byte数据放入缓冲区
        fun put1ByteData(buffer: ByteBuffer, type: Int, value: Int) {
            // Writes a 3-byte record: 0x02 (type byte plus one value byte), the type, then the
            // value. Type 9 with value 3 gives 02 09 03.
            buffer.put(ByteUtils.hexToByte(Integer.toHexString(0x02)))
            buffer.put(ByteUtils.hexToByte(Integer.toHexString(type)))
            buffer.put(ByteUtils.hexToByte(Integer.toHexString(value)))
        }

        // 把2byte数据放入缓冲区
        fun put2ByteData(buffer: ByteBuffer, type: Int, value: Int) {
            // Writes a 4-byte record: 0x03, the type, then a 2-byte short whose byte order follows
            // the buffer's order setting.
            buffer.put(ByteUtils.hexToByte(Integer.toHexString(0x03)))
            buffer.put(ByteUtils.hexToByte(Integer.toHexString(type)))
            buffer.putShort(value.toShort())
        }

        // 把4byte数据放入缓冲区
        fun put4ByteData(buffer: ByteBuffer, type: Int, putArray: ByteArray) {
            // Writes a 6-byte record: 0x05 (type byte plus four data bytes), the type, then the
            // four given bytes in array order.
            buffer.put(ByteUtils.hexToByte(Integer.toHexString(0x05)))
            buffer.put(ByteUtils.hexToByte(Integer.toHexString(type)))
            putFourBytes(buffer, putArray)
        }

        // 精简版动态导航：仅传输关键字段
        private fun sendCompactDynamicQuateFen(data: NaviBigData, deviceAddress: String) {
            // Carries only state (type 0), next-step distance (type 1) and maneuver (type 9),
            // using the same records as the extended form, at most 3 + 6 + 3 = 12 bytes. No byte
            // order is set because only single bytes are written.
            val buffer = ByteBuffer.allocate(20)
            var length = 0
            data.naviState?.let {
                if (it > 0) {
                    // 导航状态
                    put1ByteData(buffer, 0, it)
                    length += 3
                }
            }

            data.nextStepDistance?.let { distance->
                if (distance > 0) {
                    // 剩余距离厘米
                    val disBytes = encodeDistance(distance.toDouble())
                    put4ByteData(buffer, 1, disBytes)
                    length += 6
                }
            }

            data.manuver?.let { manuver ->
                put1ByteData(buffer, 9, manuver)
                length += 3
            }

            // Only the bytes written are copied. For example, state plus maneuver gives a 6-byte
            // payload, and no qualifying field gives an empty payload.
            val finalLength = length
            val resultBuffer = ByteBuffer.allocate(finalLength)
            resultBuffer.put(buffer.array(), 0, finalLength)
            DeviceFacade.getGlassDeviceController(deviceAddress)?.let { controller ->
                controller.sendCmdNoResult(
                    RemoteLiveDataRequest(
                        RemoteLiveDataOpCode.sendDynamicQuateFen,
                        resultBuffer.array()
                    )
                )
            } ?: logDebug("controller is null!!!")
        }

        /**
         * Handles three groups of devices in turn: glass devices (type code 37), devices with type
         * code 40 and a matching name, and light devices (type code 35). Only connected devices
         * whose controller reports init done are sent anything.
         */
        fun sendBigQuateFenToDisplayDevices(data: NaviBigData) {
            //处理眼镜类设备的导航信息
            DeviceHelper.getDevicesByType(37)?.let {
                // The filter runs on every call, so a device that disconnects is skipped from then
                // on without any explicit removal.
                val devices = it.filter { device -> DeviceHelper.isConnected(device.address) }
                if (devices.isNotEmpty()) {
                    for (i in devices) {
                        val controller = DeviceFacade.getGlassDeviceController(i.address)
                        if (controller.isInitDone) {
                            // When the controller has no panel data yet, navigation is sent anyway
                            // (defaults to true). When it has panel data, navigation is sent only
                            // if one of its pages holds the navigation-instruction panel.
                            val showNavi =
                                controller.panelData?.let { data ->
                                    val panelTypeList = initPanelItemList(data)
                                    checkIsNeedNavigation(panelTypeList)
                                } ?: true
                            if (showNavi) {
                                // An exchanged MTU above 100 selects the extended packet, which
                                // may include the street name. Otherwise the compact packet of at
                                // most 12 bytes is sent.
                                if (controller.getmtuExchanged() > 100) {
                                    sendExtendedDynamicQuateFen(data, i.address)
                                } else {
                                    sendCompactDynamicQuateFen(data, i.address)
                                }
                            }
                        }
                    }
                }
            }

            //处理 TX850 设备的导航信息
            DeviceHelper.getDevicesByType(40)?.let {
                // The name match is case-insensitive because the device name is lowercased before
                // the substring check. These devices skip the panel check that glass devices get.
                val devices = it.filter { device ->
                    device.name.lowercase().contains("tx850") && DeviceHelper.isConnected(device.address)
                }
                if (devices.isNotEmpty()) {
                    for (i in devices) {
                        val controller = DeviceFacade.getGlassDeviceController(i.address)
                        if (controller.isInitDone) {
                            if (controller.getmtuExchanged() > 100) {
                                sendExtendedDynamicQuateFen(data, i.address)
                            } else {
                                sendCompactDynamicQuateFen(data, i.address)
                            }
                        }
                    }
                }
            }
            //处理车灯设备的导航信息
            DeviceHelper.getDevicesByType(35)?.let {
                val devices = it.filter { device ->
                    DeviceHelper.isConnected(device.address)
                }
                if (devices.isNotEmpty()) {
                    for (i in devices) {
                        val controller = DeviceFacade.getLightDeviceController(i.address)
                        // Lights react only when the controller reports init done and navigation
                        // is enabled on it.
                        if (controller.isInitDone() && controller.isNavigationEnable()) {
                            data.nextStepDistance?.let { nextStepDistance ->
                                val threshold = AppPreferences.getInstance().nebulaNaviDistanceThreshold
                                // The next-step distance must be at least 1 and no more than the
                                // stored threshold. With a threshold of 50, values 1 to 50 trigger
                                // a signal, while 0 and 51 do not.
                                if (nextStepDistance in 1L..threshold) {
                                    // Only the three left and three right maneuver types signal.
                                    // Any other maneuver, or a null one, leaves the light
                                    // unchanged. The success and failure callbacks are empty.
                                    data.manuver?.let { manuver ->
                                        if (manuver == ManeuverTypeDef.ManeuverLeftl.type ||
                                            manuver == ManeuverTypeDef.ManeuverLeftm.type ||
                                            manuver == ManeuverTypeDef.ManeuverLefts.type
                                        ) {
                                            controller.setLightMode(
                                                LightMode.LeftSignalOnTemp,
                                                { },
                                                { }
                                            )
                                        } else if (manuver == ManeuverTypeDef.ManeuverRightl.type ||
                                            manuver == ManeuverTypeDef.ManeuverRightm.type ||
                                            manuver == ManeuverTypeDef.ManeuverRights.type
                                        ) {
                                            controller.setLightMode(
                                                LightMode.RightSignalOnTemp,
                                                { },
                                                { }
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // 按固定字段组装完整导航数据包
        private fun sendFullQuateFen(data: NaviBigData, deviceAddress: String) {
            // Fixed layout of 33 bytes: 1 header byte, 1 state byte, seven 4-byte values (28
            // bytes), 1 slope byte, 1 maneuver byte and 1 street-length byte. Unlike the other
            // senders, every field keeps its offset, and absent values are filled with a marker
            // instead of being left out.
            val bufferSize = 33

            val buffer = ByteBuffer.allocate(bufferSize)
            buffer.order(ByteOrder.LITTLE_ENDIAN)

            // 数据包头部标识
            buffer.put(ByteUtils.hexToByte(Integer.toHexString(0xFF)))

            // 导航状态
            data.naviState?.let {
                // A state that is null or not above 0 is sent as 0xFF rather than being left out.
                if (it > 0) {
                    buffer.put(ByteUtils.hexToByte(Integer.toHexString(it)))
                } else {
                    buffer.put(ByteUtils.hexToByte(Integer.toHexString(0xFF)))
                }
            } ?: buffer.put(ByteUtils.hexToByte(Integer.toHexString(0xFF)))

            // 到下一转向距离
            data.nextStepDistance?.let {
                // Absent or non-positive 4-byte values are written as FF FF FF FF, so the
                // following fields stay at fixed offsets.
                if (it > 0) {
                    // 到下一转向距离 4byte
                    val distance = encodeDistance(it.toDouble())
                    putFourBytes(buffer, distance)
                } else {
                    putIntRepeated(buffer, 0xFF)
                }
            } ?: putIntRepeated(buffer, 0xFF)

            // 到下一转向时间
            data.nextStepDuration?.let {
                if (it > 0) {
                    // 到下一转向时间 4byte
                    val duration = encodeDuration(it)
                    putFourBytes(buffer, duration)
                } else {
                    putIntRepeated(buffer, 0xFF)
                }
            } ?: putIntRepeated(buffer, 0xFF)

            // 剩余距离
            data.remainingDistance?.let {
                if (it > 0) {
                    // 剩余距离 4byte
                    val distance = encodeDistance(it.toDouble())
                    putFourBytes(buffer, distance)
                } else {
                    putIntRepeated(buffer, 0xFF)
                }
            } ?: putIntRepeated(buffer, 0xFF)

            // 到目的地时间
            data.estmatedTimeOfArrival?.let {
                if (it > 0) {
                    // 到达时间 4byte
                    val arrivalTime = encodeDuration(it)
                    putFourBytes(buffer, arrivalTime)
                } else {
                    putIntRepeated(buffer, 0xFF)
                }
            } ?: putIntRepeated(buffer, 0xFF)

            // 垂直距离
            data.remainingVerticalDistance?.let {
                if (it > 0) {
                    val distance = encodeDistance(it.toDouble())
                    putFourBytes(buffer, distance)
                } else {
                    putIntRepeated(buffer, 0xFF)
                }
            } ?: putIntRepeated(buffer, 0xFF)

            // 水平距离
            data.remainingHorizontalDistance?.let {
                if (it > 0) {
                    val distance = encodeDistance(it.toDouble())
                    putFourBytes(buffer, distance)
                } else {
                    putIntRepeated(buffer, 0xFF)
                }
            } ?: putIntRepeated(buffer, 0xFF)

            // 上升时间
            data.climbDuration?.let {
                if (it > 0) {
                    val duration = encodeDuration(it)
                    putFourBytes(buffer, duration)
                } else {
                    putIntRepeated(buffer, 0xFF)
                }
            } ?: putIntRepeated(buffer, 0xFF)

            // 坡度
            data.slopeLevel?.let {
                // Slope and maneuver use 0 instead of 0xFF when absent or, for slope, when not
                // above 0.
                if (it > 0) {
                    buffer.put(ByteUtils.hexToByte(Integer.toHexString(it)))
                } else {
                    buffer.put(ByteUtils.hexToByte(Integer.toHexString(0)))
                }
            } ?: buffer.put(ByteUtils.hexToByte(Integer.toHexString(0)))

            // 动作类型
            data.manuver?.let {
                buffer.put(ByteUtils.hexToByte(Integer.toHexString(it)))
            } ?: buffer.put(ByteUtils.hexToByte(Integer.toHexString(0)))

            // 街道名称
            data.streetName?.let { streetName ->
                if (streetName.isNotEmpty()) {
                    val streetNameBytes = ByteUtils.stringToBytes(streetName)
                    // The length byte counts itself plus the name bytes. A 5-byte name gives 6.
                    val length = 1 + streetNameBytes.size
                    buffer.put(ByteUtils.hexToByte(Integer.toHexString(length))) // 街道名称长度
                    // The array is sized as the 33-byte fixed layout plus the name bytes.
                    val streetNameBuffer =
                        ByteBuffer.allocate(bufferSize + streetNameBytes.size)
                    streetNameBuffer.order(ByteOrder.LITTLE_ENDIAN)
                    for (i in 0 until bufferSize - 1) {
                        streetNameBuffer.put(buffer.array()[i])
                    }
                    for (i in 0 until streetNameBytes.size) {
                        streetNameBuffer.put(streetNameBytes[i])
                    }
                    DeviceFacade.getGlassDeviceController(deviceAddress)?.let { controller ->
                        controller.sendCmdNoResult(
                            RemoteLiveDataRequest(
                                RemoteLiveDataOpCode.sendQuateFen,
                                streetNameBuffer.array()
                            )
                        )
                    } ?: logDebug("controller is null!!!")
                } else {
                    // For an empty name the 33-byte buffer is sent as allocated. The length byte
                    // at offset 32 was never written, so it stays 0.
                    DeviceFacade.getGlassDeviceController(deviceAddress)?.let { controller ->
                        controller.sendCmdNoResult(
                            RemoteLiveDataRequest(
                                RemoteLiveDataOpCode.sendQuateFen,
                                buffer.array()
                            )
                        )
                    } ?: logDebug("controller is null!!!")
                }
            } ?: run {
                DeviceFacade.getGlassDeviceController(deviceAddress)?.let { controller ->
                    controller.sendCmdNoResult(
                        RemoteLiveDataRequest(
                            RemoteLiveDataOpCode.sendQuateFen,
                            buffer.array()
                        )
                    )
                } ?: logDebug("controller is null!!!")
            }
        }

        /**
         * Multiplies by 100 and truncates. For example, 250 becomes 25000 and 1.239 becomes 123.
         * Kotlin's Double.toInt caps values above Int.MAX_VALUE.
         */
        private fun encodeDistance(distance: Double): ByteArray {
            val bytes = ByteArray(4)
            ByteUtils.intToBytesLE((distance * 100).toInt(), bytes, 0)
            return bytes
        }

        /**
         * Long.toInt keeps only the low 32 bits, so durations beyond the Int range wrap around
         * instead of failing.
         */
        private fun encodeDuration(duration: Long): ByteArray {
            val bytes = ByteArray(4)
            ByteUtils.intToBytesLE(duration.toInt(), bytes, 0)
            return bytes
        }

        /**
         * Copies the first four array bytes as they are, ignoring the buffer's byte order. An
         * array shorter than 4 throws ArrayIndexOutOfBoundsException.
         */
        private fun putFourBytes(buffer: ByteBuffer, bytes: ByteArray) {
            buffer.put(bytes[0])
            buffer.put(bytes[1])
            buffer.put(bytes[2])
            buffer.put(bytes[3])
        }

        /**
         * Writes the same single byte four times. 0xFF gives FF FF FF FF, the absent-value marker
         * in sendFullQuateFen.
         */
        private fun putIntRepeated(buffer: ByteBuffer, value: Int) {
            val hexValue = ByteUtils.hexToByte(Integer.toHexString(value))
            repeat(4) {
                buffer.put(hexValue)
            }
        }

        /**
         * Packs eight validity flags into one byte, with the first flag in bit 7 and the last in
         * bit 0. For example, only remaining distance and street name valid gives 1000 0001
         * (0x81). Zero distances and times count as invalid.
         */
        private fun buildFlagsByte(b: QuateFen): Byte {
            val flag = booleanArrayOf(
                b.remainingDistance != null && b.remainingDistance != 0L, // 剩余距离有效 1
                b.remainingVerticalDistance != null && b.remainingVerticalDistance != 0L, // 垂直剩余距离有效 1
                b.estmatedTimeOfArrival != null && b.estmatedTimeOfArrival != 0L, // 剩余时间有效 1
                b.postionStatus != null && b.postionStatus == true, // 支持位置偏移状态通知 1
                b.manuver != null, // 支持导航方向 1
                b.navgationIndicatorType != null && b.navgationIndicatorType == 1, // 支持导航类型 1
                b.reached != null && b.reached == true, // 支持抵达目的地 1
                !b.streetName.isNullOrEmpty() //街道名称有效
            )
            // Logs the eight flags in bit order from bit 7 down to bit 0 before packing.
            val byte = StringBuilder()
            byte.append("flag:{")
            flag.forEachIndexed{index, enable ->
                byte.append("$enable,")
            }
            byte.append("}")
            logDebug(byte.toString())
            logDebug("\n")
            var result: Byte = 0
            // i runs from 0 to 7, mapping flag[i] to bit 7 - i. The else branch clears a bit that
            // is already 0 because result starts at 0.
            for (i in 0..7) {
                result = if (flag[i]) {
                    (result.toInt() or (1 shl (7 - i))).toByte()
                } else {
                    (result.toInt() and (1 shl (7 - i)).inv()).toByte()
                }
            }
            return result
        }

        /**
         * Every status message in this class goes through here under the tag DisplayNaviUtil; only
         * getQuateFen logs under its own tag.
         */
        private fun logDebug(message: String) {
            Log.d("DisplayNaviUtil", message)
        }
    }

}
