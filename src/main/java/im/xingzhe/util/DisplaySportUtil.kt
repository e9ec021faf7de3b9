/*
 * Turns live ride data into compact byte frames and pushes them to connected display devices. A
 * DisplayPoint is first mapped to a Workout by convertDisplayPointToWorkout, and convertCombine1
 * packs that into a fixed 16-byte little-endian frame. sendWorkoutToDisplayDevices sends that
 * frame to type 38 devices, while type 40 and type 37 devices get panel frames built by
 * BuildTxDataUtil and BuildGlassDataUtil, sized from each controller's MTU. Every send goes
 * through a glass device controller, and only when the device is connected and its controller
 * reports isInitDone. A companion-level gnssOK flag is overwritten on each live send, and small
 * put helpers write type-code, id and value records.
 */
package im.xingzhe.util

import android.util.Log
import im.xingzhe.activity.bluetooth.display.data.GlassPanelIndicator
import im.xingzhe.activity.bluetooth.display.data.TX850PanelIndicator
import im.xingzhe.calc.data.DisplayPoint
import im.xingzhe.devices.utils.DeviceFacade
import im.xingzhe.lib.devices.ble.ble.characteristic.remote.RemoteLiveDataCharacteristics
import im.xingzhe.lib.devices.ble.glass.panel.GlassPanelData
import im.xingzhe.lib.devices.core.utils.DeviceHelper
import im.xingzhe.lib.devices.utils.ByteUtils
import im.xingzhe.manager.AppPreferences
import im.xingzhe.model.database.Workout
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Holds only a companion object, so every member is reached statically, for example
 * DisplaySportUtil.convertCombine1.
 */
class DisplaySportUtil {

    companion object {

        /**
         * One shared flag for the whole process; it starts false and holds the GNSS state passed
         * to the most recent sendWorkoutToDisplayDevices call.
         */
        private var gnssOK = false

        fun isGnssOK(): Boolean {
            return gnssOK
        }

        fun setGnssOK(isOK: Boolean) {
            gnssOK = isOK
        }

        /**
         * All diagnostics in this class go out at warning level under the DisplaySportUtil tag.
         */
        private fun log(string: String) {
            Log.w("DisplaySportUtil", string)
        }

        /**
         * Logs a panel chunk as two-digit hex bytes separated by double spaces; the leading 03
         * appears only in the log text and is not part of the array.
         */
        private fun logFrame03(byteArray: ByteArray, title: String) {
            log("\n")
            log("$title 生成的数据 ")
            val stringBuilder = StringBuffer()
            stringBuilder.append("03 ")
            for (item in byteArray) {
                // With %02x a Byte argument prints in its unsigned form, so -1 shows as ff.
                stringBuilder.append(String.format("%02x ", item))
                stringBuilder.append(" ")
            }
            log(stringBuilder.toString())
            log("\n")
        }

        /**
         * Same hex dump as logFrame03 but with a 00 prefix in the log text; used for the workout
         * frames.
         */
        private fun logFrame00(byteArray: ByteArray, title: String) {
            log("\n")
            log("$title 生成的数据 ")
            val stringBuilder = StringBuffer()
            stringBuilder.append("00 ")
            for (item in byteArray) {
                stringBuilder.append(String.format("%02x ", item))
                stringBuilder.append(" ")
            }
            log(stringBuilder.toString())
            log("\n")
        }


        /**
         * 将Workout数据按协议格式转为ByteArray
         */
        fun convertCombine1(workoutElement: Workout): ByteArray {
            // Sixteen bytes exactly fit the layout: three header bytes, 4 duration, 4 distance, 2
            // speed, 2 elevation and 1 heart rate; a seventeenth put would throw
            // BufferOverflowException.
            val byteBuffer = ByteBuffer.allocate(16)
            // Little-endian governs the putShort calls below, so 10000 (0x2710) is written as 10
            // 27.
            byteBuffer.order(ByteOrder.LITTLE_ENDIAN)
            // 第0个字节：数据格式类型码 <0xC8>
            byteBuffer.put(ByteUtils.hexToByte(Integer.toHexString(200)))

            // 第1个字节：sport类型
            byteBuffer.put(ByteUtils.hexToByte(Integer.toHexString(workoutElement.sport)))

            // 第2个字节：workStatus
            byteBuffer.put(ByteUtils.hexToByte(Integer.toHexString(workoutElement.workStatus)))

            // 第3~6个字节：时长，默认255*4
            if (workoutElement.duration > 0) {
                // Only positive durations are encoded; the Long is narrowed to Int inside
                // convertDurationToByteArray.
                val durationBytes = convertDurationToByteArray(workoutElement.duration)
                putFourBytes(byteBuffer, durationBytes)
            } else {
                // A zero or negative duration becomes four 0xFF bytes, the no-data marker used
                // throughout this frame.
                putIntAsFourBytes(byteBuffer, 0xFF)
            }

            // 第7~10个字节：实时位移数字，单位厘米，默认255*4
            if (workoutElement.workStatus == Workout.STATUS_PAUSED) {
                // When the status is paused, distance is encoded even at zero, so a paused ride
                // sends a real 0 cm instead of the 0xFF marker.
                val distanceBytes = convertDistanceMToByteToByteArray(workoutElement.distance)
                putFourBytes(byteBuffer, distanceBytes)
            } else {
                // Outside the paused state a distance of zero or less is treated as no data.
                if (workoutElement.distance > 0) {
                    val distanceBytes = convertDistanceMToByteToByteArray(workoutElement.distance)
                    putFourBytes(byteBuffer, distanceBytes)
                } else {
                    putIntAsFourBytes(byteBuffer, 0xFF)
                }
            }

            // 第11~12个字节：实时速度，单位 米/秒 *1000，默认255*2
            if (workoutElement.realtimeSpeed > 0) {
                // Example: 36 km/h gives 10 m/s, times 1000 gives 10000, written as 10 27; toShort
                // keeps the low 16 bits, so read unsigned the field holds at most 65535, about 236
                // km/h.
                val speedBytes = convertToMetresPerSecondTimes1000(workoutElement.realtimeSpeed)
                byteBuffer.putShort(speedBytes.toInt().toShort())
            } else {
                putIntAsTwoBytes(byteBuffer, 0xFF)
            }

            // 第13~14个字节：高度  默认255*2
            if (workoutElement.elevation != 0) {
                // Any non-zero elevation, negative metres included, is written as a signed 16-bit
                // value, so exactly 0 m goes out as the FF FF marker.
                byteBuffer.putShort(workoutElement.elevation.toShort())
            } else {
                putIntAsTwoBytes(byteBuffer, 0xFF)
            }

            // 第15个字节：心率值，单位 bpm 默认255
            if (workoutElement.heartrate > 0) {
                // Heart rate takes one byte, written from the hex text of the value through
                // ByteUtils.hexToByte.
                byteBuffer.put(ByteUtils.hexToByte(Integer.toHexString(workoutElement.heartrate)))
            } else {
                byteBuffer.put(ByteUtils.hexToByte(Integer.toHexString(0xFF)))
            }

            logFrame00(byteBuffer.array(), "send workout")

            // array() returns the whole backing array, so callers get all 16 bytes whatever the
            // buffer position.
            return byteBuffer.array()
        }

        /**
         * 按协议格式转数据域C3
         */
        fun convertCombine3(workoutElement: Workout): ByteArray {
            // Allocates 16 bytes but writes ten (1+1+1+2+1+1+1+2); bytes 10 to 15 keep the zero
            // fill from allocate and are still returned by array().
            val byteBuffer = ByteBuffer.allocate(16)
            byteBuffer.order(ByteOrder.LITTLE_ENDIAN)

            // 第0个字节：数据格式类型码 <0xCB>
            byteBuffer.put(ByteUtils.hexToByte(Integer.toHexString(203)))

            // 第1个字节：实时心率值 单位 bpm 默认255
            if (workoutElement.heartrate > 0) {
                byteBuffer.put(ByteUtils.hexToByte(Integer.toHexString(workoutElement.heartrate).toString()))
            } else {
                byteBuffer.put(ByteUtils.hexToByte(Integer.toHexString(0xFF).toString()))
            }

            // 第2个字节：实时踏频值 单位 rpm  默认255
            if (workoutElement.cadence > 0) {
                byteBuffer.put(ByteUtils.hexToByte(Integer.toHexString(workoutElement.cadence).toString()))
            } else {
                byteBuffer.put(ByteUtils.hexToByte(Integer.toHexString(0xFF).toString()))
            }

            // 第3到4个字节：归一化功率值 默认255*2
            if (workoutElement.powerNP > 0) {
                // The normalised power value is truncated to Int and then narrowed to its low 16
                // bits before the little-endian write.
                byteBuffer.putShort(workoutElement.powerNP.toInt().toShort())
            } else {
                putIntAsTwoBytes(byteBuffer, 0xFF)
            }

            // 第5个字节：平均心率值 单位 bpm 默认255
            if (workoutElement.avgHeartrate > 0) {
                byteBuffer.put(ByteUtils.hexToByte(Integer.toHexString(workoutElement.avgHeartrate).toString()))
            } else {
                byteBuffer.put(ByteUtils.hexToByte(Integer.toHexString(0xFF).toString()))
            }

            // 第6个字节：平均踏频值 单位 rpm 默认255
            if (workoutElement.avgCadence > 0) {
                byteBuffer.put(ByteUtils.hexToByte(Integer.toHexString(workoutElement.avgCadence).toString()))
            } else {
                byteBuffer.put(ByteUtils.hexToByte(Integer.toHexString(0xFF).toString()))
            }

            // 第7个字节：平均踏频值 单位 rpm 默认255
            if (workoutElement.avgCadence > 0) {
                byteBuffer.put(ByteUtils.hexToByte(Integer.toHexString(workoutElement.avgCadence).toString()))
            } else {
                byteBuffer.put(ByteUtils.hexToByte(Integer.toHexString(0xFF).toString()))
            }

            // 第8到9个字节：平均功率值 默认255*2
            if (workoutElement.avgPower > 0) {
                // Average power follows the same truncate-then-narrow path as powerNP: 215.8
                // becomes 215, written as D7 00.
                val avgPowerNew =
                    workoutElement.avgPower.toInt().toShort()
                byteBuffer.putShort(avgPowerNew)
            } else {
                putIntAsTwoBytes(byteBuffer, 0xFF)
            }

            // Logged with the same 00 prefix as the first frame; the prefix is not in the returned
            // bytes.
            logFrame00(byteBuffer.array(), "send workout c3")
            return byteBuffer.array()
        }

        /**
         * 将DisplayPoint中内容转换成Workout
         */
        fun convertDisplayPointToWorkout(
            displayPoint: DisplayPoint,
            paused: Boolean
        ): Workout {

            // Only the fields assigned below are set; everything else keeps whatever the Workout
            // constructor gives it.
            val workoutElement = Workout()
            // 实时速度，单位 km/h
            val speedM = displayPoint.getSpeed(0.0)
            // A paused ride reports speed 0, which convertCombine1 then sends as the FF FF no-data
            // marker.
            if (paused) {
                workoutElement.realtimeSpeed = 0.0
            } else {
                // getSpeed is treated as metres per second: 5 m/s becomes 18 km/h, which
                // convertCombine1 later turns back into 5000.
                workoutElement.realtimeSpeed = displayPoint.getSpeed(0.0) * 3.6 // km/h
            }
            // 心率值，单位 bpm
            workoutElement.heartrate = displayPoint.heartrate?.toInt() ?: 0
            // 实时位移， 单位 m
            workoutElement.distance = displayPoint.distance?.toDouble() ?: 0.0
            // 实时时间 单位 s
            workoutElement.duration = displayPoint.duration?.toLong() ?: 0L
            // workStatus 固定为 0
            workoutElement.workStatus = Workout.STATUS_UNSTART
            // 海拔   单位：m
            workoutElement.elevation = displayPoint.altitude?.toDouble()?.toInt() ?: 0
            // 运动类型
            workoutElement.sport = displayPoint.sportType

            // These log lines show the values after the null-to-zero defaults above, which is what
            // convertCombine1 will encode.
            log("真实分发workout数据: ")
            log("speed = ${workoutElement.realtimeSpeed} km/h == $speedM  m/s")
            log("heartrate = ${workoutElement.heartrate}  ")
            log("distance = ${workoutElement.distance} m ")
            log("duration = ${workoutElement.duration} s  ")
            log("workStatus = ${workoutElement.workStatus}  ")
            log("elevation = ${workoutElement.elevation} m ")
            log("sport = ${workoutElement.sport}  ")

            return workoutElement
        }

        /**
         * 推送结束锻炼数据给显示设备
         */
        fun sendFinishWorkoutToDisplayDevices() {
            // 第一包数据: 结束锻炼
            val workoutElement = Workout()
            // Built once from a Workout carrying only constructor defaults and shared by every
            // type 38 and type 40 device below.
            val workoutDataByteArray = DisplaySportUtil.convertCombine1(workoutElement)
            // Unlike the live path, type 40 devices receive this same finish frame rather than
            // panel chunks.
            val dtsDevices = DeviceHelper.getDevicesByType(38)
            val tx850Devices = DeviceHelper.getDevicesByType(40)
            // DTS 处理
            if (!dtsDevices.isNullOrEmpty()) {
                for (device in dtsDevices) {
                    // Sent only to devices that are connected and that AppPreferences marks as a
                    // display through isThisDeviceDisplay.
                    if (DeviceHelper.isConnected(device.address) && AppPreferences.getInstance()
                            .isThisDeviceDisplay(device.address)
                    ) {
                        val controller = DeviceFacade.getGlassDeviceController(device.address)
                        // A controller that has not finished initialising is skipped for this
                        // call; nothing queues or retries the frame.
                        if (controller.isInitDone) {
                            val command1 =
                                RemoteLiveDataCharacteristics.RemoteLiveDataRequest(
                                    RemoteLiveDataCharacteristics.RemoteLiveDataOpCode.sendWorkoutData,
                                    workoutDataByteArray
                                )
                            // sendCmdNoResult is used, so no reply is waited for before moving on
                            // to the next device.
                            controller.sendCmdNoResult(command1)
                        }
                    }
                }
            }

            // TX850 处理
            if (!tx850Devices.isNullOrEmpty()) {
                for (device in tx850Devices) {
                    if (DeviceHelper.isConnected(device.address) && AppPreferences.getInstance()
                            .isThisDeviceDisplay(device.address)
                    ) {
                        val controller = DeviceFacade.getGlassDeviceController(device.address)
                        if (controller.isInitDone) {

                            val command1 =
                                RemoteLiveDataCharacteristics.RemoteLiveDataRequest(
                                    RemoteLiveDataCharacteristics.RemoteLiveDataOpCode.sendWorkoutData,
                                    workoutDataByteArray
                                )
                            controller.sendCmdNoResult(command1)
                        }
                    }
                }
            }

            // 第二包数据：1字节数据，id 0x02，值 0x02
            val byteBuffer = ByteBuffer.allocate(3)
            // Fills the three-byte buffer exactly: type code 2, id 0x02 and value 0x02, giving 02
            // 02 02.
            put1ByteData(byteBuffer, 0x02, 0x02)

            // GLASS 处理
            val dtsGlass = DeviceHelper.getDevicesByType(37)
            // Type 37 devices get only this second packet, and their loop has no
            // isThisDeviceDisplay check.
            if (!dtsGlass.isNullOrEmpty()) {
                for (device in dtsGlass) {
                    if (DeviceHelper.isConnected(device.address)) {
                        val controller = DeviceFacade.getGlassDeviceController(device.address)
                        if (controller.isInitDone) {
                            val command2 =
                                RemoteLiveDataCharacteristics.RemoteLiveDataRequest(
                                    RemoteLiveDataCharacteristics.RemoteLiveDataOpCode.sendDynamicWorkoutData,
                                    byteBuffer.array()
                                )

                            // Every qualifying type 37 device receives the same backing array of
                            // the three-byte buffer.
                            controller.sendCmdNoResult(command2)
                        }
                    }
                }
            }
        }

        /**
         * 推送运动数据给显示设备
         */
        fun sendWorkoutToDisplayDevices(displayPoint: DisplayPoint, gnssOK: Boolean) {
            // Stores the caller's GNSS state before any frame is built, so anything reading
            // isGnssOK during this call sees the new value.
            setGnssOK(gnssOK)

            // 第一包数据：锻炼数据 workout

            // DTS 处理
            val dtsDevices = DeviceHelper.getDevicesByType(38)
            DeviceHelper.getDevicesByType(40)

            if (!dtsDevices.isNullOrEmpty()) {
                // A sportState equal to 18 is passed as paused, which zeroes the speed field.
                val workoutElement = DisplaySportUtil.convertDisplayPointToWorkout(
                    displayPoint,
                    displayPoint.sportState == 18
                )
                // Encoded once per call, outside the loop, so every type 38 display gets identical
                // bytes.
                val workoutDataByteArray = DisplaySportUtil.convertCombine1(workoutElement)

                for (device in dtsDevices) {
                    if (DeviceHelper.isConnected(device.address)) {
                        // Among type 38 devices only those marked as a display through
                        // isThisDeviceDisplay receive the workout frame.
                        if (AppPreferences.getInstance().isThisDeviceDisplay(device.address)) {
                            val controller = DeviceFacade.getGlassDeviceController(device.address)
                            if (controller.isInitDone) {
                                val command1 =
                                    RemoteLiveDataCharacteristics.RemoteLiveDataRequest(
                                        RemoteLiveDataCharacteristics.RemoteLiveDataOpCode.sendWorkoutData,
                                        workoutDataByteArray
                                    )
                                controller.sendCmdNoResult(command1)
                            }
                        }
                    }
                }
            }

            // TX850 处理
            val glass850Devices = DeviceHelper.getDevicesByType(40)
            // Type 40 devices are not filtered by isThisDeviceDisplay; each connected, initialised
            // one gets panel chunks.
            if (!glass850Devices.isNullOrEmpty()) {

                for (device in glass850Devices) {
                    if (DeviceHelper.isConnected(device.address)) {
                        val controller = DeviceFacade.getGlassDeviceController(device.address)
                        if (controller.isInitDone) {
                            // Every TX850PanelIndicator type is requested, in enum declaration
                            // order.
                            val tx850Indicators = mutableListOf<TX850PanelIndicator.PanelTypeDef>()
                            tx850Indicators.addAll(
                                TX850PanelIndicator.PanelTypeDef.entries
                            )
                            // The size argument is getmtuExchanged() minus one; for example an
                            // exchanged value of 185 passes 184.
                            val byteArrays: List<ByteArray>? = BuildTxDataUtil.convertTXPanelData(
                                displayPoint,
                                tx850Indicators,
                                controller.getmtuExchanged() - 1
                            )
                            // Each chunk goes out as its own sendDynamicWorkoutData command, in
                            // list order, and is logged before sending.
                            if (byteArrays != null && byteArrays.isNotEmpty()) {
                                byteArrays.forEach {
                                    logFrame03(it, device.name)
                                    val command2 =
                                        RemoteLiveDataCharacteristics.RemoteLiveDataRequest(
                                            RemoteLiveDataCharacteristics.RemoteLiveDataOpCode.sendDynamicWorkoutData,
                                            it
                                        )
                                    controller.sendCmdNoResult(command2)
                                }
                            } else {
                                // A null or empty result only logs an error; that device gets
                                // nothing this round.
                                Log.e("byteArrays", "is null or empty")
                            }
                        }
                    }
                }
            }

            // GLASS 处理：面板数据

            val smartDevices = DeviceHelper.getDevicesByType(37)
            if (!smartDevices.isNullOrEmpty()) {
                for (device in smartDevices) {
                    if (DeviceHelper.isConnected(device.address)) {
                        val controller = DeviceFacade.getGlassDeviceController(device.address)
                        if (controller.isInitDone) {
                            val mPanelTypeDefs = mutableListOf<GlassPanelIndicator.PanelTypeDef>()
                            // With a panel layout the indicators come from the device's own pages
                            // plus the two status entries; with no panelData every
                            // GlassPanelIndicator type is sent.
                            controller.panelData?.let { mPanelData ->
                                // 读取面板中的指标
                                val indicators = initPanelItemList(mPanelData)
                                // mapNotNull drops any item id that fromPanelType cannot map to a
                                // PanelTypeDef.
                                val pages =
                                    indicators.mapNotNull { i ->
                                        GlassPanelIndicator.PanelTypeDef.fromPanelType(i)
                                    }
                                mPanelTypeDefs.addAll(pages)
                            } ?: run {
                                mPanelTypeDefs.addAll(
                                    GlassPanelIndicator.PanelTypeDef.values().toList()
                                )
                            }
                            // Same chunk-and-send flow as the type 40 branch, but with the glass
                            // panel builder and the indicator list chosen above.
                            val byteArrays: List<ByteArray>? = BuildGlassDataUtil.convertPanelData(
                                displayPoint,
                                mPanelTypeDefs,
                                controller.getmtuExchanged() - 1
                            )
                            if (byteArrays != null && byteArrays.isNotEmpty()) {
                                byteArrays.forEach {
                                    logFrame03(it, device.name)
                                    val command2 =
                                        RemoteLiveDataCharacteristics.RemoteLiveDataRequest(
                                            RemoteLiveDataCharacteristics.RemoteLiveDataOpCode.sendDynamicWorkoutData,
                                            it
                                        )
                                    controller.sendCmdNoResult(command2)
                                }
                            } else {
                                Log.e("byteArrays", "is null or empty")
                            }
                        }
                    }
                }
            }
        }

        /**
         * Flattens the panel's pages into unique item ids in first-seen order, skipping null
         * pages, null item lists and null items, then appends the WorkoutStatus and GnssStatus
         * ids. Example: pages [[3,5],[5,null,7]] give [3,5,7] followed by the two status ids. With
         * null pages the list holds only the two status ids.
         */
        fun initPanelItemList(data: GlassPanelData): List<Int> {
            val indicators = mutableListOf<Int>()
            // map serves only to walk the nested lists; its result is discarded.
            data.pages?.map {
                it?.items?.map {
                    it?.let {
                        val i = it
                        // The contains check is a linear scan per item and keeps repeated ids out
                        // of the list.
                        if (!indicators.contains(i)) {
                            indicators.add(i)
                        }
                    }
                }
            }
            // Added after the loop without the contains check, so the two status ids always end
            // the list.
            indicators.add(GlassPanelIndicator.PanelTypeDef.WorkoutStatus.panelType)
            indicators.add(GlassPanelIndicator.PanelTypeDef.GnssStatus.panelType)
            return indicators
        }

        /**
         * 时长转为小端4字节
         */
        fun convertDurationToByteArray(timerDuration: Long): ByteArray {
            val bytes = ByteArray(4)
            // The Long is narrowed to Int before encoding, so only durations within Int range keep
            // their value.
            ByteUtils.intToBytesLE(timerDuration.toInt(), bytes, 0)
            return bytes
        }

        /**
         * 距离(米)转为厘米后按小端4字节输出
         */
        fun convertDistanceMToByteToByteArray(distanceM: Double): ByteArray {
            val bytes = ByteArray(4)
            // Metres become centimetres with truncation: 1234.567 m gives 123456.
            ByteUtils.intToBytesLE((distanceM * 100).toInt(), bytes, 0)
            return bytes
        }

        /**
         * km/h 速度转为 m/s * 1000
         */
        fun convertToMetresPerSecondTimes1000(speed: Double): Double {
            // Example: 18 km/h / 3.6 = 5 m/s, times 1000 gives 5000.0; convertCombine1 narrows
            // this to a Short.
            val metresPerSecond = speed / 3.6
            return metresPerSecond * 1000
        }
        private fun putFourBytes(
            byteBuffer: ByteBuffer,
            durationBytes: ByteArray
        ) {
            // Copies the array's first four bytes in index order, so byte order comes from whoever
            // built the array; an array shorter than four throws.
            byteBuffer.put(durationBytes[0])
            byteBuffer.put(durationBytes[1])
            byteBuffer.put(durationBytes[2])
            byteBuffer.put(durationBytes[3])
        }

        /**
         * Writes a six-byte record (type code 5, one id byte, then the four given bytes), so the
         * buffer needs six bytes of room.
         */
        fun put4ByteData(buffer: ByteBuffer, id: Int, putArray: ByteArray) {
            // 类型码
            buffer.put(ByteUtils.hexToByte(Integer.toHexString(5)))
            // 数据 id
            buffer.put(ByteUtils.hexToByte(Integer.toHexString(id)))

            putFourBytes(buffer, putArray)
        }

        /**
         * Writes one byte from the hex text of intValue four times; with 0xFF this gives the FF FF
         * FF FF no-data marker.
         */
        private fun putIntAsFourBytes(
            byteBuffer: ByteBuffer,
            intValue: Int
        ) {
            byteBuffer.put(ByteUtils.hexToByte(Integer.toHexString(intValue)))
            byteBuffer.put(ByteUtils.hexToByte(Integer.toHexString(intValue)))
            byteBuffer.put(ByteUtils.hexToByte(Integer.toHexString(intValue)))
            byteBuffer.put(ByteUtils.hexToByte(Integer.toHexString(intValue)))
        }

        /**
         * Two-byte form of putIntAsFourBytes, used for the FF FF marker in the 16-bit fields.
         */
        private fun putIntAsTwoBytes(
            byteBuffer: ByteBuffer,
            intValue: Int
        ) {
            byteBuffer.put(ByteUtils.hexToByte(Integer.toHexString(intValue)))
            byteBuffer.put(ByteUtils.hexToByte(Integer.toHexString(intValue)))
        }

        /**
         * Four-byte record: type code 3, id, then a 16-bit value in the buffer's byte order, which
         * is big-endian unless the caller set otherwise.
         */
        fun put2ByteData(buffer: ByteBuffer, id: Int, heartrate: Int) {
            // 类型码
            buffer.put(ByteUtils.hexToByte(Integer.toHexString(3)))
            // 数据 id
            buffer.put(ByteUtils.hexToByte(Integer.toHexString(id)))
            buffer.putShort(heartrate.toShort())
        }

        /**
         * Three-byte record: type code 2, id and a single value byte.
         */
        fun put1ByteData(buffer: ByteBuffer, id: Int, heartrate: Int) {
            // 类型码
            buffer.put(ByteUtils.hexToByte(Integer.toHexString(2)))
            // 数据 id
            buffer.put(ByteUtils.hexToByte(Integer.toHexString(id)))
            // The value goes through the same hex-text path as the type code and id, so it must
            // fit in one byte.
            buffer.put(ByteUtils.hexToByte(Integer.toHexString(heartrate)))
        }
    }

}
