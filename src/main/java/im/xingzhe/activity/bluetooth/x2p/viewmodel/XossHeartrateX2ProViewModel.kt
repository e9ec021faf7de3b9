/*
 * Connects one Bluetooth heart-rate belt, or pulse-oximeter, controller to screen-facing live
 * events and runs the device's setup and workout-sync sequences. Building the view model registers
 * listeners with the heart-rate, battery and pulse-oximeter data providers, and each reading is
 * reposted together with its device address. init binds the controller for one address, and every
 * later command goes through that controller. autoInitDevice chains steps through callbacks: MTU,
 * device information, time, memory, device info, then x2PInitDevice, which reads record and alert
 * state and the workout list while progress climbs from 0 to 100. The assembled state is stored on
 * the controller; reset, removal and disconnect clear it, and onCleared removes every listener.
 */
package im.xingzhe.activity.bluetooth.x2p.viewmodel

import android.util.Log
import im.xingzhe.device.sgdevcie.tool.XossDeviceConstants
import im.xingzhe.device.sgdevcie.tool.XossDeviceConstants.DeviceUIState
import im.xingzhe.device.sgdevcie.viewmodel.XossSGDeviceViewModel
import im.xingzhe.devices.utils.DeviceFacade
import im.xingzhe.lib.base.BaseApplication
import im.xingzhe.lib.devices.api.provider.BatteryProvider
import im.xingzhe.lib.devices.api.provider.HeartRatePLXProvider
import im.xingzhe.lib.devices.api.provider.HeartRateProvider
import im.xingzhe.lib.devices.api.provider.HeartRateXossPluseOximeterController
import im.xingzhe.lib.devices.base.AutoConnector
import im.xingzhe.lib.devices.ble.XOSSSGFileHelper
import im.xingzhe.lib.devices.ble.utils.X2PCmdValue
import im.xingzhe.lib.devices.core.ble.SpecificationAttributes
import im.xingzhe.lib.devices.core.provider.DataProviders
import im.xingzhe.lib.devices.core.utils.CharacteristicValueHelper
import im.xingzhe.lib.devices.core.utils.DeviceHelper
import im.xingzhe.lib.devices.sgsettingentity.workout.WorkoutStruct
import im.xingzhe.lib.devices.sprint.HeartRateBeltX2PController
import im.xingzhe.lib.devices.sprint.utils.BleBondUtil
import im.xingzhe.lib.devices.sprint.utils.DeviceControllerHelper
import im.xingzhe.lib.devices.sprint.utils.X2pHRDeviceState
import im.xingzhe.lib.kt.model.BatteryData
import im.xingzhe.lib.kt.model.HRUserProfileSettings
import im.xingzhe.lib.kt.model.HeartRateData
import im.xingzhe.lib.kt.xossCoroutineScope
import im.xingzhe.manager.AppPreferences
import im.xingzhe.model.database.Device
import im.xingzhe.mvvm.base.viewmodel.SingleLiveEvent
import im.xingzhe.util.debug.TransLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import java.io.File
import kotlin.coroutines.cancellation.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import im.xingzhe.lib.devices.sgsettingentity.workout.WorkoutStructState
import im.xingzhe.mvvm.base.viewmodel.TipAction

class XossHeartrateX2ProViewModel : XossSGDeviceViewModel() {

    /**
     * Fallback record mode used when the device reports a negative mode, and the mode value for
     * which x2PInitDevice keeps the reported record state.
     */
    internal var RECORDMODE_MANUAL = 0

    fun getRECORDMODE_MANUAL() = RECORDMODE_MANUAL

    /**
     * Retry count passed to every controller query in x2PInitDevice and switchRecordMode.
     */
    internal var RETRY_TIMES = 0

    fun getRETRY_TIMES() = RETRY_TIMES

    /**
     * Set only through setNeedRefreshStorage; getDeviceMemory clears it after each memory query,
     * whether the query failed or not.
     */
    internal var isNeedRefreshStorage = false

    /**
     * Each heart-rate reading is posted with the address it came from, so observers can tell
     * devices apart.
     */
    internal val heartRateLiveData = SingleLiveEvent<Pair<HeartRateData, String>>()
    fun getHeartRateLiveData() = heartRateLiveData

    /**
     * SpO2 first, pulse rate second; either may be null when the measurement omits it.
     */
    internal val heartRatePLXLiveData = SingleLiveEvent<Pair<Float?, Float?>>()
    fun getHeartRatePLXLiveData() = heartRatePLXLiveData

    /**
     * Posted with true and the assembled device state as the final step of x2PInitDevice.
     */
    internal val initDevcieFinishLiveData = SingleLiveEvent<Pair<Boolean, X2pHRDeviceState>>()
    fun getInitDevcieFinishLiveData() = initDevcieFinishLiveData

    internal val hrSettingLiveData = SingleLiveEvent<Pair<File?, HRUserProfileSettings?>>()
    fun getHrSettingLiveData() = hrSettingLiveData


    internal val sendHrSettingLiveData = SingleLiveEvent<Boolean>()
    fun getSendHrSettingLiveData() = sendHrSettingLiveData

    /**
     * Pairs a workout with whether its downloaded file exists, posted by the member
     * syncWorkoutList for each workout it fetches.
     */
    internal val syncWorkoutStateLiveData = SingleLiveEvent<Pair<WorkoutStruct, Boolean>>()
    fun getSyncWorkoutStateLiveData() = syncWorkoutStateLiveData

    /**
     * First value is the force flag of the request; second is whether the device answered with the
     * requested mode (manual when forced, auto otherwise).
     */
    internal val switchModeResultLiveData = SingleLiveEvent<Pair<Boolean, Boolean>>()
    fun getSwitchModeResultLiveData() = switchModeResultLiveData

    /**
     * True after a successful device reset and after local state has been cleared; false when the
     * device rejects the reset.
     */
    internal val resetLiveData = SingleLiveEvent<Boolean>()
    fun getResetLiveData() = resetLiveData

    /**
     * Battery notifications, posted with the sender's address.
     */
    internal val batteryChangedLiveData = SingleLiveEvent<Pair<BatteryData, String>>()
    fun getBatteryChangedLiveData() = batteryChangedLiveData

    /**
     * A MutableSharedFlow with the default settings has no replay and no buffer, so emit waits for
     * every current collector and a value emitted with no collector is dropped.
     */
    val x2pWorkoutListFlow = MutableSharedFlow<List<WorkoutStruct>>()

    /**
     * Gap in milliseconds before each controller command in the setup chain; the inherited
     * delayInPeer is used before device reads and user-triggered commands.
     */
    internal val delayInPeerShort: Long = 80

    fun getDelayInPeerShort() = delayInPeerShort

    /**
     * The nullable cast gives null when no controller is bound, but a bound controller of another
     * type makes it throw ClassCastException.
     */
    fun getDeviceControllerAsX2pController() =
        xossDeviceController as HeartRateBeltX2PController?

    val manufacturer: String?
        get() = xossDeviceController?.manufacturer?.replace("\u0000", "")

    /**
     * Same cast rule as above, for the pulse-oximeter controller type.
     */
    fun getDeviceControllerAsPLXController() =
        xossDeviceController as HeartRateXossPluseOximeterController?

    fun isXossPlxDevice() =
        xossDeviceController is HeartRateXossPluseOximeterController

    /**
     * Null text is ignored. With a device name set, the text goes to the per-device logger when
     * the address is known, or to the shared logger otherwise; it is always also written to logcat
     * under the tag "x2p".
     */
    internal fun writeX2pLog(str: String?) {
        str?.let {
            val tag = deviceName
            if (tag != null) {
                val logger = address?.let { addr ->
                    TransLogger.forDevice(addr, tag, deviceType)
                } ?: TransLogger.getInstance()
                logger.log(tag, it)
            }
            Log.w("x2p", it)
        }
    }

    /**
     * Clears the cached state and resets progress only when a belt controller is bound and holds
     * state; other controllers are left alone.
     */
    override fun onDeviceDisconnect() {
        if ((xossDeviceController as? HeartRateBeltX2PController)?.x2pHRDeviceState != null) {
            resetX2pDeviceState()
        }
    }

    /**
     * Order matters: the old controller loses this view model's listener before a new controller
     * is fetched for the address, so callbacks from a previous device stop reaching it; the logger
     * is then bound to the same address.
     */
    override fun init(address: String, name: String, deviceType: Int) {
        this.address = address
        this.deviceName = name
        this.deviceType = deviceType
        // 解绑controller
        xossDeviceController?.let {
            it.unregisterXossDeviceListener(xossDeviceListener)
        }

        DeviceHelper.registerConnectionStateListener(connectionListener)
        // 重新bond controller
        val controller = DeviceControllerHelper.getXossDeviceController(address, name, deviceType)
        controller.registerXossDeviceListener(xossDeviceListener)
        xossDeviceController = controller
        //写日志
        DeviceFacade.getDeviceLoggerContainer(address)
            .setLogger(TransLogger.forDevice(address, name, deviceType))
    }

    /**
     * Only onHeartRate acts; each reading is stamped with the phone's wall-clock time, not a
     * device time.
     */
    private val heartRateDataListener = object : HeartRateProvider.HeartRateDataListener {

        override fun onInitHeartRateBelt(success: Boolean, heartrate: Int) {}

        override fun onHeartRate(type: Int, addr: String, heartRate: Int) {
            val data = HeartRateData(System.currentTimeMillis())
            data.heartRate = heartRate
            data.deviceAddress = addr
            writeX2pLog("HR:" + heartRate + "  addr:" + addr)
            getHeartRateLiveData().postValue(Pair(data, addr))
        }

        override fun onSetHeartRateWarnStatus(success: Boolean) {}

        override fun onCloseHeartRateWarn(succuess: Boolean) {}

    }

    /**
     * deviceAddr must be non-null here; the !! throws NullPointerException before anything is
     * posted.
     */
    private val batteryDataListener = BatteryProvider.BatteryDataListener { deviceType, deviceAddr, battery ->
        val data = BatteryData(System.currentTimeMillis())
        data.battery = battery
        data.deviceType = deviceType
        data.deviceAddress = deviceAddr!!
        writeX2pLog("battery-notify: battery == " + battery)
        batteryChangedLiveData.postValue(Pair(data, deviceAddr))
    }

    /**
     * Feature reports are ignored; only continuous measurements reach observers.
     */
    private val plxsDataListener = object : HeartRatePLXProvider.HeartRatePLXDataListener {
        override fun onHeartRatePLXFeatures(
                addr: String?,
                support: Boolean,
                unsupport: Boolean,
                measr: Boolean,
                tstamp: Boolean,
                hrate: Boolean,
                SpO2: Boolean,
                PR: Boolean,
                SpO2px: Boolean,
                SpO2sh: Boolean,
                SpO2px_sh: Boolean,
                PR_px_sh: Boolean,
                measr_px: Boolean,
                dev: Boolean,
                fast: Boolean,
                spo2flt: Boolean,
                slow: Boolean,
                moderate: Boolean,
                pulseOut: Boolean,
                spo2Out: Boolean,
                sens97_94: Boolean,
                sens93_89: Boolean,
                sens88_84: Boolean,
                sens83_79: Boolean,
                sens78_74: Boolean,
                sens73_69: Boolean,
                sens68_64: Boolean,
                MCError_11_7: Boolean,
                MCError_6_0: Boolean,
                deviceEqualMode: Boolean,
                modOpe: Boolean,
                signStrongEnough: Boolean,
                MCOpe_fast: Boolean,
                pulseSyncOK: Boolean,
                signalBig: Boolean,
                MCError_10_5: Boolean,
        ) {
        }

        override fun onHeartRatePLXContinuousMeasurement(
                addr: String?,
                mContinuousSPO2PRFastFlag: Boolean,
                mContinuousSPO2PRSlowFlag: Boolean,
                mContinuousMeasurementStatusFlags: Boolean,
                mContinuousDeviceAndSensorStatusFlags: Boolean,
                mContinuousPulseAmplitudeIndexFlag: Boolean,
                mContinuousSPO2: Float?,
                mContinuousPR: Float?,
                mContinuousSPO2Fast: Float?,
                mContinuousPRFast: Float?,
                mContinuousSPO2Slow: Float?,
                mContinuousPRSlow: Float?,
                mContinuousPulseAmplitudeIndex: Float?,
                mContinuousMeasurementStatus: Boolean,
                mContinuousDeviceAndSensorStatus: Boolean,
                mSensorInContact: Boolean,
                mSensorContinuousMalfunctioning: Boolean,
                mSensorDisplacedContinuous: Boolean,
                mSensorUnreliableContinuous: Boolean,
                mMeasurementOngoingContinuous: Boolean,
                mSignalProcessingIrregularContinuous: Boolean,
                mPulseIntervalIrregularContinuous: Boolean,
                mDynamicThresholdExceededContinuous: Boolean,
                mTransmissionInterruptedContinuous: Boolean,
                mClippingRangeExceededContinuous: Boolean,
                mMotionNegativeBeforeContact: Boolean,
                mMotionNegativeBeforeDisplacementContinuous: Boolean,
                mMotionPositiveAfterDisplacementContinuous: Boolean,
                mMotionPossibleContinuous: Boolean,
                mSensorContactNotDetectedContinuous: Boolean,
                mSensorSlippageContinuous: Boolean,
                mPulseIrregularContinuous: Boolean,
                mPulseRateExceedsUpperLimitContinuous: Boolean,
                mPulseRateBelowLowerLimitContinuous: Boolean,
                mBatteryLevelStatusContinuous: Boolean,
                mBatteryLevelContinuousCritical: Boolean,
                mBatteryLevelContinuousLow: Boolean,
                mBatteryPowerContinuousStatus: Boolean,
                mDeviceDiagnosticContinuousStatus: Boolean,
                mDeviceMalfunctionContinuous: Boolean,
        ) {
            // Only the SpO2 and pulse-rate values are forwarded; the status flags are dropped.
            getHeartRatePLXLiveData().postValue(Pair(mContinuousSPO2, mContinuousPR))
        }

    }

    /**
     * Provider listeners live as long as this view model; onCleared removes the same three
     * objects.
     */
    init {
        DataProviders.getHeartrateProvider().registerDataListener(heartRateDataListener)
        DataProviders.getBatteryProvider().registerDataListener(batteryDataListener)
        DataProviders.getHeartRatePLXProvider().registerDataListener(plxsDataListener)
    }

    /**
     * Each step starts the next from its callback, so a step whose callback never fires stops the
     * chain with progress at the last value set. Progress goes 0, 10, 20, 30, 40 here and
     * continues from 50 in x2PInitDevice.
     */
    override fun autoInitDevice(isReconnect: Boolean) {
        execute {
            mutex.withLock {
                // 开始初始化，更新状态为INITIALZING
                applyUIState(DeviceUIState.INITIALZING)
                applyProgress(0f)
                delay(delayInPeer)
                requestMtu(512) {
                    applyProgress(10f)
                    // 读取设备信息
                    readDis {
                        applyProgress(20f)
                        // 发送时间命令
                        setTimeWithCallback {
                            // A failed time command is only logged; setup goes on.
                            if (!it) {
                                writeX2pLog("send time response cmd not correct")
                            }
                            applyProgress(30f)
                            getMemoryUseWithCallback { result ->
                                executeMain {
                                    onMemoryUsage(result)
                                }
                                // 初始化设备信息
                                initDeviceInfo {
                                    applyProgress(40f)
                                    x2PInitDevice()
                                }
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * The device reset is requested with argument 0. On success the cached state is cleared, the
     * device is marked as first-connect and the setup flag is dropped, so the next connection runs
     * full setup; nothing is posted when no belt controller is bound.
     */
    fun reset() {
        executeIO {
            xossDeviceController?.setDisConnectFromUser(false)
            val controller = getDeviceControllerAsX2pController()
            controller?.resetDeviceWithCallback(0) {
                if (it) {
                    resetX2pDeviceState()
                    AppPreferences.getInstance().setThisDeviceFirstConnect(address, true)
                    setInitAll(false)
                    getResetLiveData().postValue(true)
                } else {
                    getResetLiveData().postValue(false)
                }
            }
        }
    }

    fun removeDevice() {
        execute {
            // The state is cleared and the device disconnected before removal. If local or server
            // removal throws, the error is printed and a failed result is posted.
            resetX2pDeviceState()
            xossDeviceController?.setDisConnectFromUser(true)
            xossDeviceController?.disconnect()
            // Marking the address as first-connect makes isDeviceFirstConnect report true if the
            // device is paired again.
            AppPreferences.getInstance().setThisDeviceFirstConnect(getDeviceControllerAsX2pController()?.address, true)
            try {
                innerRemoveDeviceFromLocal()
                removeDeviceFromServer()
                removeDeviceStateLiveEvent.postValue(true)
            } catch (e: Exception) {
                e.printStackTrace()
                removeDeviceStateLiveEvent.postValue(false)
            }
        }
    }

    /**
     * Forwards the value unchanged; does nothing when no controller is bound.
     */
    fun requestPulseOximeter(value: Int) {
        execute {
            getDeviceControllerAsPLXController()?.requestPulseOximeter(value)
        }
    }

    /**
     * Sends no command: the UI shows SYNCING, waits delayInPeer only for a pulse-oximeter
     * controller, then shows CONNECTED.
     */
    fun initPLXS() {
        execute {
            applyUIState(DeviceUIState.SYNCING)
            if (isXossPlxDevice()) {
                withContext(Dispatchers.IO) {
                    delay(delayInPeer)
                }
            }
            applyUIState(DeviceUIState.CONNECTED)
        }
    }

    /**
     * Prefers the notified battery level; null or 0 counts as missing and falls back to the read
     * level, then to a constant. Example: notified 0, read 75 gives 75; notified 60 gives 60.
     */
    fun getBattery(): Int {
        return if (getDeviceControllerAsX2pController()?.notifyBattery == null || getDeviceControllerAsX2pController()?.notifyBattery == 0)
            getDeviceControllerAsX2pController()?.battery ?: 29
        else getDeviceControllerAsX2pController()?.notifyBattery!!
    }

    /**
     * Undoes the registrations from the init block and from init before the base class clears.
     */
    override fun onCleared() {
        DataProviders.getHeartrateProvider().unregisterDataListener(heartRateDataListener)
        DataProviders.getBatteryProvider().unregisterDataListener(batteryDataListener)
        DataProviders.getHeartRatePLXProvider().unregisterDataListener(plxsDataListener)
        xossDeviceController?.unregisterXossDeviceListener(xossDeviceListener)
        DeviceHelper.unregisterConnectionStateListener(connectionListener)
        super.onCleared()
    }

    // 是否是第一次连接的设备
    fun isDeviceFirstConnect(): Boolean =
            AppPreferences.getInstance().isThisDeviceFirstConnect(address)

    /**
     * Forced requests ask for manual mode and unforced ones for auto, with the device's reply
     * posted as a pair. Example: force false and reply RECORD_MODE_AUTO posts (false, true).
     * autoSync runs after any reply when needSync is set, even a mismatching one.
     */
    internal fun switchRecordMode(force: Boolean, needSync: Boolean) {
        getDeviceControllerAsX2pController()?.setRecordModeWithCallback(force, RETRY_TIMES) {
            if (force) {
                if (it == X2PCmdValue.RecordModeCmd.RECORD_MODE_MANUAL) {
                    switchModeResultLiveData.postValue(Pair(true, true))
                } else {
                    switchModeResultLiveData.postValue(Pair(true, false))
                }
            } else {
                if (it == X2PCmdValue.RecordModeCmd.RECORD_MODE_AUTO) {
                    switchModeResultLiveData.postValue(Pair(false, true))
                } else {
                    switchModeResultLiveData.postValue(Pair(false, false))
                }
            }
            if (needSync) {
                this@XossHeartrateX2ProViewModel.autoSync()
            }
        }
    }

    fun getX2pDeviceState(): X2pHRDeviceState? {
        return getDeviceControllerAsX2pController()?.x2pHRDeviceState
    }

    // 从设备获取运动记录文件
    internal suspend fun syncFit(struct: WorkoutStruct): File {
        return suspendCoroutine { continuation ->
            getFile(WorkoutFileCallback(struct, continuation), DeviceUIState.SYNCING_WORKOUT)
        }
    }

    /**
     * A failed unbond records the address in the remove-failed list instead of throwing. The
     * controller is then disconnected as a user disconnect and closed, the stored Device row is
     * deleted and the auto connector is refreshed.
     */
    override fun innerRemoveDeviceFromLocal() {
        val deviceAddress = address
        BleBondUtil.instance.getBoundedDevice(deviceAddress)?.apply {
            BleBondUtil.instance.internalRemoveBond(this).also {
                if (!it) {
                    AppPreferences.getInstance().addRemoveFailedDevice(this.address)
                }
            }
        }
        xossDeviceController?.apply {
            isDisConnectFromUser = true
            disconnect()
            close()
        }

        val device = Device.getByAddress(deviceAddress ?: "")
        device?.delete()
        AutoConnector.getInstance().startOrRefresh()
    }

    /**
     * After this, getX2pDeviceState returns null until x2PInitDevice stores a new state.
     */
    fun resetX2pDeviceState() {
        applyProgress(0f)
        getDeviceControllerAsX2pController()?.x2pHRDeviceState = null
    }


    // 设备数据同步，获取并同步运动记录列表
    private fun autoSync() {
        getWorkoutListWithState(true, { it ->
            applyProgress(100f)
            applyUIState(DeviceUIState.CONNECTED)
        }, DeviceUIState.SYNCING_WORKOUT)
    }

    //初始化设备，其实是同步设备状态，如心率，录制状态等
    private fun x2PInitDevice() {
        execute {
            delay(delayInPeerShort)
            applyUIState(DeviceUIState.INITIALZING)
            val state = X2pHRDeviceState(
                    X2PCmdValue.RecordStateCmd.RECORD_STATE_FREE,
                    X2PCmdValue.RecordStepStateCmd.RECORD_STEP_DISABLE,
                    X2PCmdValue.RecordModeCmd.RECORD_MODE_MANUAL,
                    false,
                    0
            )
            // Without a belt controller the block returns and the UI stays in INITIALZING.
            val controller = getDeviceControllerAsX2pController() ?: return@execute
            applyProgress(50f)
            getRecordModeWithCallback(RETRY_TIMES) { recordMode ->
                if (recordMode < 0) {
                    state.recordMode = RECORDMODE_MANUAL
                    writeX2pLog("record mode is unknown")
                } else {
                    state.recordMode = recordMode
                }
                getRecordStateWithCallback(RETRY_TIMES) { recordState ->
                    if (recordState == X2PCmdValue.ErrorCode.STATE_ERROR) {
                        writeX2pLog("record state is unknown")
                    }
                    // Compares the raw reply, not state.recordMode. Example: a mode reply of -1
                    // sets state.recordMode to RECORDMODE_MANUAL, but -1 differs from 0, so the
                    // record state stays free.
                    if (recordMode == RECORDMODE_MANUAL) {
                        state.recordState = recordState
                    }
                    applyProgress(60f)
                    getRecordStepStateWithCallback(RETRY_TIMES) { recordStep ->
                        if (recordStep == X2PCmdValue.ErrorCode.STATE_ERROR) {
                            writeX2pLog("record step state is unknown")
                        }
                        applyProgress(70f)
                        // Stored even when the reply is STATE_ERROR.
                        state.stepState = recordStep
                        getHeartrateAlertStateWithCallback(RETRY_TIMES) { alertpair ->
                            applyProgress(80f)
                            // The alert maximum is copied only when the alert is on; otherwise it
                            // keeps the default 0.
                            if (alertpair.first) {
                                state.alertMaxHr = alertpair.second
                            }
                            state.alertState = alertpair.first
                            // The first-connect flag is read by the controller's address before
                            // the workout list is fetched.
                            syncSettingFileTimeZone(AppPreferences.getInstance().isThisDeviceFirstConnect(controller.address)) {
                                applyProgress(90f)
                                getWorkoutListWithState(true, {
                                    applyProgress(100f)
                                    getDeviceControllerAsX2pController()?.setIsInit(true)
                                    getInitDevcieFinishLiveData().postValue(Pair(true, state))
                                    setX2pDeviceState(state)
                                    getDeviceControllerAsX2pController()?.startNotifyBatteryState()
                                    setInitAll(true)
                                    applyUIState(DeviceUIState.CONNECTED)
                                }, DeviceUIState.INITIALZING)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Waits delayInPeerShort in a new execute block, then runs the passed callback.
     */
    private fun syncSettingFileTimeZone(needSync: Boolean, a: () -> Unit = {}) {
        execute {
            delay(delayInPeerShort)
            a.invoke()
        }
    }

    /**
     * Workouts are fetched one after another, each download suspending before the next starts, and
     * those already present are skipped. doneCallBack also runs when list is null.
     */
    fun syncWorkoutList(list: List<WorkoutStruct>? = null, doneCallBack: () -> Unit = {}) {
        execute {
            list?.forEach { workoutStruct ->
                if (!isFitSynced(workoutStruct)) {
                    val file = syncFit(workoutStruct)
                    syncWorkoutStateLiveData.postValue(Pair(workoutStruct, file.exists()))
                }
            }
            doneCallBack.invoke()
        }
    }

    /**
     * The sandbox folder is checked first, then the older work directory. A file found only in the
     * old directory is moved in a separate coroutine, so true is returned before the move
     * finishes, and a failed rename is not reported.
     */
    internal fun isFitSynced(struct: WorkoutStruct): Boolean {
        // 检查沙盒目录中的FIT文件是否存在
        val sandBoxModelDir = XOSSSGFileHelper.getSandBoxWorkRootDir(
                getDeviceControllerAsX2pController()?.model ?: "",
                getDeviceControllerAsX2pController()?.serial ?: "")
        val destWorkoutTxtFolderPath = XOSSSGFileHelper.getFileFolderPath(sandBoxModelDir,
                XOSSSGFileHelper.FILE.WORKOUT_TXT)
        val sandBoxFolderPathWorkoutFile = File(destWorkoutTxtFolderPath + File.separator + struct.name)
        val isExistsInSandbox = sandBoxFolderPathWorkoutFile.exists()
        if (isExistsInSandbox) {
            d("${struct.name} already exists in sandbox folder. no need sync again")
            return true
        }
        // 检查老目录中的FIT文件是否存在
        val dir = DeviceHelper.getWorkDir(deviceType ?: 30)
        val fitFile = File(dir, struct.name)
        val isExistsInOldPath = fitFile.exists()
        if (isExistsInOldPath) {
            d("${struct.name} already exists in old path folder. now rename to sandbox folder. no need sync again")
            execute {
                fitFile.renameTo(sandBoxFolderPathWorkoutFile)
            }
            return true
        }
        return false
    }

    /**
     * Errors are logged and swallowed.
     */
    fun getDeviceMemory() {
        execute {
            try {
                d("initDevice: 获取设备 memory usage while getDeviceMemory")
                getDeviceMemoryUsageSuspend()
            } catch (e: Exception) {
                writeX2pLog(e.message)
                e.printStackTrace()
            }
            setNeedRefreshStorage(false)
        }
    }

    /**
     * The memory query and battery notifications start as child coroutines, and doneCallBack runs
     * without waiting for them. The error path also calls doneCallBack, so autoInitDevice
     * continues either way.
     */
    fun initDeviceInfo(doneCallBack: () -> Unit) {
        executeWithErrorCallBack({
            delay(delayInPeerShort)
            applyUIState(DeviceUIState.INITIALZING)
            launch {
                getDeviceMemoryUsageSuspend()
            }
            launch {
                getDeviceControllerAsX2pController()?.startNotifyBatteryState()
            }
            doneCallBack.invoke()
        }, {
            doneCallBack.invoke()
        }, false)
    }

    /**
     * Waits delayInPeer and then hands the transfer to WorkoutListFileCallback, which receives
     * needSync and the completion callback. deviceUIState is the UI state passed to getFile for
     * the transfer.
     */
    fun getWorkoutListWithState(
        needSync: Boolean,
        doneCallBack: (Boolean) -> Unit,
        deviceUIState: XossDeviceConstants.DeviceUIState = XossDeviceConstants.DeviceUIState.SYNCING
    ) {
        execute {
            delay(delayInPeer)
            getFile(WorkoutListFileCallback(this@XossHeartrateX2ProViewModel, needSync, doneCallBack), deviceUIState)
        }
    }

    /**
     * The forced switch first requests an MTU of 512; both paths then sync the workout list
     * through switchRecordMode. Exceptions thrown while starting the requests are logged, not
     * rethrown.
     */
    fun switchMode(force: Boolean) {
        executeIO {
            try {
                withContext(Dispatchers.IO) {
                    if (force) {
                        applyProgress(0f)
                        requestMtu(512) {
                            switchRecordMode(true, true)
                        }
                    } else {
                        applyProgress(0f)
                        switchRecordMode(false, true)
                    }
                }
            } catch (e: Exception) {
                writeX2pLog(e.message)
                e.message?.apply {
                    Log.e("switchMode", this)
                }
            }

        }
    }

    /**
     * Each of these wrappers waits delayInPeerShort and then forwards to the belt controller. With
     * no belt controller the callback is never invoked, which stalls the setup chain at that step.
     */
    private fun setTimeWithCallback(c: (Boolean) -> Unit) {
        execute {
            delay(delayInPeerShort)
            getDeviceControllerAsX2pController()?.setTimeWithCallback(c)
        }
    }

    private fun getMemoryUseWithCallback(c: (Pair<Long, Long>) -> Unit) {
        execute {
            delay(delayInPeerShort)
            getDeviceControllerAsX2pController()?.getMemoryUseWithCallback(c)
        }
    }

    /**
     * r is passed as the controller's retry count.
     */
    private fun getRecordModeWithCallback(r: Int, c: (Int) -> Unit) {
        execute {
            delay(delayInPeerShort)
            getDeviceControllerAsX2pController()?.getRecordModeWithCallback(r, c)
        }
    }

    private fun getRecordStateWithCallback(r: Int, c: (Int) -> Unit) {
        execute {
            delay(delayInPeerShort)
            getDeviceControllerAsX2pController()?.getRecordStateWithCallback(r, c)
        }
    }

    private fun getRecordStepStateWithCallback(r: Int, c: (Int) -> Unit) {
        execute {
            delay(delayInPeerShort)
            getDeviceControllerAsX2pController()?.getRecordStepStateWithCallback(r, c)
        }
    }

    private fun getHeartrateAlertStateWithCallback(r: Int, c: ((Pair<Boolean, Int>) -> Unit)) {
        execute {
            delay(delayInPeerShort)
            getDeviceControllerAsX2pController()?.getHeartrateAlertStateWithCallback(r, c)
        }
    }

    /**
     * These record commands are started after delayInPeer and do not update the cached state; the
     * setUp methods below do that separately.
     */
    fun startRecord() {
        xossCoroutineScope.launch(Dispatchers.IO) {
            delay(delayInPeer)
            getDeviceControllerAsX2pController()?.startRecord()
        }
    }

    fun closeRecordStep() {
        xossCoroutineScope.launch(Dispatchers.IO) {
            delay(delayInPeer)
            getDeviceControllerAsX2pController()?.closeRecordStep()
        }
    }

    fun openRecordStep() {
        xossCoroutineScope.launch(Dispatchers.IO) {
            delay(delayInPeer)
            getDeviceControllerAsX2pController()?.openRecordStep()
        }
    }

    /**
     * After finishing, it waits delayInPeerShort and pulls the workout list so the new recording
     * is synced.
     */
    fun finishRecrod() {
        xossCoroutineScope.launch(Dispatchers.IO) {
            delay(delayInPeer)
            getDeviceControllerAsX2pController()?.finishRecord()
            delay(delayInPeerShort)
            autoSync()
        }
    }

    /**
     * The maximum heart rate is passed on as the given string, unparsed.
     */
    fun openHeartrateAlert(maxHr: String) {
        xossCoroutineScope.launch(Dispatchers.IO) {
            delay(delayInPeer)
            getDeviceControllerAsX2pController()?.openHeartrateAlert(maxHr)
        }
    }

    fun setX2pDeviceState(state: X2pHRDeviceState) {
        getDeviceControllerAsX2pController()?.x2pHRDeviceState = state
    }

    fun closeHeartRateAlert() {
        xossCoroutineScope.launch(Dispatchers.IO) {
            delay(delayInPeer)
            getDeviceControllerAsX2pController()?.closeHeartrateAlert()
        }
    }

    /**
     * The setUp methods change only the cached state on the controller and send nothing to the
     * device; they do nothing while that state is null.
     */
    fun setUpDeviceStateStep(enable: Boolean) {
        if (enable) {
            getDeviceControllerAsX2pController()?.x2pHRDeviceState?.stepState =
                X2PCmdValue.RecordStepStateCmd.RECORD_STEP_ENABLE
        } else {
            getDeviceControllerAsX2pController()?.x2pHRDeviceState?.stepState =
                X2PCmdValue.RecordStepStateCmd.RECORD_STEP_DISABLE
        }
    }

    fun setUpRecordMode(manual: Boolean) {
        if (manual) {
            getDeviceControllerAsX2pController()?.x2pHRDeviceState?.recordMode =
                X2PCmdValue.RecordModeCmd.RECORD_MODE_MANUAL
        } else {
            getDeviceControllerAsX2pController()?.x2pHRDeviceState?.recordMode =
                X2PCmdValue.RecordModeCmd.RECORD_MODE_AUTO
        }
    }

    fun setUpRecordState(recording: Boolean) {
        if (recording) {
            getDeviceControllerAsX2pController()?.x2pHRDeviceState?.recordState =
                X2PCmdValue.RecordStateCmd.RECORD_STATE_RECORING
        } else {
            getDeviceControllerAsX2pController()?.x2pHRDeviceState?.recordState =
                X2PCmdValue.RecordStateCmd.RECORD_STATE_FREE
        }
    }

    /**
     * Disabling the alert leaves the previous maximum in place.
     */
    fun setUpX2PDeviceAlertInfo(alert: Boolean, maxHr: Int) {
        getDeviceControllerAsX2pController()?.x2pHRDeviceState?.alertState = alert
        if (alert) {
            getDeviceControllerAsX2pController()?.x2pHRDeviceState?.alertMaxHr = maxHr
        }
    }

    fun setNeedRefreshStorage(need: Boolean) {
        isNeedRefreshStorage = need
    }

    fun isNeedRefreshStorage() = isNeedRefreshStorage

    /**
     * Seven device characteristics are read one at a time, delayInPeer apart, and their values are
     * not read here. Any exception still calls doneCallBack, so autoInitDevice goes on after a
     * failed read.
     */
    override fun readDis(doneCallBack: () -> Unit) {
        execute {
            try {
                applyUIState(DeviceUIState.INITIALZING)
                delay(delayInPeer)
                CharacteristicValueHelper.readCharacteristicValue(BaseApplication.get(), address,
                        SpecificationAttributes.BLE_DEVICE_INFORMATION_FIRMWARE_CHARACTERISTIC)
                delay(delayInPeer)
                CharacteristicValueHelper.readCharacteristicValue(BaseApplication.get(), address,
                        SpecificationAttributes.BLE_DEVICE_INFORMATION_SOFTWARE_CHARACTERISTIC)
                delay(delayInPeer)
                CharacteristicValueHelper.readCharacteristicValue(BaseApplication.get(), address,
                        SpecificationAttributes.BLE_DEVICE_MANUFACTURER_CHARACTERISTIC)
                delay(delayInPeer)
                CharacteristicValueHelper.readCharacteristicValue(BaseApplication.get(), address,
                        SpecificationAttributes.BLE_DEVICE_INFORMATION_HARDWARE_CHARACTERISTIC)
                delay(delayInPeer)
                CharacteristicValueHelper.readCharacteristicValue(BaseApplication.get(), address,
                        SpecificationAttributes.BLE_DEVICE_MODEL_CHARACTERISTIC)
                delay(delayInPeer)
                CharacteristicValueHelper.readCharacteristicValue(BaseApplication.get(), address,
                        SpecificationAttributes.BLE_DEVICE_SERIAL_CHARACTERISTIC)
                delay(delayInPeer)
                CharacteristicValueHelper.readCharacteristicValue(BaseApplication.get(), address,
                        SpecificationAttributes.BLE_BATTERY_CHARACTERISTIC)
                delay(delayInPeer)
                doneCallBack()
            } catch (e: Exception) {
                writeX2pLog(e.message)
                e.printStackTrace()
                doneCallBack()
            }
        }
    }

    /**
     * True only when a belt controller is bound and it reports its state as available.
     */
    fun isDeviceStateAvailble(): Boolean {
        return getDeviceControllerAsX2pController() != null && getDeviceControllerAsX2pController()?.isDeviceStateAvailble == true
    }

    /**
     * The transfer is driven by SendHrSettingFileCallback, which receives the file and this view
     * model.
     */
    fun sendHrSettingFile(file: File) {
        sendFile(SendHrSettingFileCallback(file, this))
    }

    /**
     * Waits delayInPeer, then hands the fetch to HrSettingFileCallback.
     */
    fun getHRSetting() {
        execute {
            delay(delayInPeer)
            getFile(HrSettingFileCallback(this@XossHeartrateX2ProViewModel))
        }
    }
}

/**
 * Fetches, one at a time, only workouts in the UnSynced state and checks each file with the FIT
 * parser. A decode failure or an exception marks that workout Broken and posts a tip, and the loop
 * moves on to the next one. onSyncComplete and the CONNECTED state follow the loop once.
 */
suspend fun XossHeartrateX2ProViewModel.syncWorkoutList(array: List<WorkoutStruct>?, onSyncComplete: () -> Unit) {
    val needSync =
        array?.filter { it.state == WorkoutStructState.UnSynced } ?: return let {
            onSyncComplete()
            applyUIState(XossDeviceConstants.DeviceUIState.CONNECTED)
        }
    needSync.forEachIndexed { index, workout ->
        val workoutSyncIndex = index + 1
        try {
            // Emits a one-based position with the total. Example: three unsynced workouts emit (1,
            // 3), (2, 3), (3, 3).
            this@syncWorkoutList.workoutSyncIndexStateFlow.emit(Pair(workoutSyncIndex, needSync.size))
            val file = syncFit(workout)

            applyUIState(XossDeviceConstants.DeviceUIState.SYNCING_WORKOUT)
            // Progress is held at 99 while the file decodes and set to 100 afterwards.
            applyProgress(99F)
            val fitFileIsOk = fitParser.decode(file)
            applyProgress(100F)
            applyUIState(XossDeviceConstants.DeviceUIState.CONNECTED)
            if (!fitFileIsOk) {
                workout.state = WorkoutStructState.Broken
                tipsMutableLiveData.postValue(TipAction("Fit parser: ${workout.name} failed", fitFileIsOk))
            }
        } catch (ex: Exception) {
            // Cancellation is rethrown so a cancelled sync stops the loop instead of marking the
            // workout Broken.
            if (ex is CancellationException) throw ex
            writeX2pLog(ex.message)
            workout.state = WorkoutStructState.Broken
            ex.printStackTrace()
            tipsMutableLiveData.postValue(TipAction(ex.message, false))
        }
    }
    onSyncComplete()
    applyUIState(XossDeviceConstants.DeviceUIState.CONNECTED)
}
