/*
 * Drives a pair of Bluetooth glasses from a test screen. Buttons and input fields build workout
 * and navigation payloads as little-endian byte arrays, log them as hex, and pass them as
 * sendWorkoutData or sendQuateFen requests to the glasses controller looked up for deviceAddress.
 * Listeners set up in initView store the on-screen navigation choices in private fields.
 * getWholeQuateFen and getCalQuateFen read those fields later, and their results go through
 * getNaviFlagByte to get a presence bitmask. A simulation coroutine sends a combined workout
 * packet and a navigation update about once a second until endSimulate clears isSimulate and
 * cancels it, and all logging goes through log, which posts to the main thread.
 */
package im.xingzhe.activity.bluetooth.remote

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.lifecycle.lifecycleScope
import im.xingzhe.R
import im.xingzhe.activity.bluetooth.base.BaseSensorActivity
import im.xingzhe.activity.bluetooth.remote.data.GlassNaviBigData
import im.xingzhe.activity.bluetooth.remote.data.GlassQuateFen
import im.xingzhe.activity.bluetooth.remote.data.QuateFenIndicator
import im.xingzhe.activity.bluetooth.remote.sendQuateFen as sendQuateFenFields
import im.xingzhe.calc.data.DisplayPoint
import im.xingzhe.calc.manager.RemoteServiceManager
import im.xingzhe.databinding.ActivityRemoteDeviceBinding
import im.xingzhe.devices.utils.XZDeviceHelper
import im.xingzhe.lib.devices.ble.ble.characteristic.remote.RemoteLiveDataCharacteristics.RemoteLiveDataOpCode
import im.xingzhe.lib.devices.ble.ble.characteristic.remote.RemoteLiveDataCharacteristics.RemoteLiveDataRequest
import im.xingzhe.lib.devices.utils.ByteUtils
import im.xingzhe.lib.kt.readInt16LE
import im.xingzhe.lib.kt.readInt32LE
import im.xingzhe.lib.kt.runOnMainThread
import im.xingzhe.lib.kt.xossCoroutineScope
import im.xingzhe.model.database.Workout
import im.xingzhe.util.debug.RemoteLogger
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.text.DecimalFormat
import java.util.Locale
import kotlin.random.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Every constructor parameter has a default, so Kotlin also generates a no-argument constructor
 * for the platform to use. getLayoutId returns the resulting id.
 */
class GlassDeviceActivity(private val layoutId: Int = R.layout.activity_remote_device) :
    BaseSensorActivity<ActivityRemoteDeviceBinding>() {

    /**
     * Holds the last Workout built by the display listener. Each display point that arrives while
     * isDisplaySpeed is true replaces it.
     */
    private var workoutElement: Workout? = null

    /**
     * Mirrors the swSpeed switch. When it is false, incoming display points only update the speed
     * text and no Workout is built.
     */
    private var isDisplaySpeed = false

    private val displayPointChangedListener =
        object : RemoteServiceManager.DisplayPointChangedListener {

            override fun isNeedBackgroundDisplay(): Boolean {
                return false
            }

            // A null point is ignored. The UI work is posted with runOnUiThread so that binding is
            // touched on the main thread, whatever thread delivers the point.
            override fun onPointChanged(displayPoint: DisplayPoint?) {
                if (displayPoint != null) {
                    runOnUiThread {
                        // getSpeed(0.0) is treated as meters per second and multiplied by 3.6 for
                        // km/h, so 5.0 m/s gives 18.0 km/h.
                        val speedMS = displayPoint.getSpeed(0.0)
                        val speedKMH = displayPoint.getSpeed(0.0) * 3.6
                        if (isDisplaySpeed) {
                            val workout = Workout()
                            workout.realtimeSpeed = speedKMH
                            // Each nullable DisplayPoint field falls back to zero, so the Workout
                            // never holds a missing value. Altitude goes through Double to Int,
                            // which drops the fraction.
                            if (displayPoint.heartrate == null) {
                                workout.heartrate = 0
                            } else {
                                workout.heartrate = displayPoint.heartrate.toInt()
                            }
                            if (displayPoint.distance == null) {
                                workout.distance = 0.0
                            } else {
                                workout.distance = displayPoint.distance.toDouble()
                            }
                            if (displayPoint.duration == null) {
                                workout.duration = 0
                            } else {
                                workout.duration = displayPoint.duration.toLong()
                            }
                            workout.workStatus = Workout.STATUS_UNSTART
                            if (displayPoint.altitude == null) {
                                workout.elevation = 0
                            } else {
                                workout.elevation = displayPoint.altitude.toDouble().toInt()
                            }
                            workout.sport = displayPoint.sportType
                            log("真实分发workout数据: ")
                            log("speed = ${workout.realtimeSpeed} km/h == $speedMS  m/s")
                            log("heartrate = ${workout.heartrate}  ")
                            log("distance = ${workout.distance} m ")
                            log("duration = ${workout.duration} s  ")
                            log("workStatus = ${workout.workStatus}  ")
                            log("elevation = ${workout.elevation} m ")
                            log("sport = ${workout.sport}  ")
                            workoutElement = workout
                        }
                        // Uses the three-decimal decimalFormat, so 5.0 m/s shows as "18.000 km/h =
                        // 5.000 m/s". The text updates whether or not the switch is on.
                        val speedKmhText = decimalFormat.format(speedKMH)
                        val speedMsText = decimalFormat.format(speedMS)
                        binding?.run {
                            txtCurSpeed.text = "$speedKmhText km/h = $speedMsText m/s"
                        }

                    }
                }
            }

        }

    /**
     * Loop condition for the simulation coroutine. startSimulateNaviAndSport sets it and
     * endSimulate clears it.
     */
    private var isSimulate = false

    /**
     * Job of the running simulation. While it is non-null, startSimulateNaviAndSport does not
     * launch a second loop.
     */
    private var simulationScope: Job? = null

    override fun getLayoutId(): Int {
        return layoutId
    }

    /**
     * Wires each button and input to the send helpers and to the navigation fields that the
     * builders read. Nothing is sent until a button is pressed.
     */
    override fun initView(binding: ActivityRemoteDeviceBinding) {
        super.initView(binding)

        binding.btnSendSpeed.setOnClickListener {
            sendRandomSpeed()
        }
        binding.btnSendDistance.setOnClickListener {
            sendDistance()
        }
        binding.btnSendHeart.setOnClickListener {
            sendHR()
        }
        binding.btnSendWorkout.setOnClickListener {
            sendRandomWorkout()
        }
        binding.swSpeed.setOnCheckedChangeListener { buttonView, isChecked ->
            isDisplaySpeed = isChecked
        }

        //-----------------------------------
        //导航数据发送测试

        val items =
            QuateFenIndicator.ManeuverTypeDef.values().map { it.typeStr }.toTypedArray()
        // The spinner entries are the typeStr of each ManeuverTypeDef, in enum order.
        val adapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, items)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        binding.spType.adapter = adapter
        binding.spType.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            // Maps the selected text back through fromStr. If no definition matches, maneuverType
            // keeps its previous value.
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // 当选择的项改变时触发
                val selectedItem = parent?.getItemAtPosition(position).toString()
                val defType = QuateFenIndicator.ManeuverTypeDef.fromStr(selectedItem)
                defType?.run {
                    maneuverType = type
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                // 当没有选择任何项时触发
            }
        }

        // rb_step selects 0 and rb_dest selects 1. The value 1 is what sets bit 2 (0x04) in
        // getNaviFlagByte, and any other id leaves the type unchanged.
        binding.radioGroup.setOnCheckedChangeListener { radioGroup, i ->
            when (i) {
                R.id.rb_step -> {
                    navigationIndicatorType = 0
                }

                R.id.rb_dest -> {
                    navigationIndicatorType = 1
                }

            }
        }
        // The check boxes only flip fields. Their effect shows the next time getWholeQuateFen
        // builds data and getNaviFlagByte reads it.
        binding.cbDistance.setOnCheckedChangeListener { compoundButton, b ->
            isShowDistance = b
        }
        binding.cbClimbDistance.setOnCheckedChangeListener { compoundButton, b ->
            isShowClimbDistance = b
        }
        binding.cbRemainDuration.setOnCheckedChangeListener { compoundButton, b ->
            isShowDuration = b
        }
        binding.cbPositionStatus.setOnCheckedChangeListener { compoundButton, b ->
            isShowPositionStatus = b
        }
        binding.cbReached.setOnCheckedChangeListener { compoundButton, b ->
            isReached = b
        }
        binding.btnSendNavi.setOnClickListener {
            // The flag byte is computed from the same GlassQuateFen object that is sent, so the
            // presence bits match the fields.
            val quateFen = getWholeQuateFen()
            val combinedFolg = getNaviFlagByte(quateFen)
            log("flag == ${String.format("%02x ", combinedFolg)}")
            log("\n")
            val binary = StringBuilder()
            //二进制
            for (i in 7 downTo 0) {
                // Prints the bits from most to least significant, so a flag of 0x89 logs as 1 0 0
                // 0 1 0 0 1.
                val bit = combinedFolg.toInt().shr(i) and 1
                binary.append("$bit ")
            }
            log("8bit flag: $binary")

            sendQuateFen(quateFen, combinedFolg)
        }
        //-----------------------------------

        binding.btnSendSpeedDistance.setOnClickListener {
            sendRandomSpeedAndDistance()
        }

        // Both start buttons launch the same simulation, and both end buttons below stop it.
        binding.btnStartNavi.setOnClickListener {
            startSimulateNaviAndSport()
        }
        binding.btnStartSimulate.setOnClickListener {
            startSimulateNaviAndSport()
        }
        binding.btnEndNavi.setOnClickListener {
            endSimulate()

        }
        binding.btnFinishSimulate.setOnClickListener {
            endSimulate()
        }

    }

    /**
     * Adds the glass log action on top of whatever the base class registers. hrReceiver then
     * forwards the log text into log.
     */
    override fun registerReceiver() {
        super.registerReceiver()

        val intentFilter = IntentFilter()
        intentFilter.addAction("ACTION_GLASS_LOG")
        registerReceiver(hrReceiver, intentFilter)
    }

    private val hrReceiver: BroadcastReceiver = object : BroadcastReceiver() {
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

    override fun onResume() {
        super.onResume()
        // Pairs with the unregister call in onDestroy. onPause leaves the listener in place, so
        // updates keep arriving while the screen is paused.
        RemoteServiceManager.getInstance().registerDisplayPointChangedListener(displayPointChangedListener)

    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        RemoteServiceManager.getInstance().unregisterDisplayPointChangedListener(displayPointChangedListener)
        // Stops the simulation loop so it does not keep sending after the screen is gone.
        endSimulate()
    }

    override fun onDeviceConnecting() {
        super.onDeviceConnecting()
        binding?.txtConnect?.text = "连接中"
    }

    override fun onDeviceConnected() {
        super.onDeviceConnected()
        // Attaches RemoteLogger as the logger for this device address before this screen sends
        // anything.
        XZDeviceHelper.getDeviceLoggerContainer(deviceAddress).setLogger(RemoteLogger.instance)
        // 连接成功，主动申请 MTU
        xossCoroutineScope.launch {
            // Waits 300 ms after connecting before asking for an MTU of 256. The callback reports
            // success and the negotiated size.
            delay(300)
            XZDeviceHelper.getGlassDeviceController(deviceAddress)
                .requestMtu(256) { success, mtu ->
                    if (mtu > 100) {
                        runOnMainThread {
                            createNewBigQuateFen()
                        }
                    }
                    log("requestMtu $success and mtu is $mtu \n")

                }
        }

        // The status text is posted to the UI thread because this callback also starts background
        // work.
        runOnUiThread {
            binding?.txtConnect?.text = "已连接"
        }
    }

    override fun onDeviceDisConnected() {
        super.onDeviceDisConnected()
        binding?.txtConnect?.text = "已断开连接"
    }

    /**
     * Each pass sends one combined workout packet, waits 100 ms, sends one navigation update and
     * waits 900 ms. A pass therefore takes about a second, and the simulated clock advances one
     * second per pass.
     */
    fun startSimulateNaviAndSport() {
        isSimulate = true

        if (simulationScope == null) {
            simulationScope = xossCoroutineScope.launch {
                var startSteps = 300

                //每段导航的总距离:米，未输入时使用默认值
                if (binding?.etInputDistance?.text.toString().isNotEmpty()) {
                    startSteps = binding?.etInputDistance?.text.toString()
                        .toInt()
                } else {
                    binding?.etInputDistance?.setText(300.toString())
                }

                val startMeters = startSteps.toDouble()
                //本段导航剩余距离:米
                var remainingMeters = startMeters
                //总距离:米
                var currentMeters = 0.0
                //本段导航的路书指示
                var currentManeuver = 0
                //累计时间:秒
                var currentDurationIn = 0L
                //累计爬升高度
                var currentElevationIn = 0
                //本段导航剩余爬升
                var currentSteps = 30
                // Counters wrap to stay small: distance resets to 1 m at 50 km, duration to 0 at
                // one hour, and climb to 0 once it passes 2000. This keeps distance within two
                // bytes and duration within three in convertCombine1AndSend.
                while (isSimulate) {
                    if (currentMeters >= 50 * 1000) {
                        currentMeters = 1.0
                    }
                    if (currentDurationIn >= 60 * 60) {
                        currentDurationIn = 0
                    }
                    if (currentElevationIn > 2000) {
                        currentElevationIn = 0
                    }

                    val workout = getSimulateWorkout(currentMeters, currentDurationIn, currentElevationIn)
                    convertCombine1AndSend(workout)
                    delay(100)

                    // The Workout speed is a random km/h value. Converted to m/s it is also the
                    // distance covered in one pass, so 25 km/h gives 6.94 m per pass.
                    val speedMS = kmPerHourToMetersPerSecond(workout.realtimeSpeed)
                    currentMeters += speedMS
                    currentDurationIn += 1
                    // Climb grows by 30 minus the remaining segment climb, taken before that value
                    // is decremented. The first pass of a segment adds 0 and the next adds 1, and
                    // once currentSteps reaches 0 each pass adds 30.
                    currentElevationIn += 30 - currentSteps
                    // While at least one more pass of distance remains, the remaining distance is
                    // reduced and rounded to whole meters. For example, 300 at 6.94 m/s becomes
                    // 293.
                    if (remainingMeters >= speedMS) {
                        remainingMeters = Math.round(remainingMeters - speedMS).toInt().toDouble()
                        if (currentSteps > 0) {
                            currentSteps--
                        }
                        val navData = getCalQuateFen(
                            remainingMeters,
                            speedMS,
                            currentSteps,
                            currentManeuver,
                            false
                        )
                        sendQuateFen(navData, getNaviFlagByte(navData))
                    } else {
                        //本段导航结束，开始新的一段
                        currentManeuver = Random.nextInt(0, 6)
                        // When less than one pass of distance remains, a new maneuver from 0 to 5
                        // is drawn. A fresh segment is sent with the full distance and a climb of
                        // 30, and the segment counters are reset.
                        val navData = getCalQuateFen(
                            startMeters,
                            speedMS,
                            30,
                            currentManeuver, false
                        )
                        sendQuateFen(navData, getNaviFlagByte(navData))
                        remainingMeters = startMeters
                        currentSteps = 30
                    }
                    delay(900)
                }
            }

        }


    }

    /**
     * 结束模拟
     */
    fun endSimulate() {
        // Clearing the flag ends the loop at its next check, and cancel stops it sooner at the
        // current delay. simulationScope is cleared only when the job was still active.
        isSimulate = false
        simulationScope?.let {
            if (it.isActive) {
                it.cancel()
                simulationScope = null
            }
        }
    }

    /**
     * Sends one speed field: tag 0x08 followed by speed times 1000 as a little-endian 16-bit
     * value, three bytes in all. For example, 12.5 gives 12500. The Short cast keeps only the low
     * 16 bits, so inputs above 32.767 come out wrapped.
     */
    fun sendSpeed(speed: Double) {
        val controller = XZDeviceHelper.getGlassDeviceController(deviceAddress)
        val boarySpeedData: ByteBuffer = ByteBuffer.allocate(3)
        boarySpeedData.order(ByteOrder.LITTLE_ENDIAN)
        val timeField: Byte = 0x08
        boarySpeedData.put(timeField)
        val speedM = (speed * 1000).toInt().toShort()
        log("speed m/s *1000 = ${speedM.toInt()} ")
        boarySpeedData.putShort(speedM)
        var bytes = boarySpeedData.array()
        printWorkoutData(bytes, "speed")
        bytes = boarySpeedData.array()
        // Reads the two bytes back from offset 1 to log the value the device will receive.
        log("speed check is ${bytes.readInt16LE(1)} ")
        controller?.sendCmdNoResult(
            RemoteLiveDataRequest(
                RemoteLiveDataOpCode.sendWorkoutData,
                boarySpeedData.array()
            )
        )
            ?:  log("controller is null!!!")

    }

    /**
     * Picks a random speed from 1 to 59 km/h and converts it to m/s times 1000. 36 km/h gives
     * 10000, and the largest, 59 km/h, gives 16388, which fits in a Short.
     */
    fun sendRandomSpeed() {
        val controller = XZDeviceHelper.getGlassDeviceController(deviceAddress)
        val speed = Random.Default.nextInt(1, 60) //km/h
        log("speed km/h = $speed ")
        val speedM = convertToMetresPerSecondTimes1000(speed.toDouble()).toInt()
        log("speed m/s *1000 = $speedM ")
        val boarySpeedData: ByteBuffer = ByteBuffer.allocate(3)
        boarySpeedData.order(ByteOrder.LITTLE_ENDIAN)
        val timeField: Byte = 0x08
        boarySpeedData.put(timeField)
        val speedByte: Short = speedM.toShort()
        boarySpeedData.putShort(speedByte)
        var boarytemp = boarySpeedData.array()
        //读回写入的速度做校验
        log("speed check is ${boarytemp.readInt16LE(1)} ")
        boarytemp = boarySpeedData.array()
        printWorkoutData(boarytemp, "speed")
        controller?.sendCmdNoResult(
            RemoteLiveDataRequest(
                RemoteLiveDataOpCode.sendWorkoutData,
                boarySpeedData.array()
            )
        ) ?: log("controller is null!!!")

    }

    /**
     * Builds eight bytes: speed tag 0x08 with speed bytes at offsets 1 and 2, then distance tag
     * 0x07 at offset 3 and the four distance bytes at offsets 4 to 7.
     */
    fun sendRandomSpeedAndDistance() {
        val controller = XZDeviceHelper.getGlassDeviceController(deviceAddress)
        val speed = Random.Default.nextInt(1, 60) //km/h
        log("speed km/h = $speed ")
        val speedM = convertToMetresPerSecondTimes1000(speed.toDouble()).toInt()
        log("speed m/s *1000 = $speedM ")
        val boarySpeedData: ByteBuffer = ByteBuffer.allocate(8)
        boarySpeedData.order(ByteOrder.LITTLE_ENDIAN)
        val timeField: Byte = 0x08
        boarySpeedData.put(timeField)
        val speedByte: Short = speedM.toShort()
        boarySpeedData.putShort(speedByte)
        var boarytemp = boarySpeedData.array()
        //读回写入的速度做校验
        log("speed check is ${boarytemp.readInt16LE(1)} ")

        // The random distance runs from 5000 to 999999 and is logged as meters times 100, so it
        // covers 50 m to just under 10 km.
        val distanceM = Random.Default.nextInt(5 * 1000, 1000 * 1000)
        log("distance (m *100)= $distanceM ")
        val boarydistance = ByteArray(4)
        ByteUtils.intToBytesLE(distanceM, boarydistance, 0)
        boarySpeedData.put(0x07.toByte())
        boarySpeedData.put(boarydistance[0])
        boarySpeedData.put(boarydistance[1])
        boarySpeedData.put(boarydistance[2])
        boarySpeedData.put(boarydistance[3])
        //读回写入的距离做校验
        boarytemp = boarySpeedData.array()
        // Reads the four distance bytes back from offset 4, which is right after the 0x07 tag.
        log("distance check is ${boarytemp.readInt32LE(4)} ")
        boarytemp = boarySpeedData.array()

        printWorkoutData(boarytemp, "speed and workout")

        controller?.sendCmdNoResult(
            RemoteLiveDataRequest(
                RemoteLiveDataOpCode.sendWorkoutData,
                boarySpeedData.array()
            )
        ) ?: log("controller is null!!!")
    }

    /**
     * Builds five bytes: tag 0x07, then the four bytes from intToBytesLE, over the same random
     * range as sendRandomSpeedAndDistance.
     */
    fun sendDistance() {
        val controller = XZDeviceHelper.getGlassDeviceController(deviceAddress)
        val distanceM = Random.Default.nextInt(5 * 1000, 1000 * 1000)

        log("distance (m *100)= $distanceM ")
        val boarydistance = ByteArray(4)
        ByteUtils.intToBytesLE(distanceM, boarydistance, 0)
        val boarySpeedData: ByteBuffer = ByteBuffer.allocate(5)
        boarySpeedData.order(ByteOrder.LITTLE_ENDIAN)
        boarySpeedData.put(0x07.toByte())
        boarySpeedData.put(boarydistance[0])
        boarySpeedData.put(boarydistance[1])
        boarySpeedData.put(boarydistance[2])
        boarySpeedData.put(boarydistance[3])
        val boarytemp = boarySpeedData.array()

        printWorkoutData(boarytemp, "distance")
        controller?.sendCmdNoResult(
            RemoteLiveDataRequest(
                RemoteLiveDataOpCode.sendWorkoutData,
                boarySpeedData.array()
            )
        ) ?: log("controller is null!!!")
    }

    /**
     * Builds two bytes: tag 0x15, then a heart rate from 50 to 189 as one byte. No byte order is
     * set because only single bytes are written.
     */
    fun sendHR() {
        val controller = XZDeviceHelper.getGlassDeviceController(deviceAddress)
        val heartRate = Random.Default.nextInt(50, 190)
        log("heartRate = $heartRate ")
        val boaryHRData: ByteBuffer = ByteBuffer.allocate(2)
        val timeField: Byte = 0x15
        boaryHRData.put(timeField)
        val heartField = convertIntToByte(heartRate)
        boaryHRData.put(heartField)
        val bytes = boaryHRData.array()
        printWorkoutData(bytes, "heartRate")
        controller?.sendCmdNoResult(
            RemoteLiveDataRequest(
                RemoteLiveDataOpCode.sendWorkoutData,
                boaryHRData.array()
            )
        ) ?: log("controller is null!!!")
    }

    /**
     * Uses the same two-byte tag-and-value layout as sendHR(), with the heart rate supplied by the
     * caller.
     */
    fun sendHR(heartRate: Int) {
        val controller = XZDeviceHelper.getGlassDeviceController(deviceAddress)
        val boaryHRData: ByteBuffer = ByteBuffer.allocate(2)
        val timeField: Byte = 0x15
        boaryHRData.put(timeField)
        val heartField = convertIntToByte(heartRate)
        boaryHRData.put(heartField)
        val bytes = boaryHRData.array()
        printWorkoutData(bytes, "heartRate")
        controller?.sendCmdNoResult(
            RemoteLiveDataRequest(
                RemoteLiveDataOpCode.sendWorkoutData,
                boaryHRData.array()
            )
        ) ?: log("controller is null!!!")
    }

    fun sendRandomWorkout() {
    }

    /**
     * Builds a cycling Workout with random speed from 18 to 35 km/h, heart rate from 50 to 179 and
     * cadence from 50 to 99. Distance is the given meters plus the speed value, and duration and
     * elevation are used as given.
     */
    fun getSimulateWorkout(distanceInM: Double, durationIn: Long, elevationIn: Int): Workout {
        val workout = Workout()
        workout.realtimeSpeed = Random.nextInt(18, 36).toDouble()
        log("生成模拟数据workout :")
        log("speed = ${workout.realtimeSpeed} km/h")

        workout.heartrate = Random.nextInt(50, 180)
        log("heartrate = ${workout.heartrate}")

        workout.cadence = Random.nextInt(50, 100)
        log("cadence = ${workout.cadence}")

        workout.distance = distanceInM + workout.realtimeSpeed
        log("distance = ${workout.distance}")

        workout.duration = durationIn
        log("duration = ${workout.duration}")

        workout.workStatus = Workout.STATUS_UNSTART
        log("workStatus = ${workout.workStatus}")

        workout.elevation = elevationIn
        log("elevation = ${workout.elevation}")

        workout.sport = Workout.TYPE_CYCLING
        log("sport = ${workout.sport}")

        return workout
    }

    /**
     * Convert kmph to m/s, rounded to two decimals
     *
     * @param kmPerHour Kmph
     * @return Speed in m/s after converted
     */
    fun kmPerHourToMetersPerSecond(kmPerHour: Double): Double {
        val velocity = "%.2f".format(Locale.US, kmPerHour * 1000 / 3600).toDouble()
        return velocity // Units are in m/s
    }

    /**
     * Each of these starts true. When one is false, getWholeQuateFen leaves the matching field
     * null, so its flag bit stays 0.
     */
    private var isShowDistance = true
    private var isShowClimbDistance = true
    private var isShowDuration = true
    private var isShowPositionStatus = true

    private val decimalFormat = DecimalFormat("0.000")  // 设置保留三位小数
    /**
     * Feeds GlassQuateFen.reached, which sets bit 1 (0x02) of the navigation flag.
     */
    private var isReached = false

    //0表示导航，1表示目的地
    private var navigationIndicatorType = 0

    private var streetName = ""

    //路书指示信息
    private var maneuverType = 0

    /**
     * 发送导航数据
     */
    fun sendQuateFen(quateFen: GlassQuateFen, flag: Byte) {
        // Encoding and sending run on Dispatchers.IO inside lifecycleScope, so a send still
        // pending when the activity is destroyed is cancelled along with it. The flag is passed
        // in, and computing it with getNaviFlagByte on the same object keeps the two consistent.
        lifecycleScope.launch(Dispatchers.IO) {
            //标志字节，每一bit代表一类导航信息，为1代表有数据，为0代表无数据
            // The flag byte is followed by the fields it marks present and the street name.
            sendQuateFenFields(quateFen, flag)
        }

    }

    /**
     * 发送导航大包数据
     */
    fun sendBigPackageQuateFen(data: GlassNaviBigData) {
        // Builds a fixed 33-byte header: flag, state byte, six 4-byte fields, slope, maneuver and
        // a street-name length byte. With a non-empty name, the header is copied into a larger
        // buffer and the name bytes follow it. A null or non-positive field is written as zeros,
        // except the state byte.
        val boarySpeedData: ByteBuffer = ByteBuffer.allocate(33)
        boarySpeedData.order(ByteOrder.LITTLE_ENDIAN)
        // Every presence bit is set, since absent values are sent as zeros rather than left out.
        val quateFenFlag: Byte =
            convertIntToByte(0xFF)
        // byte[0]:标志字节
        boarySpeedData.put(quateFenFlag)

        //byte[1]:导航状态    1字节
        if (data.naviState != null) {
            // A naviState of 0 or below is sent as 0xFF, the same as null.
            if (data.naviState!! > 0) {
                boarySpeedData.put(
                    convertIntToByte(
                        data.naviState!!
                    )
                )
            } else {
                boarySpeedData.put(
                    convertIntToByte(
                        0xFF
                    )
                )
            }

        } else {
            boarySpeedData.put(convertIntToByte(0xFF))
        }

        //byte[2]~byte[5]:下一步路标距离 // Unsigned int 32 bits    长度4字节
        data.nextStepDistance?.let {
            // Distances go through convertDistanceMToByteToByteArray as meters times 100, so 1500
            // m is written as 150000.
            if (it > 0L) {
                val buffer = convertDistanceMToByteToByteArray(it.toDouble())
                boarySpeedData.put(buffer[0])
                boarySpeedData.put(buffer[1])
                boarySpeedData.put(buffer[2])
                boarySpeedData.put(buffer[3])
            } else {
                boarySpeedData.put(convertIntToByte(0))
                boarySpeedData.put(convertIntToByte(0))
                boarySpeedData.put(convertIntToByte(0))
                boarySpeedData.put(convertIntToByte(0))
            }
        } ?: run {
            boarySpeedData.put(convertIntToByte(0))
            boarySpeedData.put(convertIntToByte(0))
            boarySpeedData.put(convertIntToByte(0))
            boarySpeedData.put(convertIntToByte(0))
        }

        //byte[6]~byte[9]:下一步预计时间S  // Unsigned int 32 bits    长度4字节
        data.nextStepDuration?.let {
            // Durations are written as the plain count, with no scaling.
            if (it > 0L) {
                val buffer = convertDurationToByteArray(it)
                boarySpeedData.put(buffer[0])
                boarySpeedData.put(buffer[1])
                boarySpeedData.put(buffer[2])
                boarySpeedData.put(buffer[3])
            } else {
                boarySpeedData.put(convertIntToByte(0))
                boarySpeedData.put(convertIntToByte(0))
                boarySpeedData.put(convertIntToByte(0))
                boarySpeedData.put(convertIntToByte(0))
            }
        } ?: run {
            boarySpeedData.put(convertIntToByte(0))
            boarySpeedData.put(convertIntToByte(0))
            boarySpeedData.put(convertIntToByte(0))
            boarySpeedData.put(convertIntToByte(0))
        }

        //byte[10]~byte[13]:剩余距离//Unsigned int 32 bits   长度4字节
        data.remainingDistance?.let {
            if (it > 0L) {
                val buffer = convertDistanceMToByteToByteArray(it.toDouble())
                boarySpeedData.put(buffer[0])
                boarySpeedData.put(buffer[1])
                boarySpeedData.put(buffer[2])
                boarySpeedData.put(buffer[3])
            } else {
                boarySpeedData.put(convertIntToByte(0))
                boarySpeedData.put(convertIntToByte(0))
                boarySpeedData.put(convertIntToByte(0))
                boarySpeedData.put(convertIntToByte(0))
            }
        } ?: run {
            boarySpeedData.put(convertIntToByte(0))
            boarySpeedData.put(convertIntToByte(0))
            boarySpeedData.put(convertIntToByte(0))
            boarySpeedData.put(convertIntToByte(0))
        }

        //byte[14]~byte[17]:估计到达时间 // Unsigned int  32 bits    长度4
        data.estmatedTimeOfArrival?.let {
            if (it > 0L) {
                val buffer = convertDurationToByteArray(it)
                boarySpeedData.put(buffer[0])
                boarySpeedData.put(buffer[1])
                boarySpeedData.put(buffer[2])
                boarySpeedData.put(buffer[3])
            } else {
                boarySpeedData.put(convertIntToByte(0))
                boarySpeedData.put(convertIntToByte(0))
                boarySpeedData.put(convertIntToByte(0))
                boarySpeedData.put(convertIntToByte(0))
            }
        } ?: run {
            boarySpeedData.put(convertIntToByte(0))
            boarySpeedData.put(convertIntToByte(0))
            boarySpeedData.put(convertIntToByte(0))
            boarySpeedData.put(convertIntToByte(0))

        }

        //byte[18~byte[21]:垂直剩余距离 // Unsigned int  32 bits   长度4
        data.remainingVerticalDistance?.let {
            if (it > 0L) {
                val buffer = convertDistanceMToByteToByteArray(it.toDouble())
                boarySpeedData.put(buffer[0])
                boarySpeedData.put(buffer[1])
                boarySpeedData.put(buffer[2])
                boarySpeedData.put(buffer[3])
            } else {
                boarySpeedData.put(convertIntToByte(0))
                boarySpeedData.put(convertIntToByte(0))
                boarySpeedData.put(convertIntToByte(0))
                boarySpeedData.put(convertIntToByte(0))
            }
        } ?: run {
            boarySpeedData.put(convertIntToByte(0))
            boarySpeedData.put(convertIntToByte(0))
            boarySpeedData.put(convertIntToByte(0))
            boarySpeedData.put(convertIntToByte(0))
        }

        //byte[22]~byte[25]:水平剩余距离 // Unsigned int  32 bits    长度4
        data.remainingHorizontalDistance?.let {
            if (it > 0L) {
                val buffer = convertDistanceMToByteToByteArray(it.toDouble())
                boarySpeedData.put(buffer[0])
                boarySpeedData.put(buffer[1])
                boarySpeedData.put(buffer[2])
                boarySpeedData.put(buffer[3])
            } else {
                boarySpeedData.put(convertIntToByte(0))
                boarySpeedData.put(convertIntToByte(0))
                boarySpeedData.put(convertIntToByte(0))
                boarySpeedData.put(convertIntToByte(0))
            }
        } ?: run {
            boarySpeedData.put(convertIntToByte(0))
            boarySpeedData.put(convertIntToByte(0))
            boarySpeedData.put(convertIntToByte(0))
            boarySpeedData.put(convertIntToByte(0))
        }

        //byte[26]~byte[29]:绘图爬升时间 // Unsigned int  32 bits   长度4
        data.climbDuration?.let {
            if (it > 0L) {
                val buffer = convertDurationToByteArray(it)
                boarySpeedData.put(buffer[0])
                boarySpeedData.put(buffer[1])
                boarySpeedData.put(buffer[2])
                boarySpeedData.put(buffer[3])
            } else {
                boarySpeedData.put(convertIntToByte(0))
                boarySpeedData.put(convertIntToByte(0))
                boarySpeedData.put(convertIntToByte(0))
                boarySpeedData.put(convertIntToByte(0))
            }
        } ?: run {
            boarySpeedData.put(convertIntToByte(0))
            boarySpeedData.put(convertIntToByte(0))
            boarySpeedData.put(convertIntToByte(0))
            boarySpeedData.put(convertIntToByte(0))
        }

        //byte[30]:坡道指示 // 长度1
        data.slopeLevel?.let {
            if (it > 0) {
                boarySpeedData.put(convertIntToByte(data.slopeLevel!!))
            } else {
                boarySpeedData.put(convertIntToByte(0))
            }
        } ?: run {
            boarySpeedData.put(convertIntToByte(0))
        }

        //byte[31]:路书指示信息 // 长度1

        data.manuver?.let {
            // A null maneuver is sent as 0. Any non-null value, including 0 or a negative value,
            // is passed straight to convertIntToByte.
            boarySpeedData.put(convertIntToByte(it))
        } ?: run {
            boarySpeedData.put(convertIntToByte(0))
        }
        //byte[32]:路名长度，之后为路名字节
        data.streetName?.takeIf { it.isNotEmpty() }?.let {
            // The length byte counts the bytes returned by stringToBytes. The send buffer is 33
            // plus that count, so the header and the name fit exactly.
            val streetNameBytes = ByteUtils.stringToBytes(it)
            val streetNameByte: Byte = convertIntToByte(streetNameBytes.size)
            //长度字节
            boarySpeedData.put(streetNameByte)

            //需要发的数据:前33个字节+路名字节
            val dataByte = ByteBuffer.allocate(33 + streetNameBytes.size)
            dataByte.order(ByteOrder.LITTLE_ENDIAN)
            // array() returns the whole 33-byte backing array, including the length byte just
            // written.
            dataByte.put(boarySpeedData.array())
            streetNameBytes.forEach {
                dataByte.put(it)
            }
            val bytes = dataByte.array()

            printQuateFen(bytes, "NAVI DATA")

            val controller = XZDeviceHelper.getGlassDeviceController(deviceAddress)

            controller?.sendCmdNoResult(
                RemoteLiveDataRequest(
                    RemoteLiveDataOpCode.sendQuateFen,
                    dataByte.array()
                )
            ) ?: log("controller is null!!!")


        } ?: run {
            //长度字节
            boarySpeedData.put(convertIntToByte(0))

            // Without a name the length byte is 0 and the 33-byte header is sent on its own.
            val bytes = boarySpeedData.array()

            printQuateFen(bytes, "NAVI DATA")

            val controller = XZDeviceHelper.getGlassDeviceController(deviceAddress)

            controller?.sendCmdNoResult(
                RemoteLiveDataRequest(
                    RemoteLiveDataOpCode.sendQuateFen,
                    boarySpeedData.array()
                )
            ) ?: log("controller is null!!!")
        }
    }


    /**
     * Packs a workout into at most 14 bytes: packet flag 0x01, a speed-presence byte and two speed
     * bytes. Optional tag-and-value pairs follow for distance (0x02, two bytes), duration (0x03,
     * three bytes) and climb (0x05, two bytes). The whole buffer is always sent, so skipped fields
     * leave trailing zeros.
     */
    fun convertCombine1AndSend(workoutElement: Workout) {
        lifecycleScope.launch(Dispatchers.IO) {
            val controller = XZDeviceHelper.getGlassDeviceController(deviceAddress)
            log("\n")
            log("初始化数据 ")
            //组包数据: 组包flag + 各项运动数据(数据flag + 数据)
            val combine0Buffer = ByteBuffer.allocate(14)
            combine0Buffer.order(ByteOrder.LITTLE_ENDIAN)
            //组包的flag, 代表只有workout数据
            combine0Buffer.put(0x01.toByte())

            //速度flag，有速度或距离时为1
            if (workoutElement.realtimeSpeed.toInt() > 0 || workoutElement.distance > 0.0) {
                combine0Buffer.put(0x01.toByte())
            } else {
                combine0Buffer.put(0x00.toByte())
            }
            // The speed bytes are always written, even when the presence byte is 0. Speed is the
            // whole km/h value, so 20.7 is sent as 20.
            val valueBuffer = ByteArray(4)
            ByteUtils.intToBytesLE(workoutElement.realtimeSpeed.toInt(), valueBuffer, 0)
            combine0Buffer.put(valueBuffer, 0, 2)

            //距离
            if (workoutElement.distance.toInt() > 0) {
                // Only the low two bytes of the distance are sent, so 65536 m or more loses its
                // high bits. The simulation resets distance at 50000.
                combine0Buffer.put(0x02.toByte())
                ByteUtils.intToBytesLE(workoutElement.distance.toInt(), valueBuffer, 0)
                combine0Buffer.put(valueBuffer, 0, 2)
            }

            //时间
            if (workoutElement.duration > 0) {
                // Duration keeps its low three bytes, which hold up to 16777215 s.
                combine0Buffer.put(0x03.toByte())
                ByteUtils.intToBytesLE(workoutElement.duration.toInt(), valueBuffer, 0)
                combine0Buffer.put(valueBuffer, 0, 3)
            }

            //爬升
            if (workoutElement.elevation > 0) {
                combine0Buffer.put(0x05.toByte())
                ByteUtils.intToBytesLE(workoutElement.elevation, valueBuffer, 0)
                combine0Buffer.put(valueBuffer, 0, 2)
            }

            // Example: speed 20, distance 120, duration 5 and climb 0 fill 11 bytes (01, 01, two
            // speed bytes, 02 with two bytes, 03 with three bytes) and leave 3 zero bytes at the
            // end.
            val bytes = combine0Buffer.array()

            printWorkoutData(bytes, "combine")

            controller?.sendCmdNoResult(
                RemoteLiveDataRequest(
                    RemoteLiveDataOpCode.sendWorkoutData,
                    combine0Buffer.array()
                )
            ) ?: log("controller is null!!!")
        }

    }

    /**
     * Each byte prints as two lowercase hex digits followed by two spaces. Formatter treats a
     * negative Byte as unsigned, so 0xFF prints as ff.
     */
    fun printWorkoutData(arr: ByteArray, str: String) {
        log("\n")
        log("$str 生成的数据 ")
        val sb = StringBuffer()
        // The leading "00" appears only in the log line and is not part of the sent bytes. The
        // same applies to "01" in printQuateFen.
        sb.append("00").append(" ")
        for (data in arr) {
            sb.append(String.format("%02x ", data)).append(" ")
        }
        log(sb.toString())
        log("\n")
    }

    /**
     * Uses the same format as printWorkoutData, with a different leading marker in the log line.
     */
    fun printQuateFen(arr: ByteArray, str: String) {
        log("\n")
        log("$str 生成的数据 ")
        val sb = StringBuffer()
        sb.append("01").append(" ")
        for (data in arr) {
            sb.append(String.format("%02x ", data)).append(" ")
        }
        log(sb.toString())
        log("\n")
    }

    /**
     * The Long is narrowed with toInt before encoding, so durations above Int.MAX_VALUE wrap.
     */
    fun convertDurationToByteArray(duration: Long): ByteArray {
        val bytes = ByteArray(4)
        ByteUtils.intToBytesLE(duration.toInt(), bytes, 0)
        return bytes
    }

    //距离以 米*100 写入
    fun convertDistanceMToByteToByteArray(distanceM: Double): ByteArray {
        // Meters are scaled by 100 and truncated toward zero, so 12.345 m becomes 1234. The
        // "reverse" log decodes the bytes back as a check.
        val bytes = ByteArray(4)
        ByteUtils.intToBytesLE((distanceM * 100).toInt(), bytes, 0)
        Log.e("reverse", ByteUtils.littleEndianBytesToInt(bytes).toString())
        return bytes
    }

    fun convertIntToByte(hr: Int): Byte {
        // Converts via the value's hex text, so 255 becomes "ff" before hexToByte parses it.
        return ByteUtils.hexToByte(Integer.toHexString(hr))
    }

    /**
     * 由高位到低位依次为: 剩余距离、垂直剩余距离、预计到达时间、定位状态、路书指示、目的地指示、到达、路名
     */
    fun getNaviFlagByte(quateFen: GlassQuateFen): Byte {
        // Entry i of flags sets bit 7 minus i. Zero counts as absent for the three numeric fields,
        // and any non-null maneuver counts as present. For example, remaining distance 500, a
        // maneuver and a street name, with everything else absent, set bits 7, 3 and 0 and give
        // 0x89.
        val flags = booleanArrayOf(
            quateFen.remainingDistance != null && quateFen.remainingDistance != 0L,
            quateFen.remainingVerticalDistance != null && quateFen.remainingVerticalDistance != 0L,
            quateFen.estmatedTimeOfArrival != null && quateFen.estmatedTimeOfArrival != 0L,
            quateFen.postionStatus == true,
            quateFen.manuver != null,
            quateFen.navgationIndicatorType == 1,
            quateFen.reached == true,
            !quateFen.streetName.isNullOrEmpty()
        )
        val stringBuilder = StringBuilder()
        stringBuilder.append("flag:{")
        for (flag in flags) {
            stringBuilder.append("$flag,")
        }
        log(stringBuilder.append("}").toString())
        log("\n")

        var combinedFlag: Byte = 0
        // Since the result starts at 0, only the setting branch changes it. The clearing branch
        // leaves the bit at 0.
        for (i in 0 until 8) {
            val mask = 1 shl (7 - i)
            combinedFlag = if (flags[i]) {
                (combinedFlag.toInt() or mask).toByte()
            } else {
                (combinedFlag.toInt() and mask.inv()).toByte()
            }
        }
        return combinedFlag
    }

    fun getWholeQuateFen(): GlassQuateFen {
        val data = GlassQuateFen()
        // Each optional numeric field is null when its check box is off, read from its input box
        // when there is text, and random otherwise: distance 100 to 9999, vertical distance and
        // arrival time 100 to 999. Input text goes through toLong, which throws on non-numeric
        // text.
        if (isShowDistance) {
            if (!binding?.etInputDistanceOnce?.text.toString().isNullOrEmpty()) {
                data.remainingDistance =
                    binding?.etInputDistanceOnce?.text.toString().toLong()
            } else {
                data.remainingDistance = Random.nextInt(100, 10000).toLong()
            }
        }

        if (isShowClimbDistance) {
            if (!binding?.etInputVerticalDistanceOnce?.text.toString().isNullOrEmpty()) {
                data.remainingVerticalDistance = binding?.etInputVerticalDistanceOnce?.text
                    .toString().toLong()
            } else {
                data.remainingVerticalDistance = Random.nextInt(100, 1000).toLong()
            }
        }

        if (isShowDuration) {
            if (!binding?.etInputTimeDistanceOnce?.text.toString().isNullOrEmpty()) {
                data.estmatedTimeOfArrival =
                    binding?.etInputTimeDistanceOnce?.text.toString().toLong()
            } else {
                data.estmatedTimeOfArrival = Random.nextInt(100, 1000).toLong()
            }
        }

        // These four fields are always set from the current UI state. maneuverType is never null,
        // so bit 3 is always set for data from this builder.
        data.postionStatus = isShowPositionStatus

        data.manuver = maneuverType

        data.navgationIndicatorType = navigationIndicatorType

        data.reached = isReached

        val streetName = binding?.etStreet?.text.toString()
        // Names longer than 18 UTF-8 bytes are cut to 18 and a toast is shown. Seven 3-byte
        // characters (21 bytes) become six (18 bytes).
        if (isExceeds18Octets(streetName)) {
            toastLong("路名过长超过18子节，将进行截取")
            data.streetName = truncateString(streetName, 18)
        } else {
            data.streetName = streetName
        }

        log("NaviData数据: ")
        log("remainingDistance = ${data.remainingDistance} m ")
        log("remainingVerticalDistance = ${data.remainingVerticalDistance} m ")
        log("estmatedTimeOfArrival = ${data.estmatedTimeOfArrival} s ")
        log("postionStatus = ${data.postionStatus} ")
        log("manuver = ${data.manuver}  ")
        log("navgationIndicatorType = ${data.navgationIndicatorType} ")
        log("reached = ${data.reached} ")
        log("streetName = ${data.streetName} ")

        log("\n")


        return data
    }

    fun getCalQuateFen(
        distanceM: Double,
        speedMS: Double,
        climbDistance: Int,
        manuverType: Int,
        isReached: Boolean
    ): GlassQuateFen {
        // Builds the navigation update for the simulation from computed values rather than the
        // input boxes. Only the street name and the position-status and indicator fields come from
        // screen state.
        val data = GlassQuateFen()

        // toLong drops any fraction.
        data.remainingDistance = distanceM.toLong()

        data.remainingVerticalDistance = climbDistance.toLong()

        // Arrival time is distance over speed, rounded, so 293 m at 6.94 m/s gives 42 s. A zero or
        // negative speed or distance gives 0, which clears bit 5 in getNaviFlagByte.
        if (speedMS > 0.0 && distanceM > 0.0) {
            val time = Math.round(distanceM / speedMS)
            if (time > 0) {
                data.estmatedTimeOfArrival = time
            } else {
                data.estmatedTimeOfArrival = 0
            }
        } else {
            data.estmatedTimeOfArrival = 0
        }

        data.postionStatus = isShowPositionStatus

        data.manuver = manuverType

        data.navgationIndicatorType = navigationIndicatorType

        data.reached = isReached

        // Unlike getWholeQuateFen, an over-long name is cut without a toast, and an empty name is
        // replaced by a fixed test name. The street-name bit is therefore always set for data from
        // this builder.
        val streetName = binding?.etStreet?.text.toString()
        if (isExceeds18Octets(streetName)) {
            data.streetName = truncateString(streetName, 18)
        } else if (streetName.isEmpty()) {
            data.streetName = "测试路段"
        } else {
            data.streetName = streetName
        }

        // Logs with Log.d directly rather than through log, so this entry is written immediately
        // on the calling thread.
        Log.d(
            "navi data", StringBuffer()
                .append("NaviData数据: ")
                .append("speed = ${(speedMS)} m/s \n")
                .append("remainingDistance = ${data.remainingDistance} m \n")
                .append("remainingVerticalDistance = ${data.remainingVerticalDistance} m \n")
                .append("estmatedTimeOfArrival = ${data.estmatedTimeOfArrival} s \n")
                .append("postionStatus = ${data.postionStatus} \n")
                .append("manuver = ${data.manuver}  \n")
                .append("navgationIndicatorType = ${data.navgationIndicatorType} \n")
                .append("reached = ${data.reached} \n")
                .append("streetName = ${data.streetName} \n").append("\n").toString()
        )


        return data
    }

    //创建GlassNaviBigData数据
    fun createNewBigQuateFen(): GlassNaviBigData {
        // Fills the big packet with random values where the totals are five times the next step,
        // so a 2000 m step gives 10000 m remaining. The street name comes from etStreet and is cut
        // to 64 UTF-8 bytes, with a toast, when it is longer.
        val data = GlassNaviBigData()
        data.naviState = Random.nextInt(1, 5)
        data.nextStepDistance = Random.nextInt(1 * 1000, 10 * 1000).toLong()
        data.nextStepDuration = Random.nextInt(60, 10 * 60).toLong()
        data.remainingDistance = data.nextStepDistance!! * 5
        data.estmatedTimeOfArrival = data.nextStepDuration!! * 5
        data.remainingVerticalDistance = Random.nextInt(10, 500).toLong()
        data.remainingHorizontalDistance = Random.nextInt(10, 500).toLong()
        data.climbDuration = Random.nextInt(60, 300).toLong()
        data.slopeLevel = Random.nextInt(1, 5)
        data.manuver = Random.nextInt(1, 6)
        val streetName = binding?.etStreet?.text.toString()
        data.streetName = streetName
        data.streetName?.let {
            if (it.isNotEmpty()) {
                if (isExceeds64Octets(it)) {
                    toastLong("路名过长超过64 byte，将进行截取")
                    data.streetName = truncateString(it, 64)
                }
            }
        }

        log("NaviData大包数据: ")
        log("naviState = ${data.naviState} ")
        log("nextStepDistance = ${data.nextStepDistance} m ")
        log("nextStepDuration = ${data.nextStepDuration} s ")
        log("remainingDistance = ${data.remainingDistance} ")
        log("estmatedTimeOfArrival = ${data.estmatedTimeOfArrival}  ")
        log("remainingVerticalDistance = ${data.remainingVerticalDistance} ")
        log("remainingHorizontalDistance = ${data.remainingHorizontalDistance} ")
        log("climbDuration = ${data.climbDuration} ")
        log("slopeLevel = ${data.slopeLevel} ")
        log("manuver = ${data.manuver} ")
        log("streetName = ${data.streetName} ")

        log("\n")
        return data
    }


    /**
     * Fixed-pattern variant for one segment: state 1, next step and totals equal, and duration
     * equal to distance over speed, rounded. Climb time is half of that by integer division (43 s
     * gives 21) and slope is 1. The fixed name is 12 UTF-8 bytes, so the 64-byte cut does not
     * apply.
     */
    fun createNewBigQuateFen(
        distanceM: Double,
        speedMS: Double,
        climbDistance: Int,
        manuverType: Int
    ): GlassNaviBigData {
        val data = GlassNaviBigData()
        data.naviState = 1
        data.nextStepDistance = distanceM.toLong()
        if (speedMS > 0.0 && distanceM > 0.0) {
            val time = Math.round(distanceM / speedMS)
            if (time > 0) {
                data.nextStepDuration = time
            } else {
                data.nextStepDuration = 0
            }
        } else {
            data.nextStepDuration = 0
        }
        data.remainingDistance = data.nextStepDistance
        data.estmatedTimeOfArrival = data.nextStepDuration

        data.remainingVerticalDistance = climbDistance.toLong()

        data.remainingHorizontalDistance = Random.nextInt(10, 500).toLong()
        data.climbDuration = data.nextStepDuration!! / 2
        data.slopeLevel = 1

        data.manuver = manuverType
        data.streetName = "测试路段"

        data.streetName?.let {
            if (it.isNotEmpty()) {
                if (isExceeds64Octets(it)) {
                    toastLong("路名过长超过64 byte，将进行截取")
                    data.streetName = truncateString(it, 64)
                }
            }
        }

        log("NaviData大包数据: ")
        log("naviState = ${data.naviState} ")
        log("nextStepDistance = ${data.nextStepDistance} m ")
        log("nextStepDuration = ${data.nextStepDuration} s ")
        log("remainingDistance = ${data.remainingDistance} ")
        log("estmatedTimeOfArrival = ${data.estmatedTimeOfArrival}  ")
        log("remainingVerticalDistance = ${data.remainingVerticalDistance} ")
        log("remainingHorizontalDistance = ${data.remainingHorizontalDistance} ")
        log("climbDuration = ${data.climbDuration} ")
        log("slopeLevel = ${data.slopeLevel} ")
        log("manuver = ${data.manuver} ")
        log("streetName = ${data.streetName} ")

        log("\n")
        return data
    }

    //按 UTF-8 字节数截取
    fun truncateString(input: String, maxBytes: Int): String {
        // The cut is by bytes, not characters. A character split at the cut is dropped whole.
        val bytes = input.toByteArray(Charsets.UTF_8)
        // end starts at the limit. While the byte at end is a continuation byte (top bits 10),
        // cutting there would split a character, so end steps back to that character's lead byte.
        // For example, "a" followed by six 3-byte characters is 19 bytes, and with a limit of 18
        // the loop stops at 16, keeping "a" and five characters.
        var end = minOf(maxBytes, bytes.size)
        while (end > 0 && end < bytes.size && (bytes[end].toInt() and 0xC0) == 0x80) {
            end--
        }
        // An end of 0 gives an empty string, and input already within the limit comes back
        // unchanged.
        return String(bytes.take(end).toByteArray(), Charsets.UTF_8)
    }

    fun isExceeds18Octets(str: String): Boolean {
        // Counts UTF-8 bytes, not characters, the same way truncateString does.
        return str.toByteArray(Charsets.UTF_8).size > 18
    }

    fun isExceeds64Octets(str: String): Boolean {
        return str.toByteArray(Charsets.UTF_8).size > 64
    }

    fun convertToMetresPerSecondTimes1000(kilometrePerHour: Double): Double {
        // Example: 36 km/h gives 10000.0.
        return kilometrePerHour / 3.6 * 1000
    }

    fun log(str: String) {
        // Every message is posted to the main dispatcher, so messages from IO coroutines are
        // written on one thread in the order they were posted. Once lifecycleScope is cancelled at
        // destroy, any further messages are dropped.
        lifecycleScope.launch(Dispatchers.Main) {
            Log.d("GlassDeviceActivity", str)
        }
    }


}
