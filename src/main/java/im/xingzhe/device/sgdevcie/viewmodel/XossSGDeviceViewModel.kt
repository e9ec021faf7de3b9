/*
 * Binds the screens to one SG bike computer. init takes a controller from DeviceControllerHelper
 * and registers two listeners that turn connection changes and command answers into
 * deviceUIStateStateFlow, progress and the pending file callbacks. getFile, sendFile and
 * deleteFile each park one callback per kind, which xossDeviceListener later completes and clears,
 * and the suspend variants wrap these callbacks in continuations. Command exchanges (status, time,
 * storage, satellite expiry) are serialised by mutex and spaced by delayInPeer. autoInitDevice
 * must finish once per connection before workouts are synced: onAutoSync checks this through
 * initAll, which a lost connection clears.
 */
package im.xingzhe.device.sgdevcie.viewmodel

import android.content.Context
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import im.xingzhe.App
import im.xingzhe.device.profile.DeviceTrainingProfileSyncDispatcher
import im.xingzhe.device.profile.bindAccount
import im.xingzhe.device.sgdevcie.tool.XossDeviceConstants.DeviceUIState
import im.xingzhe.device.sgdevcie.tool.XossDeviceRepository
import im.xingzhe.device.sgdevcie.update.FirmwareRepository
import im.xingzhe.device.sgdevcie.utils.BleCompatScannerUtil
import im.xingzhe.device.sgdevcie.utils.DownloadUtil
import im.xingzhe.device.sgdevcie.utils.FitParser
import im.xingzhe.device.sgdevcie.utils.XossDeviceStorageInfoFormatter
import im.xingzhe.device.sgdevcie.xpair.net.XPairRepository
import im.xingzhe.device.sgdevcie.xpair.uimodel.XPairDeviceBoundParam
import im.xingzhe.devices.utils.DeviceFacade
import im.xingzhe.lib.base.BaseApplication
import im.xingzhe.lib.devices.api.ConnectionListener
import im.xingzhe.lib.devices.ble.XOSSSGFileHelper
import im.xingzhe.lib.devices.core.ble.AbsBleDevice
import im.xingzhe.lib.devices.core.exception.TimeoutException
import im.xingzhe.lib.devices.core.utils.DeviceHelper
import im.xingzhe.lib.devices.sgsettingentity.IDeletable
import im.xingzhe.lib.devices.sgsettingentity.gearprofile.GearProfileSettings
import im.xingzhe.lib.devices.sgsettingentity.lordevio.Routebooks
import im.xingzhe.lib.devices.sgsettingentity.setting.CommonSettings
import im.xingzhe.lib.devices.sgsettingentity.userprofile.UserProfileSettings
import im.xingzhe.lib.devices.sgsettingentity.workout.Workout
import im.xingzhe.lib.devices.sgsettingentity.workout.WorkoutState
import im.xingzhe.lib.devices.sgsettingentity.workout.Workouts
import im.xingzhe.lib.devices.sprint.Command
import im.xingzhe.lib.devices.sprint.Commands
import im.xingzhe.lib.devices.sprint.SprintListener
import im.xingzhe.lib.devices.sprint.XossDeviceController
import im.xingzhe.lib.devices.sprint.utils.DeviceControllerHelper
import im.xingzhe.lib.devices.utils.BleUtils
import im.xingzhe.lib.devices.utils.ByteUtils
import im.xingzhe.lib.kt.xossCoroutineScope
import im.xingzhe.manager.AppPreferences
import im.xingzhe.model.database.Device
import im.xingzhe.model.database.DeviceInfo
import im.xingzhe.model.device.GNSSInfoBean
import im.xingzhe.model.firmware.FirmwareDetailEntity
import im.xingzhe.mvvm.base.viewmodel.BaseViewModel
import im.xingzhe.mvvm.base.viewmodel.SingleLiveEvent
import im.xingzhe.mvvm.base.viewmodel.TipAction
import im.xingzhe.util.GNSSExpiredThresholdUtil
import im.xingzhe.util.debug.TransLogger
import im.xingzhe.util.ui.GsonUtils
import im.xingzhe.device.sgdevcie.viewmodel.deleteDeletableList as deleteDeletableListSuspend
import java.io.File
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * The screens' handle on one bike computer that speaks the SG file protocol (settings, profiles,
 * workouts and route books as JSON/FIT files over the controller of the device library). It keeps
 * the device's UI state, transfer progress and storage, and turns the controller's callbacks into
 * the flows and live events the screens collect. One instance per device address (scope
 * "XossSGDeviceScope" + address); the X2P and glass models extend it.
 */
open class XossSGDeviceViewModel : BaseViewModel() {

    /**
     * Set by init before anything else runs; the connection filter, the DFU scan, the logger, the
     * FIT parser and the sandbox paths all read these values.
     */
    var address: String = ""
    var deviceName: String = ""
    var deviceType: Int = 28
    /**
     * Null until init or refreshDeviceStateAndConnect finds a controller. Most getters treat null
     * as "not connected" or as an empty value, but executeCommand throws instead.
     */
    var xossDeviceController: XossDeviceController? = null

    /** Device exchanges run one at a time under this lock. */
    val mutex = Mutex()

    /** Pause in milliseconds between two commands to the device. */
    val delayInPeer: Long = 300L

    /**
     * Lazy, so the address is fixed at first use. init must have set it before the first workout
     * is decoded, and a later init with another address leaves the parser on the old one.
     */
    val fitParser by lazy { FitParser().apply { setAddress(address) } }

    /**
     * State flows keep only their latest value, so a screen that starts collecting late still sees
     * the current state. workoutSyncIndexStateFlow holds (index, count) of the running workout
     * sync, and (0, 0) when none runs.
     */
    val deviceUIStateStateFlow = MutableStateFlow(DeviceUIState.OFFLINE)
    val progressStateFlow = MutableStateFlow(0f)
    val storageInfoFlow = MutableStateFlow<XossDeviceStorageInfoFormatter.StorageInfo?>(null)
    val gnssExpiredTime = MutableStateFlow(0L)
    val workoutSyncIndexStateFlow = MutableStateFlow(Pair(0, 0))

    /**
     * Shared flows built with no replay and no buffer: emit suspends until every current collector
     * has taken the value, and a value emitted while nobody collects is lost. A screen must
     * therefore collect before it asks for the file.
     */
    val workoutListFlow = MutableSharedFlow<Workouts?>()
    val lordeVioListFlow = MutableSharedFlow<Routebooks?>()
    val sendLordeVioSharedFlow = MutableSharedFlow<Pair<Long, Boolean>>()
    val commonSettingSharedFlow = MutableSharedFlow<CommonSettings?>()
    val sendCommonSettingSharedFlow = MutableSharedFlow<Boolean>()
    val gearProfileSharedFlow = MutableSharedFlow<GearProfileSettings?>()
    val sendGearProfileSharedFlow = MutableSharedFlow<Boolean>()
    val userProfileSharedFlow = MutableSharedFlow<UserProfileSettings?>()
    val sendUserProfileSharedFlow = MutableSharedFlow<Boolean>()
    val sendPanelResultFlow = MutableSharedFlow<Boolean>()
    val fileSharedFlow = MutableSharedFlow<File?>()
    val errorLogSharedFlow = MutableSharedFlow<Pair<Boolean, File?>>()

    /**
     * firmwareDetailEntityFlow is posted by getDeviceFirmwareDetailEntitySuspend; postValue lets
     * coroutines set these values off the main thread.
     */
    val firmwareDetailEntityFlow = MutableLiveData<FirmwareDetailEntity?>()
    val panelsFileLiveData = MutableLiveData<File?>()
    val xKeyFileLiveData = MutableLiveData<File?>()
    /** (free, total) of the device's storage in KB. */
    val storageUsageLiveData = MutableLiveData<Pair<Long, Long>>()
    /** true once the device information (DIS) is read, false when the device is busy or it fails. */
    val readDisStateLiveData = SingleLiveEvent<Boolean>()
    /**
     * One-off signals. deviceStatusTimeoutEvent is posted when a status request times out (unless
     * the request is silent), and initFailedEvent when autoInitDevice throws.
     */
    val removeDeviceStateLiveEvent = SingleLiveEvent<Boolean>()
    val deviceStatusTimeoutEvent = SingleLiveEvent<Boolean>()
    val initFailedEvent = SingleLiveEvent<Boolean>()

    /**
     * Holds the last non-idle status that autoInitDevice received; it is not reset when the device
     * becomes idle again.
     */
    var readDisState = 0
    var launchDataLayer = false
    /**
     * Guard of autoInitDevice: set before the init coroutine starts and cleared in its finally
     * block, so a second call while one runs returns at once. While it is set,
     * isDeviceFreeAndNotInTransmission is false.
     */
    var isAutoIniting = false
    /**
     * True only after a complete autoInitDevice. The connection-lost branch clears it, and
     * onAutoSync and forceSyncDefaultPlanState read it to choose between the full init and a
     * workout-only sync.
     */
    private var initAll = false
    /**
     * Address and name of the device the DFU scan found after a failed connect; null until the
     * scan reports one.
     */
    private var dfuDeviceFound: Pair<String, String>? = null
    private var dfuScanner: BleCompatScannerUtil? = null
    private var gnssDownloader: DownloadUtil? = null

    // The transfer waiting for the controller's answer; one of each kind at a time.
    private var fileGetCallBack: FileGetCallBack? = null
    private var fileSendCallBack: FileSendCallBack? = null
    private var fileDeleteCallBack: FileDeleteCallBack? = null
    private var connectCallBack: ConnectCallBack? = null

    /**
     * getFileName is both the name requested from the device and the name onFileReceived matches
     * the downloaded file against. A download with any other name leaves this callback waiting.
     */
    interface FileGetCallBack {
        fun getFileName(): String
        fun onFileGetSuccess(file: File)
        fun onFileGetFailed()
    }

    /**
     * getFile gives the local file; its absolute path is what the controller sends.
     */
    interface FileSendCallBack {
        fun getFile(): File
        fun onFileSendSuccess()
        fun onFileSendFailed()
    }

    /**
     * A null or empty name fails inside deleteFile without contacting the device.
     */
    interface FileDeleteCallBack {
        fun getFileName(): String?
        fun onFileDeleteSuccess()
        fun onFileDeleteFailed()
    }

    /**
     * onConnectResult(true) comes on connection state 2 and precedes onServiceDiscovered; when the
     * link already stood, onDeviceAlreadyConnected is called instead of both.
     */
    interface ConnectCallBack {
        fun onConnectResult(connected: Boolean)
        fun onDeviceAlreadyConnected()
        fun onServiceDiscovered()
    }

    val isConnected: Boolean
        get() = xossDeviceController?.isConnected == true

    val isDisRead: Boolean
        get() = xossDeviceController?.isDisRead == true

    /**
     * 0 when there is no controller.
     */
    val lastTransmissionTime: Long
        get() = xossDeviceController?.lastTransmissionTime ?: 0L

    /**
     * The DIS strings carry NUL padding, which is stripped here. Without a controller the model
     * stored for this address in DeviceInfo is used, else an empty string. The sandbox folders for
     * files are keyed by this value and the serial.
     */
    val deviceModel: String
        get() = xossDeviceController?.model?.replace("\u0000", "")
            ?: DeviceInfo.getDeviceInfoToAddress(address)?.model ?: ""

    val firmwareVersion: String?
        get() = xossDeviceController?.firmwareVersion?.replace("\u0000", "")

    /**
     * Turns the controller's command answers into the pending file callbacks, where status 0
     * counts as success. Each branch clears the field before invoking the callback, so the
     * callback may start the next transfer of the same kind without the new one being wiped.
     */
    val xossDeviceListener = object : SprintListener {
        override fun onCmdStatus(command: Command, cmdState: Int, rawData: ByteArray?) {
            when (command.cmd.toInt()) {
                // A successful GET_FILE is finished by onFileReceived, not here; only a non-zero
                // status fails the pending download.
                Commands.GET_FILE.toInt() -> if (cmdState != 0) {
                    fileGetCallBack?.let { fileGetCallBack = null; it.onFileGetFailed() }
                }
                Commands.POST_FILE.toInt() -> fileSendCallBack?.let {
                    fileSendCallBack = null
                    if (cmdState == 0) it.onFileSendSuccess() else it.onFileSendFailed()
                }
                Commands.DEL_SINGLE_FILE.toInt() -> fileDeleteCallBack?.let {
                    fileDeleteCallBack = null
                    if (cmdState == 0) it.onFileDeleteSuccess() else it.onFileDeleteFailed()
                }
            }
        }

        // Matching by name keeps a file that arrives for another request from completing this one.
        override fun onFileReceived(filePath: String) {
            val file = File(filePath)
            fileGetCallBack?.takeIf { it.getFileName() == file.name }?.let {
                fileGetCallBack = null
                it.onFileGetSuccess(file)
            }
        }

        override fun onProgressUpdate(command: Command, progress: Float) {
            applyProgress(progress)
        }
    }

    /**
     * DeviceHelper reports events of every device, so events for other addresses are dropped
     * first.
     */
    val connectionListener = ConnectionListener { device, _, state ->
        if (device?.address != address) return@ConnectionListener
        when (state) {
            // The callback stays pending here. It is completed and cleared on state 8, which also
            // sets CONNECTED.
            2 -> connectCallBack?.onConnectResult(true)
            8 -> {
                connectCallBack?.let { connectCallBack = null; it.onServiceDiscovered() }
                applyUIState(DeviceUIState.CONNECTED)
            }
            // On state 4 the pending connect fails, and initAll is cleared so the next auto sync
            // runs the full init again. Subclasses drop their state through onDeviceDisconnect.
            4 -> {
                connectCallBack?.onConnectResult(false)
                connectCallBack = null
                setInitAll(false)
                applyUIState(DeviceUIState.OFFLINE_CONNECTION_LOST)
                onDeviceDisconnect()
            }
            1 -> applyUIState(DeviceUIState.CONNECTING)
        }
    }

    /**
     * Listeners are removed before they are added, so calling init twice does not register them
     * twice. When the device is already connected, the UI shows SYNCING during a transmission
     * (state 18) and CONNECTED otherwise.
     */
    open fun init(address: String, name: String, deviceType: Int) {
        this.address = address
        this.deviceName = name
        this.deviceType = deviceType
        xossDeviceController?.unregisterXossDeviceListener(xossDeviceListener)
        DeviceHelper.unregisterConnectionStateListener(connectionListener)
        DeviceHelper.registerConnectionStateListener(connectionListener)
        val controller = DeviceControllerHelper.getXossDeviceController(address, name, deviceType)
        controller?.registerXossDeviceListener(xossDeviceListener)
        xossDeviceController = controller
        // Points the device library's logger container for this address at a TransLogger for this
        // device.
        DeviceFacade.getDeviceLoggerContainer(address)?.setLogger(TransLogger.forDevice(address, name, deviceType))
        DeviceTrainingProfileSyncDispatcher.register(this)
        if (isConnected) {
            applyUIState(if (controller?.deviceState == 18) DeviceUIState.SYNCING else DeviceUIState.CONNECTED)
        }
    }

    /** Called when the connection is lost; the subclasses drop their per-connection state here. */
    open fun onDeviceDisconnect() {
        applyProgress(0f)
    }

    /**
     * Logs both to logcat and to this device's TransLogger, under this class's tag.
     */
    fun d(msg: String) {
        Log.d("XossSGDeviceViewModel", msg)
        TransLogger.forDevice(address, deviceName, deviceType).log("XossSGDeviceViewModel", msg)
    }

    fun applyUIState(state: DeviceUIState) {
        deviceUIStateStateFlow.value = state
    }

    fun applyProgress(progress: Float) {
        progressStateFlow.value = progress
    }

    fun isInitAll(): Boolean = initAll

    fun setInitAll(initAll: Boolean) {
        this.initAll = initAll
    }

    /**
     * Only controllers that are an AbsBleDevice report service discovery; for any other controller
     * this is false, so refreshDeviceStateAndConnect connects them again.
     */
    fun isServicesDiscovered(): Boolean =
        (xossDeviceController as? AbsBleDevice)?.isServicesDiscovered == true

    /** Storage is shown in remaining hours for the heart rate straps (types 30 and 34). */
    fun isXossWorksDevice(): Boolean = deviceType == 30 || deviceType == 34

    /** The device is not recording (BUSY is what its status answered otherwise). */
    fun isDeviceFree(): Boolean = deviceUIStateStateFlow.value != DeviceUIState.BUSY

    /** A file goes to or comes from the device right now. */
    fun isDeviceInTransmission(): Boolean = xossDeviceController?.deviceState == 18

    /**
     * False while an init, sync, satellite, profile or DFU state is shown, while the device
     * records (BUSY) or transfers (state 18), and while autoInitDevice runs. Callers check it
     * before they start a new exchange.
     */
    fun isDeviceFreeAndNotInTransmission(): Boolean {
        val state = deviceUIStateStateFlow.value
        return isDeviceFree() && !isDeviceInTransmission() && !isAutoIniting &&
                state != DeviceUIState.INITIALZING && state != DeviceUIState.SYNCING &&
                state != DeviceUIState.SYNCING_WORKOUT && state != DeviceUIState.SYNCING_GNSS &&
                state != DeviceUIState.SYNCING_PROFILE && state != DeviceUIState.DFU
    }

    /** A device left busy (recording or transferring) must be synced again once it is free. */
    fun isForceResyncNeeded(): Boolean =
        deviceUIStateStateFlow.value == DeviceUIState.BUSY && !isDeviceInTransmission()

    fun isWorkoutSyncLocked(): Boolean = deviceUIStateStateFlow.value == DeviceUIState.SYNCING_WORKOUT

    fun getDfuDeviceFound(): Pair<String, String>? = dfuDeviceFound

    // ---------------------------------------------------------------- connection

    fun refreshDeviceStateAndConnect(callBack: (Boolean) -> Unit) {
        // Adapts the boolean callback. A successful connect is reported only when services are
        // discovered or the link already stood, so the first success reaches the lambda once;
        // onConnectResult(true) is ignored. false comes from a lost connection, the 15 s timeout
        // or a missing controller.
        refreshDeviceStateAndConnect(object : ConnectCallBack {
            override fun onConnectResult(connected: Boolean) {
                if (!connected) callBack(false)
            }

            override fun onDeviceAlreadyConnected() = callBack(true)

            override fun onServiceDiscovered() = callBack(true)
        })
    }

    fun refreshDeviceStateAndConnect(callBack: ConnectCallBack) {
        // Reuses the current controller, or looks one up and registers the listener on it. With no
        // controller the call fails at once.
        val controller = xossDeviceController ?: DeviceControllerHelper.getXossDeviceController(
            address, deviceName, deviceType
        )?.also {
            it.registerXossDeviceListener(xossDeviceListener)
            xossDeviceController = it
        }
        if (controller == null) {
            callBack.onConnectResult(false)
            return
        }
        // An already working link is reported without reconnecting. The UI is lifted to CONNECTED
        // only from an offline or connecting state, so BUSY or a running sync stays shown.
        if (controller.isConnected && isServicesDiscovered()) {
            if (deviceUIStateStateFlow.value.let { it == DeviceUIState.OFFLINE || it == DeviceUIState.OFFLINE_CONNECTION_LOST || it == DeviceUIState.CONNECTING }) {
                applyUIState(DeviceUIState.CONNECTED)
            }
            callBack.onDeviceAlreadyConnected()
            return
        }
        // Only one connect callback is kept; a second call replaces the first, which then gets no
        // result.
        connectCallBack = callBack
        applyUIState(DeviceUIState.CONNECTING)
        // connect is skipped while a connect is already in progress, but the new callback and the
        // timeout below still apply.
        if (!controller.isConnecting) {
            controller.setDisConnectFromUser(false)
            controller.connect()
        }
        viewModelScope.launch {
            // Not found within 15 s: look for the device in its DFU (bootloader) mode.
            delay(15_000L)
            // The identity check leaves a newer callback alone. If another refresh replaced
            // connectCallBack, or the connection listener already completed it, this timer does
            // nothing.
            if (!controller.isConnected && connectCallBack === callBack) {
                connectCallBack = null
                applyUIState(DeviceUIState.CONNECT_FAIL)
                callBack.onConnectResult(false)
                startDfuScanner()
            }
        }
    }

    /**
     * Cancels any earlier scan, then scans for 10 s for the address that BleUtils.incrementAddress
     * derives from this one. A hit records that device's address and name (or this device's name
     * when it has none) and switches the UI to DFU.
     */
    private fun startDfuScanner() {
        dfuScanner?.cancel()
        dfuScanner = BleCompatScannerUtil(BleUtils.incrementAddress(address), 10 * 1000L, { device ->
            dfuDeviceFound = device.address to (device.name ?: deviceName)
            applyUIState(DeviceUIState.DFU)
        }).also { it.scan() }
    }

    /**
     * Suspends until MtuResultCallback resumes it; without a controller it returns at once.
     */
    suspend fun requestMtuSuspend(mtu: Int) = suspendCoroutine<Unit> { c ->
        xossDeviceController?.requestMtu(mtu, MtuResultCallback(c)) ?: c.resume(Unit)
    }

    fun requestMtu(mtu: Int, doneCallBack: () -> Unit) {
        execute({
            requestMtuSuspend(mtu)
            doneCallBack()
        }, showLoading = false)
    }

    /** Waits until the controller has read the device information (up to 5 s). */
    open fun readDis(doneCallBack: () -> Unit) {
        execute({
            var waited = 0L
            // Polls every delayInPeer. With 300 ms steps the loop stops when waited reaches 5100,
            // after 17 pauses, so a device that never reads its DIS costs about 5.1 s.
            while (!isDisRead && waited < 5000L) {
                delay(delayInPeer)
                waited += delayInPeer
            }
            // Posts whether the read finished in time; doneCallBack runs in both cases.
            readDisStateLiveData.postValue(isDisRead)
            doneCallBack()
        }, showLoading = false)
    }

    // ---------------------------------------------------------------- commands

    /** Sends a command and waits for the device's answer: (status, content of the answer). */
    private suspend fun executeCommand(cmd: Int, content: ByteArray? = null): Pair<Int, ByteArray?> =
        withContext(Dispatchers.IO) {
            // Runs on the IO dispatcher because controller.execute waits for the answer. A missing
            // controller raises IllegalStateException, and the library's TimeoutException reaches
            // the caller. It takes no lock, so callers already holding mutex can use it.
            val controller = xossDeviceController ?: throw IllegalStateException("Device not connected")
            val response = controller.execute(Commands.create(cmd, content))
            Pair(response.status, response.content)
        }

    /**
     * Unlocked, for callers that already hold mutex; getDeviceStatus takes the lock around it.
     */
    suspend fun getDeviceStatusSuspendInternal(): Pair<Int, ByteArray?> =
        executeCommand(Commands.GET_CURRENT_STATUS.toInt())

    /**
     * Asks the device what it is doing and shows it: 4 idle gives CONNECTED, anything else
     * (recording, pausing, posting) BUSY. onFinished gets the status, or -1 on no answer.
     */
    fun getDeviceStatus(onFinished: ((Int) -> Unit)? = null, silent: Boolean = false) {
        execute({
            val status = try {
                mutex.withLock { getDeviceStatusSuspendInternal().first }
            } catch (e: TimeoutException) {
                if (!silent) deviceStatusTimeoutEvent.postValue(true)
                -1
            }
            // An idle answer turns BUSY into CONNECTED and leaves any other state alone. Any other
            // status shows BUSY and is passed on unchanged. A timeout passes -1 and leaves the
            // state untouched. An idle answer reaches onFinished as 0.
            when (status) {
                -1 -> {}
                Commands.IDLE.toInt() -> if (deviceUIStateStateFlow.value == DeviceUIState.BUSY) {
                    applyUIState(DeviceUIState.CONNECTED)
                }
                else -> applyUIState(DeviceUIState.BUSY)
            }
            onFinished?.invoke(if (status == Commands.IDLE.toInt()) 0 else status)
        }, showLoading = false)
    }

    /** Resets the device: 1 settings, 2 bond, 3 everything; callBack gets the type the device confirms. */
    fun resetDevice(type: Byte, callBack: (Int) -> Unit) {
        execute({
            val (status, content) = mutex.withLock {
                executeCommand(Commands.RESET_DEVICE.toInt(), byteArrayOf(type))
            }
            // The first byte of the answer is the type the device confirms. An empty answer gives
            // -1, and so does a VERIFICATION_FAILED status.
            val confirmed = content?.firstOrNull()?.toInt() ?: -1
            callBack(if (status != Commands.VERIFICATION_FAILED.toInt()) confirmed else -1)
        }, showLoading = false)
    }

    /** Stops (2) or otherwise drives the recording on the device, then reads its status again. */
    fun requestDeviceRecordState(state: Byte, doneCallBack: () -> Unit) {
        execute({
            // A timeout is only printed; the status is read again and doneCallBack is called
            // either way.
            try {
                mutex.withLock { executeCommand(Commands.FORCE_STOP.toInt(), byteArrayOf(state)) }
            } catch (e: TimeoutException) {
                e.printStackTrace()
            }
            delay(delayInPeer)
            // Called after the lock above is released, because Mutex is not reentrant and
            // getDeviceStatus locks again.
            getDeviceStatus()
            doneCallBack()
        }, showLoading = false)
    }

    /** Sends the phone's time (UTC seconds, little endian). */
    suspend fun setTimeSuspend() {
        val value = ByteArray(4)
        // Example: 1,700,000,000,123 ms becomes 1,700,000,000 s, written low byte first into the 4
        // bytes.
        ByteUtils.intToBytesLE((System.currentTimeMillis() / 1000L).toInt(), value, 0)
        withContext(Dispatchers.IO) { xossDeviceController?.sendCmd(Commands.create(Commands.UPDATE_UTC_TIME.toInt(), value)) }
    }

    /** The device's free and total storage in KB, answered as "free/total". */
    suspend fun getDeviceMemoryUsageSuspend(): Pair<Long, Long> {
        var (status, content) = executeCommand(Commands.REQUEST_MEMORY_CAPACITY.toInt())
        // If the first answer is not the capacity reply, the next response the controller holds is
        // read instead.
        if (status != Commands.DEVICE_MEMORY_CAPACITY.toInt()) {
            val response = withContext(Dispatchers.IO) { xossDeviceController!!.response }
            content = response.content
        }
        // Example: "1024/8192" with trailing NULs trims to (1024, 8192). An answer without a
        // slash, or with non-digits, throws out of this method.
        val values = String(content ?: ByteArray(0)).trim('\u0000', ' ').split("/")
        val result = Pair(values[0].toLong(), values[1].toLong())
        onMemoryUsage(result)
        return result
    }

    /**
     * Open so that subclasses can handle the numbers differently. The formatter also gets the
     * device type.
     */
    open fun onMemoryUsage(result: Pair<Long, Long>) {
        storageUsageLiveData.postValue(result)
        storageInfoFlow.value = XossDeviceStorageInfoFormatter.calculateStorageInfo(result.first, result.second, deviceType)
    }

    fun getDeviceMemoryUsage() {
        execute({ mutex.withLock { getDeviceMemoryUsageSuspend() } }, showLoading = false)
    }

    /** Reads the storage once, for a route book import that must know the free space first. */
    fun getDeviceMemoryUsageOnce() {
        execute({
            // Skipped while the device is busy, transferring or syncing, so this read never waits
            // behind a running exchange.
            if (isDeviceFreeAndNotInTransmission()) mutex.withLock { getDeviceMemoryUsageSuspend() }
        }, showLoading = false)
    }

    /** Expiry of the satellite (GNSS) data on the device, in UTC seconds. */
    suspend fun getGNSSExpiredTimeFromDeviceSuspend(): Long {
        val (_, content) = executeCommand(Commands.REQUEST_GNSS_EXPIRED_TIME.toInt())
        // An answer shorter than 4 bytes gives 0. The mask reads the 4 bytes as unsigned: FF FF FF
        // FF is -1 as an Int and 4294967295 after the mask.
        val time = if (content != null && content.size >= 4) {
            ByteUtils.bytesToIntLE(content, 0).toLong() and 0xFFFFFFFFL
        } else 0L
        gnssExpiredTime.value = time
        return time
    }

    fun refreshGNSSExpiredTimeFromDevice(doneCallBack: () -> Unit) {
        execute({ refreshGnssExpiredTime(doneCallBack, this@XossSGDeviceViewModel) }, showLoading = false)
    }

    suspend fun getGNSSInFoFromServerSuspend(): GNSSInfoBean = XossDeviceRepository.getInstance().getGNSSInfoUbox()

    /**
     * Brings the satellite data up to date: when the device's data expires within the threshold
     * (one day on auto sync, 13 days when asked by hand), the newest file is downloaded and sent.
     */
    fun syncSatelliteGNSSDate(
        context: Context,
        syncMode: GNSSExpiredThresholdUtil.SyncMode,
        doneCallBack: (Boolean) -> Unit
    ) {
        execute({
            // The server record from GnssInfoFromServer may be null, and that case is handled
            // below.
            val expired = ExpiredTimeFromDevice()
            val threshold = if (syncMode == GNSSExpiredThresholdUtil.SyncMode.MANUAL) {
                XossSGDeviceViewModelKt.GNSSExpiredManually
            } else {
                XossSGDeviceViewModelKt.GNSSExpiredAutoSync
            }.toLong()
            val serverInfo = GnssInfoFromServer()
            // Nothing is sent when the server has no record. Nothing is sent either when the
            // device's data still lasts at least the threshold (in seconds) beyond now and the
            // server file expires no later than it. Example: a device expiry of now + 172800 with
            // an 86400 threshold is skipped unless the server's expire is later. doneCallBack gets
            // true whenever the server answered.
            if (serverInfo == null || (expired - System.currentTimeMillis() / 1000L >= threshold && serverInfo.expire <= expired)) {
                doneCallBack(serverInfo != null)
                return@execute
            }
            applyUIState(DeviceUIState.SYNCING_GNSS)
            val sandBox = XOSSSGFileHelper.getSandBoxWorkRootDir(deviceModel, xossDeviceController?.serial ?: "")
            val target = File(XOSSSGFileHelper.getFileFolderPath(sandBox, XOSSSGFileHelper.FILE.GNSS), XOSSSGFileHelper.FILE.GNSS.fileName)
            // DownloadUtil is created and started on the main dispatcher. Its listener gets the
            // server record, the target file in the GNSS sandbox folder and doneCallBack.
            withContext(Dispatchers.Main) {
                gnssDownloader = DownloadUtil(context.applicationContext,
                    SyncSatelliteGnssDateListener(serverInfo, target, this@XossSGDeviceViewModel, doneCallBack)).also { it.start(true) }
            }
        }, error = {
            it.printStackTrace()
            FinishSyncSatelliteGnssDate(doneCallBack)
        }, showLoading = false)
    }

    /**
     * Stops the download. The controller is aborted and the UI reset only while SYNCING_GNSS is
     * shown, so no other transfer is cut.
     */
    fun cancelGNSSSync() {
        gnssDownloader?.clear()
        gnssDownloader = null
        if (deviceUIStateStateFlow.value == DeviceUIState.SYNCING_GNSS) {
            xossDeviceController?.abort()
            applyUIState(DeviceUIState.CONNECTED)
        }
    }

    /**
     * Null without a controller. The DIS strings lose their NUL padding before the request, and
     * the answer is posted even when it is null.
     */
    suspend fun getDeviceFirmwareDetailEntitySuspend(): FirmwareDetailEntity? {
        val controller = xossDeviceController ?: return null
        val entity = FirmwareRepository.getInstance().requestFirmwareNormal(
            model = deviceModel,
            sn = controller.serial?.replace("\u0000", "") ?: "",
            manufacturer = controller.manufacturer?.replace("\u0000", "") ?: "",
            current_firmware_version = firmwareVersion ?: "",
            hardware_version = controller.hardwareVersion?.replace("\u0000", "") ?: ""
        )
        firmwareDetailEntityFlow.postValue(entity)
        return entity
    }

    // ---------------------------------------------------------------- init and sync

    /**
     * Brings a connected device up: MTU, device information, idle check, time, registration,
     * storage, satellite expiry, firmware, then (with auto sync on) the workouts. A busy device
     * stops the init and shows BUSY.
     */
    open fun autoInitDevice(isReconnect: Boolean = false) {
        if (isAutoIniting) return
        isAutoIniting = true
        execute({
            try {
                // The whole chain holds mutex, so status reads or file commands from other callers
                // wait until the init ends. The steps call unlocked helpers because Mutex is not
                // reentrant.
                mutex.withLock {
                    applyUIState(DeviceUIState.INITIALZING)
                    applyProgress(0f)
                    requestMtuSuspend(512)
                    delay(delayInPeer)
                    var waited = 0L
                    while (!isDisRead && waited < 5000L) {
                        delay(delayInPeer)
                        waited += delayInPeer
                    }
                    readDisStateLiveData.postValue(isDisRead)
                    // A timeout ends the init with CONNECTED but without initAll, so the next auto
                    // sync tries the full init again.
                    val status = try {
                        getDeviceStatusSuspendInternal().first
                    } catch (e: TimeoutException) {
                        deviceStatusTimeoutEvent.postValue(true)
                        applyUIState(DeviceUIState.CONNECTED)
                        return@withLock
                    }
                    // A device that is not idle stops the init here. readDisStateLiveData is
                    // posted false, and the status is kept in readDisState.
                    if (status != Commands.IDLE.toInt()) {
                        readDisState = status
                        readDisStateLiveData.postValue(false)
                        applyUIState(DeviceUIState.BUSY)
                        return@withLock
                    }
                    // Progress goes 0, 20, 40, 60 and 100 as the steps pass.
                    applyProgress(20f)
                    setTimeSuspend()
                    delay(delayInPeer)
                    // Activation and the firmware check run in their own coroutines, so they
                    // neither hold up the chain nor take the lock. A failed firmware request is
                    // swallowed by runCatching.
                    viewModelScope.launch { activateDeviceAsync(this@XossSGDeviceViewModel) }
                    applyProgress(40f)
                    getDeviceMemoryUsageSuspend()
                    delay(delayInPeer)
                    getGNSSExpiredTimeFromDeviceSuspend()
                    applyProgress(60f)
                    viewModelScope.launch {
                        runCatching { getDeviceFirmwareDetailEntitySuspend() }
                    }
                    // initAll is set only here, after every step before it succeeded.
                    xossDeviceController?.setIsInit(true)
                    setInitAll(true)
                    applyProgress(100f)
                    applyUIState(DeviceUIState.CONNECTED)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                applyUIState(DeviceUIState.CONNECTED)
                initFailedEvent.postValue(true)
                return@execute
            } finally {
                isAutoIniting = false
            }
            // The workout load starts only after the lock is released. Auto sync is read per
            // address, with true as the default.
            if (isInitAll() && AppPreferences.getInstance().isThisDeviceAutoSync(address, true)) {
                autoInitWorkoutListLoad()
            }
        }, showLoading = false)
    }

    /** The init again after it failed, asked for by the user. */
    fun autoInitDeviceManual() {
        // Clears the guard first, so the call is not dropped while the flag from an earlier init
        // is still set.
        isAutoIniting = false
        autoInitDevice(true)
    }

    /** Used by the auto sync task: the full init runs once per connection, later only the workouts. */
    fun onAutoSync() {
        if (isInitAll()) getWorkoutList(true) else autoInitDevice()
    }

    /** Re-reads the workout list and syncs the new workouts, unless a sync is already running. */
    fun forceSyncDefaultPlanState() {
        if (isInitAll() && isDeviceFreeAndNotInTransmission()) getWorkoutList(true)
    }

    /**
     * On failure the UI returns to CONNECTED and doneCallBack gets false. On success
     * emitWorkoutList handles the file in a coroutine with the autoSync flag.
     */
    fun getWorkoutList(autoSync: Boolean = false, doneCallBack: (Boolean) -> Unit = {}) {
        getFile(object : FileGetCallBack {
            override fun getFileName() = XOSSSGFileHelper.FILE.WORKOUT.fileName

            override fun onFileGetSuccess(file: File) {
                execute({
                    emitWorkoutList(file, this@XossSGDeviceViewModel, autoSync, doneCallBack)
                }, showLoading = false)
            }

            override fun onFileGetFailed() {
                applyUIState(DeviceUIState.CONNECTED)
                doneCallBack(false)
            }
        })
    }

    /** Fetches and imports the workouts not synced yet, one after another. */
    fun syncWorkoutList(workouts: Workouts?, list: List<Workout>? = null, doneCallBack: () -> Unit = {}) {
        execute({
            // An explicit list wins; otherwise the pending workouts are the unsynced ones whose
            // FIT file is not yet in the sandbox. A failed workout is marked Broken and a tip is
            // posted, then the loop goes on with the next one.
            val pending = (list ?: workouts?.workoutList.orEmpty().filter {
                it.state == WorkoutState.UnSynced && !isFitSynced(it)
            })
            pending.forEachIndexed { index, workout ->
                try {
                    // Example: with 3 pending workouts the flow shows (1, 3), (2, 3) and (3, 3),
                    // then (0, 0) after the loop.
                    workoutSyncIndexStateFlow.value = Pair(index + 1, pending.size)
                    val file = downloadFitFromDevice(workout)
                    applyUIState(DeviceUIState.SYNCING_WORKOUT)
                    applyProgress(99f)
                    val ok = fitParser.decode(file)
                    applyProgress(100f)
                    workout.state = if (ok) WorkoutState.Synced else WorkoutState.Broken
                    if (!ok) tipsMutableLiveData.postValue(TipAction("Fit parser: ${file.name} failed", false))
                } catch (e: Exception) {
                    e.printStackTrace()
                    workout.state = WorkoutState.Broken
                    tipsMutableLiveData.postValue(TipAction(e.message, false))
                }
            }
            workoutSyncIndexStateFlow.value = Pair(0, 0)
            applyUIState(DeviceUIState.CONNECTED)
            doneCallBack()
        }, showLoading = false)
    }

    /**
     * The local FIT path in the sandbox's workout folder. Its existence is what isFitSynced counts
     * as synced, whatever state the workout records.
     */
    private fun fitFileOf(workout: Workout): File {
        val sandBox = XOSSSGFileHelper.getSandBoxWorkRootDir(deviceModel, xossDeviceController?.serial ?: "")
        return File(XOSSSGFileHelper.getFileFolderPath(sandBox, XOSSSGFileHelper.FILE.WORKOUT), workout.fileNameForDelete)
    }

    fun isFitSynced(workout: Workout): Boolean = fitFileOf(workout).exists()

    fun getFitFileIfExists(workout: Workout): File? = fitFileOf(workout).takeIf { it.exists() }

    /**
     * Requests the FIT with the SYNCING_WORKOUT state and suspends until
     * XossSGDeviceViewModelSyncFitCallBack resumes c.
     */
    suspend fun downloadFitFromDevice(workout: Workout): File = suspendCoroutine { c ->
        getFile(XossSGDeviceViewModelSyncFitCallBack(workout, c), DeviceUIState.SYNCING_WORKOUT)
    }

    // ---------------------------------------------------------------- files

    /** Asks the device for a file; the callback gets it from the controller's download folder. */
    fun getFile(callBack: FileGetCallBack, state: DeviceUIState = DeviceUIState.SYNCING) {
        // With no controller or no link the call fails at once, before the UI state or the pending
        // callback change. Otherwise the callback replaces any pending download, which then gets
        // no answer.
        val controller = xossDeviceController
        if (controller == null || !controller.isConnected) {
            callBack.onFileGetFailed()
            return
        }
        applyUIState(state)
        fileGetCallBack = callBack
        controller.getFile(callBack.getFileName())
    }

    suspend fun getFileSuspend(fileName: String): File = suspendCoroutine { c ->
        getFile(FileSuspendCallBack(fileName, c))
    }

    fun sendFile(callBack: FileSendCallBack, state: DeviceUIState = DeviceUIState.SYNCING) {
        val controller = xossDeviceController
        if (controller == null || !controller.isConnected) {
            callBack.onFileSendFailed()
            return
        }
        applyUIState(state)
        // Delegation keeps the caller's getFile and wraps only the results, so the UI is back to
        // CONNECTED before the caller hears either result.
        fileSendCallBack = object : FileSendCallBack by callBack {
            override fun onFileSendSuccess() {
                applyUIState(DeviceUIState.CONNECTED)
                callBack.onFileSendSuccess()
            }

            override fun onFileSendFailed() {
                applyUIState(DeviceUIState.CONNECTED)
                callBack.onFileSendFailed()
            }
        }
        controller.sendFile(callBack.getFile().absolutePath)
    }

    /** Deletes the items from the device one after another (see deleteDeletableListSuspend). */
    fun deleteDeletableList(
        deletableList: List<IDeletable>,
        deleteStartCallBack: (IDeletable) -> Unit,
        deleteDoneCallBack: (IDeletable, Boolean) -> Unit,
        deleteAllDoneCallBack: () -> Unit
    ) {
        execute({
            deleteDeletableListSuspend(deletableList, deleteStartCallBack, deleteDoneCallBack, deleteAllDoneCallBack)
        }, showLoading = false)
    }

    /**
     * Unlike getFile and sendFile, this leaves the UI state alone, and a second call replaces the
     * pending delete.
     */
    fun deleteFile(callBack: FileDeleteCallBack) {
        val name = callBack.getFileName()
        val controller = xossDeviceController
        if (name.isNullOrEmpty() || controller == null || !controller.isConnected) {
            callBack.onFileDeleteFailed()
            return
        }
        fileDeleteCallBack = callBack
        controller.delete(name)
    }

    suspend fun deleteFileSuspend(deletable: IDeletable): Boolean = suspendCoroutine { c ->
        deleteFile(DeleteFileCallBackImpl(deletable, c))
    }

    /**
     * The UI is reset before the handler runs. The handlers are suspend functions, so each result
     * is handled inside execute.
     */
    private fun getJsonFile(file: XOSSSGFileHelper.FILE, onSuccess: suspend (File) -> Unit, onFailed: suspend () -> Unit) {
        getFile(object : FileGetCallBack {
            override fun getFileName() = file.fileName

            override fun onFileGetSuccess(file: File) {
                applyUIState(DeviceUIState.CONNECTED)
                execute({ onSuccess(file) }, showLoading = false)
            }

            override fun onFileGetFailed() {
                applyUIState(DeviceUIState.CONNECTED)
                execute({ onFailed() }, showLoading = false)
            }
        })
    }

    fun getCommonSetting() = getJsonFile(XOSSSGFileHelper.FILE.SETTING,
        { CommonSettingFileGetSuccess(this, it).run() }, { commonSettingOnFileGetFailed() })

    fun sendCommonSettingFile(file: File) = sendFile(CommonSettingFileSendCallBack(file, this))

    fun getGearProfileSetting() = getJsonFile(XOSSSGFileHelper.FILE.GEAR_PROFILE,
        { GearProfileFileGetSuccess(this, it).run() }, { GearProfileFileGetFailed(this).run() })

    fun sendGearSettingFile(file: File) = sendFile(XossSGDeviceViewModelSendGearSettingFile(file, this))

    suspend fun onGearSettingFileSendFailed() = GearSettingSendFailedAction(this)()

    fun getMappingSetting() = getJsonFile(XOSSSGFileHelper.FILE.X_KEY,
        { MappingFileGetSuccess(this, it).run() }, { MappingFileGetFailed(this).run() })

    fun getPanelSetting() = getJsonFile(XOSSSGFileHelper.FILE.PANEL,
        { handlePanelsFile(it, this) }, { PanelsFileGetFailed(this).run() })

    fun sendPanelFile(file: File) = sendFile(XossSGDeviceViewModelSendPanelFile(file, this))

    fun getDeviceLog() = getJsonFile(XOSSSGFileHelper.FILE.LOG,
        { DeviceLogFileGetSuccess(this, it).run() }, { DeviceLogFileGetFailed(this).run() })

    /**
     * doneCallBack gets true after the list was emitted, and false after null was emitted.
     */
    fun getLordeVioList(doneCallBack: (Boolean) -> Unit = {}) = getJsonFile(XOSSSGFileHelper.FILE.ROUTE_BOOKS,
        { emitLordeVioList(it, this); doneCallBack(true) }, { lordeVioListFlow.emit(null); doneCallBack(false) })

    fun sendLordevioFile(rid: Long, file: File) =
        sendFile(XossSGDeviceViewModelSendLordevioFile(file, this, rid))

    /**
     * Emits the parsed settings, then the raw file. A parse exception ends the coroutine before
     * the file is emitted.
     */
    fun getUserProfileSetting() = getJsonFile(XOSSSGFileHelper.FILE.USERPROFILE, {
        userProfileSharedFlow.emit(GsonUtils.getInstance().fromJson(it.readText(), UserProfileSettings::class.java))
        fileSharedFlow.emit(it)
    }, { userProfileSharedFlow.emit(null) })

    /** Writes the settings into the device's user profile file and sends it. */
    fun saveUserProfile(settings: UserProfileSettings) {
        // The JSON first overwrites the sandbox copy of the profile; the send result, true or
        // false, is then emitted.
        execute({
            val file = writeSettingFile(XOSSSGFileHelper.FILE.USERPROFILE, GsonUtils.getInstance().toJson(settings))
            sendUserProfileSharedFlow.emit(sendFileSuspend(file))
        }, showLoading = false)
    }

    /** Puts the signed-in account's gender, height, weight and birthday into the device's profile. */
    fun syncAccountProfile(done: (Boolean) -> Unit) {
        execute({
            val success = syncTrainingProfileFromCloud()
            SyncAccountProfileDone(done, success)(this)
        }, error = {
            it.printStackTrace()
            SyncAccountProfileDone(done, false)(this)
        }, showLoading = false)
    }

    /**
     * Returns false without a signed-in account, without a link, or while the device is busy or
     * syncing. The lock covers only the download, so the send that follows does not hold it.
     * updated_at is in seconds, and the settings are emitted only when the send succeeded.
     */
    suspend fun syncTrainingProfileFromCloud(): Boolean {
        val account = App.getContext().signinUser ?: return false
        if (!isConnected || !isDeviceFreeAndNotInTransmission()) return false
        val file = mutex.withLock { getFileSuspend(XOSSSGFileHelper.FILE.USERPROFILE.fileName) }
        val settings = GsonUtils.getInstance().fromJson(file.readText(), UserProfileSettings::class.java)
            ?: return false
        settings.bindAccount(account)
        settings.updated_at = System.currentTimeMillis() / 1000L
        file.writeText(GsonUtils.getInstance().toJson(settings))
        return sendFileSuspend(file).also { if (it) userProfileSharedFlow.emit(settings) }
    }

    /**
     * Overwrites the file of that kind in the device's sandbox folder and returns it.
     */
    private fun writeSettingFile(kind: XOSSSGFileHelper.FILE, json: String): File {
        val sandBox = XOSSSGFileHelper.getSandBoxWorkRootDir(deviceModel, xossDeviceController?.serial ?: "")
        return File(XOSSSGFileHelper.getFileFolderPath(sandBox, kind), kind.fileName).apply { writeText(json) }
    }

    /**
     * Suspends until FileSendContinuationCallBack resumes c with the send's outcome.
     */
    suspend fun sendFileSuspend(file: File): Boolean = suspendCoroutine { c ->
        sendFile(FileSendContinuationCallBack(file, c))
    }

    // ---------------------------------------------------------------- removal

    fun removeDevice(isConnected: Boolean = this.isConnected) {
        // The default reads the link state at call time, and RemoveDeviceAction gets that value.
        execute({ RemoveDeviceAction(this@XossSGDeviceViewModel, isConnected)() }, showLoading = false)
    }

    /** Forgets the device here: disconnects it for good and deletes it from the database. */
    open fun innerRemoveDeviceFromLocal() {
        // The disconnect is marked as the user's before disconnect runs;
        // refreshDeviceStateAndConnect clears the mark before it connects again.
        xossDeviceController?.apply {
            setDisConnectFromUser(true)
            disconnect()
            close()
        }
        Device.getByAddress(address)?.delete()
        // Sets the first-connect preference for this address back to true.
        AppPreferences.getInstance().setThisDeviceFirstConnect(address, true)
    }

    /** The device as the account's binding service knows it (NUL padding of the DIS strips off). */
    fun boundParam(): XPairDeviceBoundParam {
        val c = xossDeviceController
        fun clean(s: String?) = s?.replace("\u0000", "") ?: ""
        return XPairDeviceBoundParam(
            sn = clean(c?.serial),
            model = clean(c?.model),
            manufacturer = clean(c?.manufacturer),
            ble_mac = address,
            ble_name = deviceName,
            hw_rev = clean(c?.hardwareVersion)
        )
    }

    /** Unbinds the device from the account on the server. */
    suspend fun removeDeviceFromServer() {
        // The unbinding runs on the IO dispatcher, and its exceptions reach the caller.
        withContext(Dispatchers.IO) { XPairRepository.getInstance().unBoundDevice(boundParam()) }
    }

    /**
     * Stops the DFU scan and the satellite download and removes both listeners, so neither the
     * controller nor DeviceHelper calls into a cleared model. The controller is not disconnected
     * here.
     */
    override fun onCleared() {
        super.onCleared()
        dfuScanner?.cancel()
        gnssDownloader?.clear()
        xossDeviceController?.unregisterXossDeviceListener(xossDeviceListener)
        DeviceHelper.unregisterConnectionStateListener(connectionListener)
    }
}
