/*
 * Drives a test screen that builds synthetic workout and navigation data and sends it as raw byte
 * packets to a connected display device. initView binds buttons, switches, a spinner, radio
 * buttons and checkboxes to mutable fields such as maneuverType, navIndicatorType and the *Enabled
 * toggles. Builder methods read those fields and the EditText contents to produce QuateFen or
 * NaviBigData objects. Sender methods pack those objects into little-endian ByteBuffers and pass
 * them to the glass device controller as RemoteLiveDataRequest commands. The simulation loops
 * share simulateJob and the simulating flag, tick once per second, and are stopped by endSimulate,
 * which also sends finish messages.
 */
package im.xingzhe.activity.bluetooth.display

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.util.Log
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.lifecycle.lifecycleScope
import app.quatefen.NaviBigData
import app.quatefen.QuateFen
import im.xingzhe.R
import im.xingzhe.activity.bluetooth.base.BaseSensorActivity
import im.xingzhe.activity.bluetooth.display.data.QuateFenIndicator
import im.xingzhe.calc.data.DisplayPoint
import im.xingzhe.calc.manager.RemoteServiceManager
import im.xingzhe.databinding.ActivityRemoteDeviceBinding
import im.xingzhe.devices.utils.DeviceFacade
import im.xingzhe.lib.devices.ble.ble.characteristic.remote.RemoteLiveDataCharacteristics
import im.xingzhe.lib.devices.utils.ByteUtils
import im.xingzhe.lib.kt.readInt16LE
import im.xingzhe.lib.kt.readInt32LE
import im.xingzhe.lib.kt.runOnMainThread
import im.xingzhe.lib.kt.xossCoroutineScope
import im.xingzhe.model.database.Workout
import im.xingzhe.util.DisplayNaviUtil
import im.xingzhe.util.DisplayNotificationUtil
import im.xingzhe.util.DisplaySportUtil
import im.xingzhe.util.debug.TransLogger
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.text.DecimalFormat
import kotlin.random.Random
import kotlin.text.Charsets
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class GlassDeviceActivity @JvmOverloads constructor(
    private val layoutId: Int = R.layout.activity_remote_device
) : BaseSensorActivity<ActivityRemoteDeviceBinding>() {

    /**
     * Set by the "straight only" label and cleared by the "normal" label; no method below reads
     * it.
     */
    internal var straightOnly: Boolean = false
    /**
     * While true, the simulation loop in startSimulateNaviAndSport skips navigation packets but
     * keeps sending workout data. btnYaw sets it, and btnYawBack and txtNavGoNormal clear it.
     */
    internal var navSendPaused: Boolean = false
    /**
     * Set by btnYawBack and cleared by txtNavGoNormal.
     */
    internal var navSendStopped: Boolean = false

    /**
     * Holds the most recent Workout built from a real DisplayPoint; it is replaced only while
     * workoutSendEnabled is on.
     */
    private var lastWorkout: Workout? = null
    /**
     * Mirrors the swSpeed switch and decides whether displayPointListener builds and stores a
     * Workout for each incoming point.
     */
    private var workoutSendEnabled: Boolean = false
    /**
     * The `type` of the ManeuverTypeDef chosen in spType. It is copied into packets by
     * getWholeQuateFen and by the simulation loop, and it starts at 0 until a selection maps to a
     * known enum entry.
     */
    private var maneuverType: Int = 0
    /**
     * 0 when rb_step is checked and 1 when rb_dest is checked. getNaviFlagByte sets bit 2 of the
     * flag only for the value 1.
     */
    private var navIndicatorType: Int = 0
    private var reached: Boolean = false

    /**
     * The single coroutine shared by both simulation loops; while it is non-null, the start
     * methods do not launch another loop.
     */
    private var simulateJob: Job? = null
    /**
     * Loop condition for the simulation coroutines. Setting it false lets a loop leave at its next
     * check even if the job is not cancelled.
     */
    internal var simulating: Boolean = false

    /**
     * Copied into each simulated Workout by getSimulateWorkout. The txtSporting and txtSportPaused
     * labels set it to 0x11 or 0x12, so a change takes effect on the next one-second tick.
     */
    internal var workStatusCode: Int = 0
    internal var gnssLost: Boolean = false
    /**
     * When one of these four toggles is off, getWholeQuateFen leaves the matching QuateFen field
     * null (or copies false for positionValid). A null field clears its bit in the flag byte, and
     * sendQuateFen writes zeros in its slot.
     */
    private var distanceEnabled: Boolean = true
    private var verticalDistanceEnabled: Boolean = true
    private var timeEnabled: Boolean = true
    private var positionValid: Boolean = true
    private var streetNameText: String = ""

    /**
     * Receives live DisplayPoints from RemoteServiceManager between onResume and onDestroy. It
     * reads distanceFormat, which is declared below this field, but only inside the callback, so
     * the formatter is already initialised when the callback runs.
     */
    private val displayPointListener = object : RemoteServiceManager.DisplayPointChangedListener {
        override fun onPointChanged(point: DisplayPoint?) {
            if (point != null) {
                // The speed label and lastWorkout are touched only on the UI thread, whichever
                // thread delivers the point.
                runOnUiThread {
                    val speedMs = point.getSpeed(0.0)
                    // DisplayPoint speed is in m/s and the factor 3.6 converts it to km/h; for
                    // example 5 m/s gives 18 km/h and the label shows "18.000 km/h = 5.000 m/s".
                    val speedKmh = point.getSpeed(0.0) * 3.6
                    if (workoutSendEnabled) {
                        val workout = Workout()
                        workout.setRealtimeSpeed(speedKmh)
                        workout.setHeartrate(point.getHeartrate()?.toInt() ?: 0)
                        workout.setDistance(point.getDistance()?.toDouble() ?: 0.0)
                        workout.setDuration(point.getDuration()?.toLong() ?: 0L)
                        // Real points always produce work status 0, unlike simulated workouts,
                        // which copy workStatusCode.
                        workout.setWorkStatus(0)
                        workout.setElevation(point.getAltitude()?.toInt() ?: 0)
                        workout.setSport(point.getSportType())
                        log("真实分发workout数据: ")
                        log("speed = ${workout.getRealtimeSpeed()} km/h == $speedMs  m/s")
                        log("heartrate = ${workout.getHeartrate()}  ")
                        log("distance = ${workout.getDistance()} m ")
                        log("duration = ${workout.getDuration()} s  ")
                        log("workStatus = ${workout.getWorkStatus()}  ")
                        log("elevation = ${workout.getElevation()} m ")
                        log("sport = ${workout.getSport()}  ")
                        lastWorkout = workout
                    }
                    val speedKmhText = distanceFormat.format(speedKmh)
                    val speedMsText = distanceFormat.format(speedMs)
                    binding?.txtCurSpeed?.setText("$speedKmhText km/h = $speedMsText m/s")
                }
            }
        }

        override fun isNeedBackgroundDisplay(): Boolean = false
    }

    /**
     * Three fixed decimals, used for the current-speed label.
     */
    private val distanceFormat: DecimalFormat = DecimalFormat("0.000")

    override fun getLayoutId(): Int = layoutId

    override fun initView(binding: ActivityRemoteDeviceBinding) {
        super.initView(binding)
        binding.btnSendSpeed.setOnClickListener { sendRandomSpeed() }
        binding.btnSendDistance.setOnClickListener { sendDistance() }
        binding.btnSendHeart.setOnClickListener { sendHR() }
        binding.btnSendWorkout.setOnClickListener { sendRandomWorkout() }
        binding.btnSendWorkout.setOnClickListener { sendRandomWorkout() }
        binding.txtSporting.setOnClickListener {
            // The simulation loop picks up this status code on its next tick.
            workStatusCode = 0X11
            snack("继续运动中。。。")
        }
        binding.txtSportPaused.setOnClickListener {
            workStatusCode = 0X12
            snack("运动暂停了。。。")
        }
        binding.txtGnssLose.setOnClickListener {
            gnssLost = true
            snack("GNSS信号丢失了。。。")
        }
        binding.txtGnssGet.setOnClickListener {
            gnssLost = false
            snack("GNSS信号正常了。。。")
        }
        binding.txtNavGoStraight.setOnClickListener {
            straightOnly = true
            snack("导航仅发仅直行。。。")
        }
        binding.txtNavGoNormal.setOnClickListener {
            straightOnly = false
            navSendPaused = false
            navSendStopped = false
            snack("导航发送正常导航数据。。。")
        }
        binding.btnStopNavi.setOnClickListener {
            // Builds a navigation-finished packet with zero distance and speed, so getCalQuateFen
            // sets both estmatedTimeOfArrival and nextStepDuration to 0. The street name is still
            // read from etStreet.
            val quateFen = getCalQuateFen(
                QuateFenIndicator.NaviStateTypeDef.NaviFinished.type,
                0.0,
                0.0,
                0,
                0,
                false
            )
            DisplayNaviUtil.sendBigQuateFenToDisplayDevices(quateFen)
        }
        // Pauses navigation packets in the simulation loop; workout packets keep flowing.
        binding.btnYaw.setOnClickListener { navSendPaused = true }
        binding.btnYawBack.setOnClickListener {
            navSendStopped = true
            navSendPaused = false
        }
        binding.swSpeed.setOnCheckedChangeListener { _, isChecked ->
            workoutSendEnabled = isChecked
        }
        // The spinner lists each ManeuverTypeDef by its typeStr, and a selection is mapped back
        // through fromStr. When fromStr returns null, maneuverType keeps its previous value.
        val maneuverTypes = QuateFenIndicator.ManeuverTypeDef.values()
        val typeNames = maneuverTypes.map { it.typeStr }.toTypedArray()
        val adapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, typeNames)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        binding.spType.adapter = adapter
        binding.spType.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: android.view.View?,
                position: Int,
                id: Long
            ) {
                // The selected item is the displayed typeStr string, which fromStr turns back into
                // the enum entry.
                val selectedItem = parent?.getItemAtPosition(position).toString()
                val typeEnum = QuateFenIndicator.ManeuverTypeDef.fromStr(selectedItem)
                if (typeEnum != null) {
                    maneuverType = typeEnum.type
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) = Unit
        }
        binding.radioGroup.setOnCheckedChangeListener { _, checkedId ->
            if (checkedId == R.id.rb_step) {
                // Any other checked id leaves navIndicatorType unchanged.
                navIndicatorType = 0
            } else if (checkedId == R.id.rb_dest) {
                navIndicatorType = 1
            }
        }
        binding.cbDistance.setOnCheckedChangeListener { _, isChecked ->
            distanceEnabled = isChecked
        }
        binding.cbClimbDistance.setOnCheckedChangeListener { _, isChecked ->
            verticalDistanceEnabled = isChecked
        }
        binding.cbRemainDuration.setOnCheckedChangeListener { _, isChecked ->
            timeEnabled = isChecked
        }
        binding.cbPositionStatus.setOnCheckedChangeListener { _, isChecked ->
            positionValid = isChecked
        }
        binding.cbReached.setOnCheckedChangeListener { _, isChecked ->
            reached = isChecked
        }
        binding.btnSendNavi.setOnClickListener {
            // Reads the current form state into a QuateFen, derives the presence flag from it,
            // logs the flag as hex and as bits, then sends it.
            val quateFen = getWholeQuateFen()
            val flag = getNaviFlagByte(quateFen)
            val flagBits = java.lang.StringBuilder()
            flagBits.append(String.format("%02x ", flag))
            log("flag == $flagBits")
            log("\n")
            // Clears the builder so the same instance can hold the bit dump. Bits are printed from
            // bit 7 down to bit 0; for flag 0xE8 the dump is "1 1 1 0 1 0 0 0".
            flagBits.setLength(0)
            for (i in 7 downTo 0) {
                val bit = (flag.toInt() shr i) and 1
                flagBits.append("$bit ")
            }
            log("8bit flag: $flagBits")
            sendQuateFen(quateFen, flag)
        }
        binding.btnSendSpeedDistance.setOnClickListener { sendRandomSpeedAndDistance() }
        // Both buttons in each pair start or stop the same combined navigation-and-sport
        // simulation.
        binding.btnStartNavi.setOnClickListener { startSimulateNaviAndSport() }
        binding.btnStartSimulate.setOnClickListener { startSimulateNaviAndSport() }
        binding.btnEndNavi.setOnClickListener { endSimulate() }
        binding.btnFinishSimulate.setOnClickListener { endSimulate() }
        // These four buttons pass indices 0 to 3 to DisplayNotificationUtil.
        binding.btnTel.setOnClickListener { DisplayNotificationUtil.sendNotificaitonDataToDevice(0) }
        binding.btnMsg.setOnClickListener { DisplayNotificationUtil.sendNotificaitonDataToDevice(1) }
        binding.btnWx.setOnClickListener { DisplayNotificationUtil.sendNotificaitonDataToDevice(2) }
        binding.btnQq.setOnClickListener { DisplayNotificationUtil.sendNotificaitonDataToDevice(3) }
    }

    override fun onDeviceConnecting() {
        super.onDeviceConnecting()
        binding?.txtConnect?.setText("连接中")
    }

    override fun onDeviceConnected() {
        super.onDeviceConnected()
        // Attaches a per-device TransLogger when the device address is known and
        // TransLogger.forDevice returns one; otherwise it uses the global TransLogger instance.
        val deviceLoggerContainer = DeviceFacade.getDeviceLoggerContainer(getDeviceAddress())
        val deviceAddress = getDeviceAddress()
        deviceLoggerContainer.setLogger(
            if (deviceAddress != null) {
                TransLogger.forDevice(deviceAddress, getDevice()?.name, getDevice()?.type)
                    ?: TransLogger.getInstance()
            } else {
                TransLogger.getInstance()
            }
        )
        // Waits 300 ms after connection, then asks for an MTU of 256. The result is always logged,
        // but the snackbar appears only when the reported MTU is above 100.
        xossCoroutineScope.launch {
            delay(300L)
            DeviceFacade
                .getGlassDeviceController(getDeviceAddress())
                ?.requestMtu(256) { success, mtu ->
                    if (mtu > 100) {
                        runOnMainThread {
                            snack("requestMtu success")
                        }
                    }
                    log("requestMtu $success and mtu is $mtu \n")
                }
        }
        // The connection label is posted to the UI thread rather than set directly as in the
        // connecting and disconnected callbacks.
        runOnUiThread { binding?.txtConnect?.setText("已连接") }
    }

    override fun onDeviceDisConnected() {
        super.onDeviceDisConnected()
        binding?.txtConnect?.setText("已断开连接")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the listener that onResume registered, then calls endSimulate, which also
        // sends finish-workout and navigation-finished messages to the display devices.
        RemoteServiceManager.getInstance()
            .unregisterDisplayPointChangedListener(displayPointListener)
        endSimulate()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Registered on every resume but unregistered only in onDestroy, so the listener stays
        // attached while the activity is paused.
        RemoteServiceManager.getInstance()
            .registerDisplayPointChangedListener(displayPointListener)
    }

    override fun registerReceiver() {
        super.registerReceiver()
        // This filter adds only ACTION_GLASS_LOG. From TIRAMISU onward registerReceiver takes an
        // explicit export flag, and RECEIVER_EXPORTED is passed here.
        val filter = IntentFilter()
        filter.addAction("ACTION_GLASS_LOG")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(logReceiver, filter, Context.RECEIVER_EXPORTED)
        } else {
            registerReceiver(logReceiver, filter)
        }
    }

    /**
     * Copies the BLELOGCONTENTEXTRA string from either log action into the debug log; intents
     * without that extra are ignored.
     */
    private val logReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "ACTION_GLASS_LOG", "BLELOGACTION" -> {
                    val content = intent.getStringExtra("BLELOGCONTENTEXTRA")
                    if (content != null) {
                        log(content)
                    }
                }
            }
        }
    }

    fun sendRandomWorkout() {
    }

    /**
     * 随机生成速度数据并下发到远端设备。
     */
    fun sendRandomSpeed() {
        // Packet is 3 bytes: command byte 8 followed by the speed as m/s × 1000 in a little-endian
        // Int16. For 36 km/h the value is 10000 (0x2710), giving bytes 08 10 27. The random range
        // 1..59 km/h tops out at 16388, inside the Short range.
        val glassDeviceController = DeviceFacade
            .getGlassDeviceController(getDeviceAddress())
        val cmdSpeed: Byte = 8
        val speedKmh = Random.Default.nextInt(1, 60)
        log("speed km/h = $speedKmh ")
        val convertToMetresPerSecond = convertToMetresPerSecondTimes1000(speedKmh.toDouble())
        val cmdArray = convertToMetresPerSecond.toInt()
        log("speed m/s *1000 = $cmdArray ")
        val workoutByteBuffer = ByteBuffer.allocate(3)
        workoutByteBuffer.order(ByteOrder.LITTLE_ENDIAN)
        workoutByteBuffer.put(cmdSpeed)
        workoutByteBuffer.putShort(cmdArray.toShort())
        // Reads the Int16 back from offset 1 so the log shows whether the encoding round-trips.
        log("speed check is ${workoutByteBuffer.array().readInt16LE(1)} ")
        logWorkoutBytes(workoutByteBuffer.array(), "speed")
        if (glassDeviceController != null) {
            glassDeviceController.sendCmdNoResult(
                RemoteLiveDataCharacteristics.RemoteLiveDataRequest(
                    RemoteLiveDataCharacteristics.RemoteLiveDataOpCode.sendWorkoutData,
                    workoutByteBuffer.array()
                )
            )
        } else {
            log("controller is null!!!")
        }
    }

    /**
     * 随机生成距离数据并下发到远端设备。
     */
    fun sendDistance() {
        // The distance is in hundredths of a metre, drawn from 5000 to 999999 (50 m up to about 10
        // km). The packet is command byte 7 plus four little-endian bytes; for example 100000
        // (0x000186A0) is sent as 07 a0 86 01 00.
        val glassDeviceController = DeviceFacade
            .getGlassDeviceController(getDeviceAddress())
        val cmdDistance: Byte = 7
        val distance = Random.Default.nextInt(5000, 1_000_000)
        log("distance (m *100)= $distance ")
        val cmdArray = ByteArray(4)
        ByteUtils.intToBytesLE(distance, cmdArray, 0)
        val workoutByteBuffer = ByteBuffer.allocate(5)
        workoutByteBuffer.order(ByteOrder.LITTLE_ENDIAN)
        workoutByteBuffer.put(cmdDistance)
        workoutByteBuffer.put(cmdArray[0])
        workoutByteBuffer.put(cmdArray[1])
        workoutByteBuffer.put(cmdArray[2])
        workoutByteBuffer.put(cmdArray[3])
        logWorkoutBytes(workoutByteBuffer.array(), "distance")
        if (glassDeviceController != null) {
            glassDeviceController.sendCmdNoResult(
                RemoteLiveDataCharacteristics.RemoteLiveDataRequest(
                    RemoteLiveDataCharacteristics.RemoteLiveDataOpCode.sendWorkoutData,
                    workoutByteBuffer.array()
                )
            )
        } else {
            log("controller is null!!!")
        }
    }

    /**
     * 随机生成心率数据并下发到远端设备。
     */
    fun sendHR() {
        // Heart rate from 50 to 189 goes out as one byte after command 21. Values above 127 become
        // negative as a Kotlin Byte, but the bits sent are the same, for example 150 is sent as
        // 0x96.
        val glassDeviceController = DeviceFacade
            .getGlassDeviceController(getDeviceAddress())
        val cmdHR: Byte = 21
        val heartRate = Random.Default.nextInt(50, 190)
        log("heartRate = $heartRate ")
        val cmdArray = convertIntToByte(heartRate)
        val workoutByteBuffer = ByteBuffer.allocate(2)
        workoutByteBuffer.put(cmdHR)
        workoutByteBuffer.put(cmdArray)
        logWorkoutBytes(workoutByteBuffer.array(), "heartRate")
        if (glassDeviceController != null) {
            glassDeviceController.sendCmdNoResult(
                RemoteLiveDataCharacteristics.RemoteLiveDataRequest(
                    RemoteLiveDataCharacteristics.RemoteLiveDataOpCode.sendWorkoutData,
                    workoutByteBuffer.array()
                )
            )
        } else {
            log("controller is null!!!")
        }
    }

    /**
     * The leading "01 " and "00 " in these two loggers exist only in the log text; they are not
     * part of the sent array. Each byte is printed as two hex digits followed by two spaces, so
     * [08, 10, 27] from a workout logs as "00 08  10  27  ".
     */
    internal fun logNaviBytes(bytes: ByteArray, title: String) {
        log("\n")
        log("$title 生成的数据 ")
        val buffer = StringBuffer()
        buffer.append("01 ")
        for (byte in bytes) {
            buffer.append(String.format("%02x ", byte))
            buffer.append(" ")
        }
        log(buffer.toString())
        log("\n")
    }

    internal fun logWorkoutBytes(bytes: ByteArray, title: String) {
        log("\n")
        log("$title 生成的数据 ")
        val buffer = StringBuffer()
        buffer.append("00 ")
        for (byte in bytes) {
            buffer.append(String.format("%02x ", byte))
            buffer.append(" ")
        }
        log(buffer.toString())
        log("\n")
    }

    /**
     * The Long is narrowed to Int with toInt before encoding, so only its low 32 bits reach the
     * four little-endian bytes.
     */
    fun convertDurationToByteArray(duration: Long): ByteArray {
        val textBuffer = ByteArray(4)
        ByteUtils.intToBytesLE(duration.toInt(), textBuffer, 0)
        return textBuffer
    }

    /**
     * Round-trips the int through its hex text; for example 150 becomes "96", and
     * ByteUtils.hexToByte turns that text into the byte.
     */
    fun convertIntToByte(value: Int): Byte {
        return ByteUtils.hexToByte(Integer.toHexString(value))
    }

    /**
     * Metres are scaled by 100 and the fraction is dropped, so 1234.567 m is encoded as 123456.
     * The error-level log decodes the bytes again as a round-trip check.
     */
    fun convertDistanceMToByteToByteArray(distance: Double): ByteArray {
        val textBuffer = ByteArray(4)
        ByteUtils.intToBytesLE((distance * 100).toInt(), textBuffer, 0)
        Log.e("reverse", ByteUtils.littleEndianBytesToInt(textBuffer).toString())
        return textBuffer
    }

    /**
     * 把速度从 km/h 转换为放大 1000 倍的 m/s。
     *
     * @param speed 速度，单位 km/h。
     */
    fun convertToMetresPerSecondTimes1000(speed: Double): Double {
        // Example: 18 km/h / 3.6 = 5 m/s, times 1000 = 5000.0. Callers truncate the result with
        // toInt.
        return speed / 3.6 * 1_000
    }

    /**
     * 把速度单位从 km/h 转成 m/s，保留两位小数。
     *
     * @param speedKmPerHour 速度，单位 km/h。
     */
    fun kmPerHourToMetersPerSecond(speedKmPerHour: Double): Double {
        // Converts to m/s, then rounds by formatting to two decimals and parsing back; for example
        // 20 km/h gives 5.5555… and then 5.56.
        val kmsPerHour = speedKmPerHour * 1000 / 3600
        val formattedString = String.format("%.2f", kmsPerHour)
        return formattedString.toDouble()
    }

    /**
     * 随机生成速度与距离并下发到远端设备。
     */
    fun sendRandomSpeedAndDistance() {
        val glassDeviceController = DeviceFacade
            .getGlassDeviceController(getDeviceAddress())
        val cmdSpeed: Byte = 8
        val speedKmh = Random.Default.nextInt(1, 60)
        log("speed km/h = $speedKmh ")
        val convertToMetresPerSecond = convertToMetresPerSecondTimes1000(speedKmh.toDouble())
        val cmdArray = convertToMetresPerSecond.toInt()
        log("speed m/s *1000 = $cmdArray ")
        // Concatenates the speed and distance commands into one 8-byte payload: [08][speed Int16
        // LE][07][distance Int32 LE]. For example 36 km/h and 100000 give 08 10 27 07 a0 86 01 00.
        val workoutByteBuffer = ByteBuffer.allocate(8)
        workoutByteBuffer.order(ByteOrder.LITTLE_ENDIAN)
        workoutByteBuffer.put(cmdSpeed)
        workoutByteBuffer.putShort(cmdArray.toShort())
        log("speed check is ${workoutByteBuffer.array().readInt16LE(1)} ")
        val distance = Random.Default.nextInt(5000, 1_000_000)
        log("distance (m *100)= $distance ")
        val cmdDistance: Byte = 7
        val distanceCmdArray = ByteArray(4)
        ByteUtils.intToBytesLE(distance, distanceCmdArray, 0)
        workoutByteBuffer.put(cmdDistance)
        workoutByteBuffer.put(distanceCmdArray[0])
        workoutByteBuffer.put(distanceCmdArray[1])
        workoutByteBuffer.put(distanceCmdArray[2])
        workoutByteBuffer.put(distanceCmdArray[3])
        // The distance starts at offset 4 (1 command + 2 speed + 1 command), and it is read back
        // from there for the check.
        log("distance check is ${workoutByteBuffer.array().readInt32LE(4)} ")
        logWorkoutBytes(workoutByteBuffer.array(), "speed and workout")
        if (glassDeviceController != null) {
            glassDeviceController.sendCmdNoResult(
                RemoteLiveDataCharacteristics.RemoteLiveDataRequest(
                    RemoteLiveDataCharacteristics.RemoteLiveDataOpCode.sendWorkoutData,
                    workoutByteBuffer.array()
                )
            )
        } else {
            log("controller is null!!!")
        }
    }

    /**
     * 将导航数据连同标志字节下发到远端设备。
     */
    fun sendQuateFen(quateFen: QuateFen, navFlag: Byte) {
        // Runs on the IO dispatcher. The fixed header is 15 bytes: flag (1), remainingDistance
        // ×100 (4), remainingVerticalDistance ×100 (4), estmatedTimeOfArrival (4), manuver (1) and
        // street-name length (1). Every absent numeric field still takes four zero bytes, so the
        // offsets never move and the flag byte tells the receiver which slots are meaningful.
        lifecycleScope.launch(Dispatchers.IO) {
            val glassDeviceController = DeviceFacade.getGlassDeviceController(getDeviceAddress())
            val quateFenBytes = ByteBuffer.allocate(15)
            quateFenBytes.order(ByteOrder.LITTLE_ENDIAN)
            quateFenBytes.put(navFlag)

            val distance = quateFen.remainingDistance
            if (distance != null) {
                // A remaining distance of 2500 m becomes 250000 and is written as d0 90 03 00.
                val textBuffer = convertDistanceMToByteToByteArray(distance.toDouble())
                quateFenBytes.put(textBuffer[0])
                quateFenBytes.put(textBuffer[1])
                quateFenBytes.put(textBuffer[2])
                quateFenBytes.put(textBuffer[3])
            } else {
                quateFenBytes.put(0x00)
                quateFenBytes.put(0x00)
                quateFenBytes.put(0x00)
                quateFenBytes.put(0x00)
            }

            val verticalDistance = quateFen.remainingVerticalDistance
            if (verticalDistance != null) {
                val textBuffer = convertDistanceMToByteToByteArray(verticalDistance.toDouble())
                quateFenBytes.put(textBuffer[0])
                quateFenBytes.put(textBuffer[1])
                quateFenBytes.put(textBuffer[2])
                quateFenBytes.put(textBuffer[3])
            } else {
                quateFenBytes.put(0x00)
                quateFenBytes.put(0x00)
                quateFenBytes.put(0x00)
                quateFenBytes.put(0x00)
            }

            val duration = quateFen.estmatedTimeOfArrival
            if (duration != null) {
                val textBuffer = convertDurationToByteArray(duration)
                quateFenBytes.put(textBuffer[0])
                quateFenBytes.put(textBuffer[1])
                quateFenBytes.put(textBuffer[2])
                quateFenBytes.put(textBuffer[3])
            } else {
                quateFenBytes.put(0x00)
                quateFenBytes.put(0x00)
                quateFenBytes.put(0x00)
                quateFenBytes.put(0x00)
            }
            // A null manuver is sent as 0. In that case getNaviFlagByte has already cleared bit 3,
            // so the receiver can tell the 0 is a placeholder.
            quateFenBytes.put(convertIntToByte(quateFen.manuver ?: 0))

            val streetName = quateFen.streetName
            if (!streetName.isNullOrEmpty()) {
                val textBuffer = ByteUtils.stringToBytes(streetName)
                val length = textBuffer.size
                // The length byte fills position 14, the last slot, so the header buffer is
                // exactly full at this point.
                quateFenBytes.put(convertIntToByte(length))
                // The length byte counts the bytes from ByteUtils.stringToBytes. The UTF-8 cap
                // applied in getWholeQuateFen is what keeps this small enough for one byte.
                val totalByteLength = length + 15
                // With a 6-byte street name, the result is a 21-byte packet whose byte 14 is 06,
                // followed by the six text bytes.
                val totalByteBuffer = ByteBuffer.allocate(totalByteLength)
                totalByteBuffer.order(ByteOrder.LITTLE_ENDIAN)
                // Copies all 15 header bytes, including the length byte just written, before
                // appending the text.
                for (index in 0 until 15) {
                    totalByteBuffer.put(quateFenBytes.array()[index])
                }
                for (index in textBuffer.indices) {
                    totalByteBuffer.put(textBuffer[index])
                }
                logNaviBytes(totalByteBuffer.array(), "NAVI DATA")
                if (glassDeviceController != null) {
                    glassDeviceController.sendCmdNoResult(
                        RemoteLiveDataCharacteristics.RemoteLiveDataRequest(
                            RemoteLiveDataCharacteristics.RemoteLiveDataOpCode.sendQuateFen,
                            totalByteBuffer.array()
                        )
                    )
                } else {
                    log("controller is null!!!")
                }
                // Leaving here keeps the no-street path below from writing a 16th byte into the
                // already full 15-byte buffer, which would throw BufferOverflowException.
                return@launch
            }
            // With no street name the length byte is 0 and exactly 15 bytes go out.
            quateFenBytes.put(0x00)
            logNaviBytes(quateFenBytes.array(), "NAVI DATA")
            if (glassDeviceController != null) {
                glassDeviceController.sendCmdNoResult(
                    RemoteLiveDataCharacteristics.RemoteLiveDataRequest(
                        RemoteLiveDataCharacteristics.RemoteLiveDataOpCode.sendQuateFen,
                        quateFenBytes.array()
                    )
                )
            } else {
                log("controller is null!!!")
            }
        }
    }

    /**
     * Sends speed and heart rate as two separate commands on the IO dispatcher; a null workout
     * sends nothing.
     */
    fun convertCombine1AndSend(workout: Workout?) {
        lifecycleScope.launch(Dispatchers.IO) {
            if (workout != null) {
                sendSpeed(workout.getRealtimeSpeed())
                sendHR(workout.getHeartrate())
            }
        }
    }

    /**
     * Expects speed in m/s, as getSimulateWorkout stores it. 25 km/h is about 6.944 m/s, which
     * gives 6944 (0x1B20), sent as 08 20 1b. The Short holds up to 32767, so speeds up to about
     * 32.7 m/s keep their value.
     */
    fun sendSpeed(speed: Double) {
        var glassDeviceController = DeviceFacade.getGlassDeviceController(getDeviceAddress())
        val workoutByteBuffer = ByteBuffer.allocate(3)
        workoutByteBuffer.order(ByteOrder.LITTLE_ENDIAN)
        workoutByteBuffer.put(8)
        val cmdArray: Short = (speed * 1000).toInt().toShort()
        log("speed m/s *1000 = ${cmdArray.toInt()} ")
        workoutByteBuffer.putShort(cmdArray)
        logWorkoutBytes(workoutByteBuffer.array(), "speed")
        log("speed check is ${workoutByteBuffer.array().readInt16LE(1)} ")
        if (glassDeviceController != null) {
            glassDeviceController!!.sendCmdNoResult(
                RemoteLiveDataCharacteristics.RemoteLiveDataRequest(
                    RemoteLiveDataCharacteristics.RemoteLiveDataOpCode.sendWorkoutData,
                    workoutByteBuffer.array()
                )
            )
        } else {
            log("controller is null!!!")
        }
    }

    /**
     * Same 2-byte layout as the random sendHR, but with the caller's value. Values 0 to 255 fit
     * the byte.
     */
    fun sendHR(hr: Int) {
        var glassDeviceController = DeviceFacade.getGlassDeviceController(getDeviceAddress())
        val cmdHR: Byte = 21
        val heartRate = hr
        val heartRateByte = convertIntToByte(heartRate)
        val workoutByteBuffer = ByteBuffer.allocate(2)
        workoutByteBuffer.put(cmdHR)
        workoutByteBuffer.put(heartRateByte)
        logWorkoutBytes(workoutByteBuffer.array(), "heartRate")
        if (glassDeviceController != null) {
            glassDeviceController.sendCmdNoResult(
                RemoteLiveDataCharacteristics.RemoteLiveDataRequest(
                    RemoteLiveDataCharacteristics.RemoteLiveDataOpCode.sendWorkoutData,
                    workoutByteBuffer.array()
                )
            )
        } else {
            log("controller is null!!!")
        }
    }

    /**
     * Only launches a loop when none is stored. Calling it again while a loop runs only re-sets
     * simulating, and since startSimulateSportOnly stores its job in the same simulateJob field,
     * only one loop runs at a time.
     */
    fun startSimulateNaviAndSport() {
        simulating = true
        if (simulateJob == null) {
            simulateJob = xossCoroutineScope.launch {
                // 每秒生成一次模拟运动与导航数据并下发
                var distance = 0.0
                // Duration starts at 0 and grows by one per tick, so it counts the ticks sent
                // before the current one, in seconds.
                var duration = 0L
                while (simulating) {
                    val workout = getSimulateWorkout(distance, duration, 0)
                    // Distance accumulates the per-tick speed in m/s over one second; speeds of 5
                    // then 6 m/s give distances 5 and then 11.
                    distance = workout.getDistance()
                    duration++
                    convertCombine1AndSend(workout)
                    if (!navSendPaused) {
                        // The cumulative distance is reused as the next-step distance, and
                        // vertical distance is fixed at 0.
                        val quateFen = createNewBigQuateFen(distance, workout.getRealtimeSpeed(), 0, maneuverType)
                        DisplayNaviUtil.sendBigQuateFenToDisplayDevices(quateFen)
                    }
                    delay(1000L)
                }
            }
        }
    }

    fun startSimulateSportOnly() {
        simulating = true
        if (simulateJob == null) {
            simulateJob = xossCoroutineScope.launch {
                // 每秒生成一次模拟运动数据并下发
                var distance = 0.0
                // Same loop as the navigation version but without navigation packets, so
                // navSendPaused has no effect here.
                var duration = 0L
                while (simulating) {
                    val workout = getSimulateWorkout(distance, duration, 0)
                    distance = workout.getDistance()
                    duration++
                    convertCombine1AndSend(workout)
                    delay(1000L)
                }
            }
        }
    }

    fun endSimulate() {
        simulating = false
        // The job is cancelled and forgotten only if it is still active; the cleared simulating
        // flag ends a loop at its next check either way.
        simulateJob?.let {
            if (it.isActive) {
                it.cancel()
                simulateJob = null
            }
        }
        // Finish messages are sent on every call, even when no simulation was running, for example
        // when onDestroy calls this method.
        DisplaySportUtil.sendFinishWorkoutToDisplayDevices()
        // Only naviState is set; every other field of this NaviBigData stays at its default.
        val quateFen = NaviBigData()
        quateFen.naviState = QuateFenIndicator.NaviStateTypeDef.NaviFinished.type
        DisplayNaviUtil.sendBigQuateFenToDisplayDevices(quateFen)
    }

    /**
     * All values are random, and each nextInt upper bound is exclusive, so naviState is 1 to 4 and
     * manuver is 1 to 5. Remaining distance and ETA are five times the next-step values; for
     * example a 2000 m step gives 10000 m remaining.
     */
    fun createNewBigQuateFen(): NaviBigData {
        val quateFen = NaviBigData()
        quateFen.naviState = Random.Default.nextInt(1, 5)
        quateFen.nextStepDistance = Random.Default.nextInt(1000, 10000).toLong()
        quateFen.nextStepDuration = Random.Default.nextInt(60, 600).toLong()
        quateFen.remainingDistance = quateFen.nextStepDistance!! * 5
        quateFen.estmatedTimeOfArrival = quateFen.nextStepDuration!! * 5
        quateFen.remainingVerticalDistance = Random.Default.nextInt(10, 500).toLong()
        quateFen.remainingHorizontalDistance = Random.Default.nextInt(10, 500).toLong()
        quateFen.climbDuration = Random.Default.nextInt(60, 300).toLong()
        quateFen.slopeLevel = Random.Default.nextInt(1, 5)
        quateFen.manuver = Random.Default.nextInt(1, 6)
        val streetText = (binding?.etStreet?.text).toString()
        quateFen.streetName = streetText
        // A street name over 64 UTF-8 bytes is cut to 64 bytes with truncateString, and a toast
        // tells the user.
        if (quateFen.streetName?.isNotEmpty() == true) {
            if (isExceeds64Octets(quateFen.streetName!!)) {
                toastLong("路名过长超过64 byte，将进行截取")
                quateFen.streetName = truncateString(quateFen.streetName!!, 64)
            }
        }
        log("NaviData大包数据: ")
        log("naviState = ${quateFen.naviState} ")
        log("nextStepDistance = ${quateFen.nextStepDistance} m ")
        log("nextStepDuration = ${quateFen.nextStepDuration} s ")
        log("remainingDistance = ${quateFen.remainingDistance} ")
        log("estmatedTimeOfArrival = ${quateFen.estmatedTimeOfArrival}  ")
        log("remainingVerticalDistance = ${quateFen.remainingVerticalDistance} ")
        log("remainingHorizontalDistance = ${quateFen.remainingHorizontalDistance} ")
        log("climbDuration = ${quateFen.climbDuration} ")
        log("slopeLevel = ${quateFen.slopeLevel} ")
        log("manuver = ${quateFen.manuver} ")
        log("streetName = ${quateFen.streetName} ")
        log("\n")
        return quateFen
    }

    /**
     * Derives a consistent packet from one distance and speed. For distance 100 m at 8 m/s, 100 /
     * 8 = 12.5, which Math.round turns into a 13 s step duration, and climbDuration is then 13 / 2
     * = 6 by integer division.
     */
    fun createNewBigQuateFen(distance: Double, speed: Double, verticalDistance: Int, manuver: Int): NaviBigData {
        val quateFen = NaviBigData()
        quateFen.naviState = 1
        quateFen.nextStepDistance = distance.toLong()
        // A speed or distance that is zero or negative skips the division and yields a duration of
        // 0.
        if (speed > 0.0 && distance > 0.0) {
            val stepDuration = Math.round(distance / speed)
            if (stepDuration > 0L) {
                quateFen.nextStepDuration = stepDuration
            } else {
                quateFen.nextStepDuration = 0L
            }
        } else {
            quateFen.nextStepDuration = 0L
        }
        quateFen.remainingDistance = quateFen.nextStepDistance
        quateFen.estmatedTimeOfArrival = quateFen.nextStepDuration
        quateFen.remainingVerticalDistance = verticalDistance.toLong()
        quateFen.remainingHorizontalDistance = Random.Default.nextInt(10, 500).toLong()
        quateFen.climbDuration = quateFen.nextStepDuration!! / 2
        quateFen.slopeLevel = 1
        quateFen.manuver = manuver
        // This fixed name is 12 UTF-8 bytes (four characters of three bytes each), so the 64-byte
        // check below never truncates it.
        quateFen.streetName = "测试路段"
        if (quateFen.streetName?.isNotEmpty() == true) {
            if (isExceeds64Octets(quateFen.streetName!!)) {
                toastLong("路名过长超过64 byte，将进行截取")
                quateFen.streetName = truncateString(quateFen.streetName!!, 64)
            }
        }
        log("NaviData大包数据: ")
        log("naviState = ${quateFen.naviState} ")
        log("nextStepDistance = ${quateFen.nextStepDistance} m ")
        log("nextStepDuration = ${quateFen.nextStepDuration} s ")
        log("remainingDistance = ${quateFen.remainingDistance} ")
        log("estmatedTimeOfArrival = ${quateFen.estmatedTimeOfArrival}  ")
        log("remainingVerticalDistance = ${quateFen.remainingVerticalDistance} ")
        log("remainingHorizontalDistance = ${quateFen.remainingHorizontalDistance} ")
        log("climbDuration = ${quateFen.climbDuration} ")
        log("slopeLevel = ${quateFen.slopeLevel} ")
        log("manuver = ${quateFen.manuver} ")
        log("streetName = ${quateFen.streetName} ")
        log("\n")
        return quateFen
    }

    fun truncateString(input: String, maxLength: Int): String {
        // Cuts by UTF-8 byte count, not by character. A multi-byte character split at the limit
        // is dropped whole.
        val originalBytes = input.toByteArray(Charsets.UTF_8)
        // Bytes 0x80 to 0xBF are UTF-8 continuation bytes. The cut point moves back while it sits
        // on one, so it lands on the start of a character. Example: "abc路" is 6 bytes; with a
        // limit of 4, index 4 is a continuation byte, so end becomes 3 and the result is "abc".
        var end = minOf(maxLength, originalBytes.size)
        while (end > 0 && end < originalBytes.size && (originalBytes[end].toInt() and 0xC0) == 0x80) {
            end--
        }
        val truncatedBytes = originalBytes.take(end)
        return String(truncatedBytes.toByteArray(), Charsets.UTF_8)
    }

    /**
     * The three speeds are drawn as whole km/h from 18 to 34 and stored in m/s, so 18 km/h is
     * stored as 5.0. Heart rates are drawn from 50 to 179 and cadences from 50 to 99.
     */
    fun getSimulateWorkout(distance: Double, duration: Long, elevation: Int): Workout {
        val workout = Workout()
        val speedKmH = Random.Default.nextInt(18, 35).toDouble()
        log("生成模拟数据workout :")
        log("speed = $speedKmH km/h")
        workout.setRealtimeSpeed(speedKmH / 3.6)
        val maxSpeedKmH = Random.Default.nextInt(18, 35).toDouble()
        log("maxSpeedKmH = $maxSpeedKmH km/h")
        workout.setMaxSpeed(maxSpeedKmH / 3.6)
        val avgSpeedKmH = Random.Default.nextInt(18, 35).toDouble()
        log("avgSpeedKmH = $avgSpeedKmH km/h")
        workout.setAvgSpeed(avgSpeedKmH / 3.6)
        workout.setHeartrate(Random.Default.nextInt(50, 180))
        log("heartrate = ${workout.getHeartrate()}")
        workout.setMaxHeartrate(Random.Default.nextInt(50, 180))
        log("maxHeartrate = ${workout.getMaxHeartrate()}")
        workout.setAvgHeartrate(Random.Default.nextInt(50, 180))
        log("avgHeartrate = ${workout.getAvgHeartrate()}")
        workout.setCadence(Random.Default.nextInt(50, 100))
        log("cadence = ${workout.getCadence()}")
        workout.setMaxCadence(Random.Default.nextInt(50, 100))
        log("maxCadence = ${workout.getMaxCadence()}")
        workout.setAvgCadence(Random.Default.nextInt(50, 100))
        log("avgCadence = ${workout.getAvgCadence()}")
        // Adds one second of travel at the current speed to the running distance.
        workout.setDistance(distance + workout.getRealtimeSpeed())
        log("distance = ${workout.getDistance()} m")
        workout.setDuration(duration)
        log("duration = ${workout.getDuration()} s")
        // Takes workStatusCode, so the status labels change what later ticks report.
        workout.setWorkStatus(workStatusCode)
        log("workStatus = ${workout.getWorkStatus()}")
        workout.setElevation(elevation)
        log("elevation = ${workout.getElevation()}")
        workout.setSport(3)
        log("sport = ${workout.getSport()}")
        return workout
    }

    /**
     * Unlike getSimulateWorkout, the speed here stays in km/h (18 to 35), the distance grows by
     * that km/h value, and the work status is always 0.
     */
    fun getSimulateDisplayPoint(distance: Double, duration: Long, elevation: Int): DisplayPoint {
        val workout = Workout()
        val speedKmH = Random.Default.nextInt(18, 36).toDouble()
        workout.setRealtimeSpeed(speedKmH)
        log("生成模拟数据workout :")
        log("speed = ${workout.getRealtimeSpeed()} km/h")
        workout.setHeartrate(Random.Default.nextInt(50, 180))
        log("heartrate = ${workout.getHeartrate()}")
        workout.setCadence(Random.Default.nextInt(50, 100))
        log("cadence = ${workout.getCadence()}")
        workout.setDistance(distance + workout.getRealtimeSpeed())
        log("distance = ${workout.getDistance()}")
        workout.setDuration(duration)
        log("duration = ${workout.getDuration()}")
        workout.setWorkStatus(0)
        log("workStatus = ${workout.getWorkStatus()}")
        workout.setElevation(elevation)
        log("elevation = ${workout.getElevation()}")
        workout.setSport(3)
        log("sport = ${workout.getSport()}")
        return DisplayPoint(workout)
    }

    fun getNaviFlagByte(quateFen: QuateFen): Byte {
        // Eight presence flags. The three numeric fields count as present only when non-null and
        // non-zero, while manuver counts whenever it is non-null, including 0.
        val flag = booleanArrayOf(
            quateFen.remainingDistance != null && quateFen.remainingDistance != 0L,
            quateFen.remainingVerticalDistance != null && quateFen.remainingVerticalDistance != 0L,
            quateFen.estmatedTimeOfArrival != null && quateFen.estmatedTimeOfArrival != 0L,
            quateFen.postionStatus == true,
            quateFen.manuver != null,
            quateFen.navgationIndicatorType == 1,
            quateFen.reached == true,
            !quateFen.streetName.isNullOrEmpty()
        )
        val flagbuff = StringBuilder().append("flag:{")
        for (i in flag.indices) {
            flagbuff.append("${flag[i]},")
        }
        flagbuff.append("}")
        log("$flagbuff")
        log("\n")
        // 第一个标志写入最高位，依次向低位排列
        var flagInt = 0x00.toByte()
        for (i in flag.indices) {
            flagInt = if (flag[i]) {
                (flagInt.toInt() or (1 shl 7 - i)).toByte()
            } else {
                (flagInt.toInt() and (1 shl 7 - i).inv()).toByte()
            }
        }
        return flagInt
    }

    /**
     * For each enabled numeric field, the typed number is used when present and a random value
     * otherwise. A disabled field stays null. Non-numeric text makes toLong throw
     * NumberFormatException.
     */
    fun getWholeQuateFen(): QuateFen {
        val quateFen = QuateFen()
        if (distanceEnabled) {
            val distanceText = binding?.etInputDistanceOnce?.text
            if (distanceText.toString().isNotEmpty()) {
                quateFen.remainingDistance = distanceText.toString().toLong()
            } else {
                quateFen.remainingDistance = Random.Default.nextInt(100, 10000).toLong()
            }
        }
        if (verticalDistanceEnabled) {
            val climbText = binding?.etInputVerticalDistanceOnce?.text
            if (climbText.toString().isNotEmpty()) {
                quateFen.remainingVerticalDistance = climbText.toString().toLong()
            } else {
                quateFen.remainingVerticalDistance = Random.Default.nextInt(100, 1000).toLong()
            }
        }
        if (timeEnabled) {
            val timeText = binding?.etInputTimeDistanceOnce?.text
            if (timeText.toString().isNotEmpty()) {
                quateFen.estmatedTimeOfArrival = timeText.toString().toLong()
            } else {
                quateFen.estmatedTimeOfArrival = Random.Default.nextInt(100, 1000).toLong()
            }
        }
        quateFen.postionStatus = positionValid
        quateFen.manuver = maneuverType
        quateFen.navgationIndicatorType = navIndicatorType
        quateFen.reached = reached
        val streetText = (binding?.etStreet?.text).toString()
        // Street names are capped at 18 UTF-8 bytes here, so six CJK characters fit but seven are
        // cut. An empty name stays "", which clears flag bit 0 and makes sendQuateFen write length
        // 0.
        if (isExceeds18Octets(streetText)) {
            toastLong("路名过长超过18子节，将进行截取")
            quateFen.streetName = truncateString(streetText, 18)
        } else {
            quateFen.streetName = streetText
        }
        log("NaviData数据: ")
        log("remainingDistance = ${quateFen.remainingDistance} m ")
        log("remainingVerticalDistance = ${quateFen.remainingVerticalDistance} m ")
        log("estmatedTimeOfArrival = ${quateFen.estmatedTimeOfArrival} s ")
        log("postionStatus = ${quateFen.postionStatus} ")
        log("manuver = ${quateFen.manuver}  ")
        log("navgationIndicatorType = ${quateFen.navgationIndicatorType} ")
        log("reached = ${quateFen.reached} ")
        log("streetName = ${quateFen.streetName} ")
        log("\n")
        return quateFen
    }

    /**
     * The next-step fields copy the remaining-distance and ETA values. ETA is distance / speed
     * rounded, so 90 m at 4 m/s gives 22.5, which rounds to 23 s. The reached parameter is not
     * stored in the result.
     */
    fun getCalQuateFen(
        naviState: Int,
        distance: Double,
        speed: Double,
        verticalDistance: Int,
        manuver: Int,
        reached: Boolean
    ): NaviBigData {
        val quateFen = NaviBigData()
        quateFen.naviState = naviState
        quateFen.remainingDistance = distance.toLong()
        quateFen.remainingVerticalDistance = verticalDistance.toLong()
        quateFen.nextStepDistance = quateFen.remainingDistance
        if (speed > 0.0 && distance > 0.0) {
            val timeToDestinationSeconds = Math.round(distance / speed)
            if (timeToDestinationSeconds > 0L) {
                quateFen.estmatedTimeOfArrival = timeToDestinationSeconds
            } else {
                quateFen.estmatedTimeOfArrival = 0L
            }
        } else {
            quateFen.estmatedTimeOfArrival = 0L
        }
        quateFen.nextStepDuration = quateFen.estmatedTimeOfArrival
        quateFen.manuver = manuver
        // Same 18-byte cap as getWholeQuateFen, but without a toast, and an empty name becomes
        // null instead of "".
        val streetText = (binding?.etStreet?.text).toString()
        if (isExceeds18Octets(streetText)) {
            quateFen.streetName = truncateString(streetText, 18)
        } else {
            if (streetText.isEmpty()) {
                quateFen.streetName = null
            } else {
                quateFen.streetName = streetText
            }
        }
        Log.d(
            "navi data",
            StringBuffer().append("NaviData数据: ")
                .append("naviState = $naviState \n")
                .append("speed = $speed m/s \n")
                .append("remainingDistance = ${quateFen.remainingDistance} m \n")
                .append("nextStepDistance = ${quateFen.nextStepDistance} m \n")
                .append("nextStepDuration = ${quateFen.nextStepDuration} m \n")
                .append("remainingVerticalDistance = ${quateFen.remainingVerticalDistance} m \n")
                .append("estmatedTimeOfArrival = ${quateFen.estmatedTimeOfArrival} s \n")
                .append("manuver = ${quateFen.manuver}  \n")
                .append("streetName = ${quateFen.streetName} \n")
                .append("\n")
                .toString()
        )
        return quateFen
    }

    fun sendBigPackageQuateFen(data: NaviBigData) {
        // The fixed part is 33 bytes: the 0xFF marker, naviState, then seven 4-byte little-endian
        // fields in this order: nextStepDistance ×100, nextStepDuration, remainingDistance ×100,
        // estmatedTimeOfArrival, remainingVerticalDistance ×100, remainingHorizontalDistance ×100
        // and climbDuration. After these come slopeLevel, manuver and the street-name length, one
        // byte each.
        val quateFenBytes = ByteBuffer.allocate(33)
        quateFenBytes.order(ByteOrder.LITTLE_ENDIAN)
        val packageFlagTypeInt = 0XFF
        quateFenBytes.put(ByteUtils.hexToByte(Integer.toHexString(packageFlagTypeInt)))
        // A null or non-positive naviState is sent as 0xFF, the same value as the leading marker
        // byte.
        if (data.naviState != null) {
            if (data.naviState!! > 0) {
                quateFenBytes.put(ByteUtils.hexToByte(Integer.toHexString(data.naviState!!)))
            } else {
                quateFenBytes.put(ByteUtils.hexToByte(Integer.toHexString(packageFlagTypeInt)))
            }
        } else {
            quateFenBytes.put(ByteUtils.hexToByte(Integer.toHexString(packageFlagTypeInt)))
        }
        // Each 4-byte field is encoded only when it is non-null and positive; otherwise four zero
        // bytes keep the offsets fixed.
        if (data.nextStepDistance != null && data.nextStepDistance!! > 0) {
            val textBuffer =
                convertDistanceMToByteToByteArray(data.nextStepDistance!!.toDouble())
            quateFenBytes.put(textBuffer[0])
            quateFenBytes.put(textBuffer[1])
            quateFenBytes.put(textBuffer[2])
            quateFenBytes.put(textBuffer[3])
        } else {
            quateFenBytes.put(ByteUtils.hexToByte(Integer.toHexString(0)))
            quateFenBytes.put(ByteUtils.hexToByte(Integer.toHexString(0)))
            quateFenBytes.put(ByteUtils.hexToByte(Integer.toHexString(0)))
            quateFenBytes.put(ByteUtils.hexToByte(Integer.toHexString(0)))
        }
        if (data.nextStepDuration != null && data.nextStepDuration!! > 0) {
            val textBuffer = convertDurationToByteArray(data.nextStepDuration!!)
            quateFenBytes.put(textBuffer[0])
            quateFenBytes.put(textBuffer[1])
            quateFenBytes.put(textBuffer[2])
            quateFenBytes.put(textBuffer[3])
        } else {
            quateFenBytes.put(ByteUtils.hexToByte(Integer.toHexString(0)))
            quateFenBytes.put(ByteUtils.hexToByte(Integer.toHexString(0)))
            quateFenBytes.put(ByteUtils.hexToByte(Integer.toHexString(0)))
            quateFenBytes.put(ByteUtils.hexToByte(Integer.toHexString(0)))
        }
        if (data.remainingDistance != null && data.remainingDistance!! > 0) {
            val textBuffer =
                convertDistanceMToByteToByteArray(data.remainingDistance!!.toDouble())
            quateFenBytes.put(textBuffer[0])
            quateFenBytes.put(textBuffer[1])
            quateFenBytes.put(textBuffer[2])
            quateFenBytes.put(textBuffer[3])
        } else {
            quateFenBytes.put(ByteUtils.hexToByte(Integer.toHexString(0)))
            quateFenBytes.put(ByteUtils.hexToByte(Integer.toHexString(0)))
            quateFenBytes.put(ByteUtils.hexToByte(Integer.toHexString(0)))
            quateFenBytes.put(ByteUtils.hexToByte(Integer.toHexString(0)))
        }
        if (data.estmatedTimeOfArrival != null && data.estmatedTimeOfArrival!! > 0) {
            val textBuffer = convertDurationToByteArray(data.estmatedTimeOfArrival!!)
            quateFenBytes.put(textBuffer[0])
            quateFenBytes.put(textBuffer[1])
            quateFenBytes.put(textBuffer[2])
            quateFenBytes.put(textBuffer[3])
        } else {
            quateFenBytes.put(ByteUtils.hexToByte(Integer.toHexString(0)))
            quateFenBytes.put(ByteUtils.hexToByte(Integer.toHexString(0)))
            quateFenBytes.put(ByteUtils.hexToByte(Integer.toHexString(0)))
            quateFenBytes.put(ByteUtils.hexToByte(Integer.toHexString(0)))
        }
        if (data.remainingVerticalDistance != null && data.remainingVerticalDistance!! > 0) {
            val textBuffer =
                convertDistanceMToByteToByteArray(data.remainingVerticalDistance!!.toDouble())
            quateFenBytes.put(textBuffer[0])
            quateFenBytes.put(textBuffer[1])
            quateFenBytes.put(textBuffer[2])
            quateFenBytes.put(textBuffer[3])
        } else {
            quateFenBytes.put(ByteUtils.hexToByte(Integer.toHexString(0)))
            quateFenBytes.put(ByteUtils.hexToByte(Integer.toHexString(0)))
            quateFenBytes.put(ByteUtils.hexToByte(Integer.toHexString(0)))
            quateFenBytes.put(ByteUtils.hexToByte(Integer.toHexString(0)))
        }
        if (data.remainingHorizontalDistance != null && data.remainingHorizontalDistance!! > 0) {
            val textBuffer =
                convertDistanceMToByteToByteArray(data.remainingHorizontalDistance!!.toDouble())
            quateFenBytes.put(textBuffer[0])
            quateFenBytes.put(textBuffer[1])
            quateFenBytes.put(textBuffer[2])
            quateFenBytes.put(textBuffer[3])
        } else {
            quateFenBytes.put(ByteUtils.hexToByte(Integer.toHexString(0)))
            quateFenBytes.put(ByteUtils.hexToByte(Integer.toHexString(0)))
            quateFenBytes.put(ByteUtils.hexToByte(Integer.toHexString(0)))
            quateFenBytes.put(ByteUtils.hexToByte(Integer.toHexString(0)))
        }
        if (data.climbDuration != null && data.climbDuration!! > 0) {
            val textBuffer =
                convertDurationToByteArray(data.climbDuration!!)
            quateFenBytes.put(textBuffer[0])
            quateFenBytes.put(textBuffer[1])
            quateFenBytes.put(textBuffer[2])
            quateFenBytes.put(textBuffer[3])
        } else {
            quateFenBytes.put(ByteUtils.hexToByte(Integer.toHexString(0)))
            quateFenBytes.put(ByteUtils.hexToByte(Integer.toHexString(0)))
            quateFenBytes.put(ByteUtils.hexToByte(Integer.toHexString(0)))
            quateFenBytes.put(ByteUtils.hexToByte(Integer.toHexString(0)))
        }
        if (data.slopeLevel != null) {
            if (data.slopeLevel!! > 0) {
                quateFenBytes.put(ByteUtils.hexToByte(Integer.toHexString(data.slopeLevel!!)))
            } else {
                quateFenBytes.put(ByteUtils.hexToByte(Integer.toHexString(0)))
            }
        } else {
            quateFenBytes.put(ByteUtils.hexToByte(Integer.toHexString(0)))
        }
        if (data.manuver != null) {
            quateFenBytes.put(ByteUtils.hexToByte(Integer.toHexString(data.manuver!!)))
        } else {
            quateFenBytes.put(ByteUtils.hexToByte(Integer.toHexString(0)))
        }
        if (data.streetName != null && data.streetName!!.isNotEmpty()) {
            val textBuffer = ByteUtils.stringToBytes(data.streetName)
            val length = textBuffer.size
            // The length byte fills index 32, the last slot of the 33-byte buffer, before the
            // header is copied out.
            quateFenBytes.put(ByteUtils.hexToByte(Integer.toHexString(length)))
            val totalByteLength = length + 33
            val totalByteBuffer = ByteBuffer.allocate(totalByteLength)
            totalByteBuffer.order(ByteOrder.LITTLE_ENDIAN)
            // The inclusive range 0..32 copies all 33 header bytes, and the street-name bytes
            // follow them, so a 12-byte name makes a 45-byte packet.
            for (index in 0..32) {
                totalByteBuffer.put(quateFenBytes.array()[index])
            }
            for (index in textBuffer.indices) {
                totalByteBuffer.put(textBuffer[index])
            }
            logNaviBytes(totalByteBuffer.array(), "NAVI DATA")
            var glassDeviceController = DeviceFacade.getGlassDeviceController(getDeviceAddress())
            if (glassDeviceController != null) {
                glassDeviceController.sendCmdNoResult(
                    RemoteLiveDataCharacteristics.RemoteLiveDataRequest(
                        RemoteLiveDataCharacteristics.RemoteLiveDataOpCode.sendQuateFen,
                        totalByteBuffer.array()
                    )
                )
            } else {
                log("controller is null!!!")
            }
        } else {
            // Without a street name the length byte is 0 and the packet is exactly 33 bytes.
            quateFenBytes.put(ByteUtils.hexToByte(Integer.toHexString(0)))
            logNaviBytes(quateFenBytes.array(), "NAVI DATA")
            var glassDeviceController = DeviceFacade.getGlassDeviceController(getDeviceAddress())
            if (glassDeviceController != null) {
                glassDeviceController.sendCmdNoResult(
                    RemoteLiveDataCharacteristics.RemoteLiveDataRequest(
                        RemoteLiveDataCharacteristics.RemoteLiveDataOpCode.sendQuateFen,
                        quateFenBytes.array()
                    )
                )
            } else {
                log("controller is null!!!")
            }
        }
    }

    fun isExceeds18Octets(str: String): Boolean {
        // Measures UTF-8 bytes rather than characters, so six three-byte characters (18 bytes)
        // pass and a seventh makes this return true.
        val byteLength = str.toByteArray(Charsets.UTF_8).size
        return byteLength > 18
    }

    fun isExceeds64Octets(str: String): Boolean {
        val byteLength = str.toByteArray(Charsets.UTF_8).size
        return byteLength > 64
    }

    internal fun log(text: String) {
        // Posts to the main dispatcher through lifecycleScope, so the IO-dispatcher coroutines can
        // call it. That scope is cancelled when the activity is destroyed, after which calls no
        // longer print anything.
        lifecycleScope.launch(Dispatchers.Main) {
            Log.d("GlassDeviceActivity", text)
        }
    }
}
