/*
 * Holds the screen-side state of one bike computer reached through an XossDeviceController, and
 * turns the controller's command, file and progress callbacks into the state flows and live events
 * the screens observe. init binds the controller and both listeners. connect or
 * refreshDeviceStateAndConnect brings the link up, and autoInitDevice then runs the start-up
 * sequence under mutex. File gets, sends and deletes each park one callback in a field that
 * xossDeviceListener clears and fires when the matching command or file arrives; a new request
 * replaces an unfinished one. Suspend wrappers turn those callbacks into coroutine results, and
 * onCleared releases the scanner, downloader and listeners.
 */
package im.xingzhe.device.fgdevice.device

import android.content.Context
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import im.xingzhe.App
import im.xingzhe.device.fgdevice.util.DeviceSettingSupportUtil
import im.xingzhe.device.profile.DeviceTrainingProfileSyncDispatcher
import im.xingzhe.device.sgdevcie.tool.XossDeviceConstants.DeviceUIState
import im.xingzhe.device.sgdevcie.tool.XossDeviceRepository
import im.xingzhe.device.sgdevcie.update.FirmwareRepository
import im.xingzhe.device.sgdevcie.utils.BleCompatScannerUtil
import im.xingzhe.device.sgdevcie.utils.DownloadUtil
import im.xingzhe.device.sgdevcie.utils.FitParser
import im.xingzhe.device.sgdevcie.utils.XossDeviceStorageInfoFormatter
import im.xingzhe.device.sgdevcie.xpair.net.XPairRepository
import im.xingzhe.device.sgdevcie.xpair.uimodel.XPairDeviceBoundParam
import im.xingzhe.devicelist.tool.XossModelUtil
import im.xingzhe.devices.utils.DeviceFacade
import im.xingzhe.lib.devices.api.ConnectionListener
import im.xingzhe.lib.devices.ble.XOSSFGFileHelper
import im.xingzhe.lib.devices.core.ble.AbsBleDevice
import im.xingzhe.lib.devices.core.ble.MtuRequestCallback
import im.xingzhe.lib.devices.core.exception.TimeoutException
import im.xingzhe.lib.devices.core.utils.DeviceHelper
import im.xingzhe.lib.devices.sgsettingentity.IDeletable
import im.xingzhe.lib.devices.sgsettingentity.lordevio.LordevioStruct
import im.xingzhe.lib.devices.sgsettingentity.workout.WorkoutStruct
import im.xingzhe.lib.devices.sprint.Command
import im.xingzhe.lib.devices.sprint.Commands
import im.xingzhe.lib.devices.sprint.SprintListener
import im.xingzhe.lib.devices.sprint.XossDeviceController
import im.xingzhe.lib.devices.sprint.entity.PersonalSettings
import im.xingzhe.lib.devices.sprint.entity.SprintHeightVal
import im.xingzhe.lib.devices.sprint.entity.SprintSettings
import im.xingzhe.lib.devices.sprint.entity.SprintWeightVal
import im.xingzhe.lib.devices.sprint.entity.SprintSettingsHelper
import im.xingzhe.lib.devices.sprint.utils.DeviceControllerHelper
import im.xingzhe.lib.devices.utils.BleUtils
import im.xingzhe.lib.devices.utils.ByteUtils
import im.xingzhe.lib.devices.core.utils.DeviceHelper.getWorkDir
import im.xingzhe.manager.AppPreferences
import im.xingzhe.model.database.Device
import im.xingzhe.model.database.DeviceInfo
import im.xingzhe.model.device.GNSSInfoBean
import im.xingzhe.model.firmware.FirmwareDetailEntity
import im.xingzhe.mvvm.base.viewmodel.BaseViewModel
import im.xingzhe.mvvm.base.viewmodel.SingleLiveEvent
import im.xingzhe.util.GNSSExpiredThresholdUtil
import im.xingzhe.util.debug.TransLogger
import im.xingzhe.device.fgdevice.device.deleteDeletableList as deleteDeletableListSuspend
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
 * The screens' handle on one bike computer of the older FG file protocol (Sprint, the G series,
 * Cyzoda, XLab ...): one Setting.json, the workouts and route books as text lists and FIT/RO
 * files. It keeps the device's UI state, transfer progress and storage, and turns the controller's
 * callbacks into the flows and live events the screens collect. One instance per device address
 * (scope "XossFGDeviceScope" + address).
 */
class XossFGDeviceViewModel : BaseViewModel() {

    /**
     * Set by init; connectionListener drops events for any other address, and the logger,
     * preferences and unbind request use it too.
     */
    var address: String = ""
    var deviceName: String = ""
    /**
     * Replaced by init; it selects the work directory and the features DeviceSettingSupportUtil
     * allows.
     */
    var deviceType: Int = 17
    var xossDeviceController: XossDeviceController? = null

    /**
     * Taken around status reads, recording commands, storage reads, the start-up sequence and the
     * settings read in syncTrainingProfileFromCloud, so those exchanges with the device do not
     * overlap.
     */
    val mutex = Mutex()
    /**
     * Milliseconds between consecutive commands, and the poll step while waiting for the device
     * information.
     */
    val delayInPeer: Long = 300L

    /**
     * Built on first use with the address set at that moment; touching it before init gives it the
     * empty address.
     */
    val fitParser by lazy { FitParser().apply { setAddress(address) } }

    val deviceUIStateStateFlow = MutableStateFlow(DeviceUIState.OFFLINE)
    val progressStateFlow = MutableStateFlow(0f)
    val storageInfoFlow = MutableStateFlow<XossDeviceStorageInfoFormatter.StorageInfo?>(null)
    /** (available, total) storage in KB. */
    val memoryUsageFlow = MutableStateFlow(Pair(0L, 0L))
    val gnssExpiredTime = MutableStateFlow(0L)
    val workoutSyncIndexStateFlow = MutableStateFlow(Pair(0, 0))

    /**
     * Shared flows without replay: a value emitted while nothing collects is lost.
     */
    val workoutListFlow = MutableSharedFlow<List<WorkoutStruct>>()
    val lordeVioListFlow = MutableSharedFlow<List<LordevioStruct>>()
    val sendLordeVioSharedFlow = MutableSharedFlow<Pair<Long, Boolean>>()
    val errorLogSharedFlow = MutableSharedFlow<Pair<Boolean, File?>>()

    /** The device's Setting.json and its content. */
    val settingLiveData = MutableLiveData<Pair<File?, SprintSettings?>>()
    val sendCommonSettingLiveData = SingleLiveEvent<Boolean>()
    val firmwareDetailEntityFlow = MutableLiveData<FirmwareDetailEntity?>()
    /** (free, total) of the device's storage in KB. */
    val storageUsageLiveData = MutableLiveData<Pair<Long, Long>>()
    val readDisStateLiveData = SingleLiveEvent<Boolean>()
    val removeDeviceStateFlow = SingleLiveEvent<Boolean>()
    val autoSyncDoneLiveData = SingleLiveEvent<Boolean>()
    val deviceStatusTimeoutEvent = SingleLiveEvent<Boolean>()
    val initFailedEvent = SingleLiveEvent<Boolean>()

    /**
     * Keeps autoInitDevice from running twice and makes isDeviceFreeAndNotInTransmission report
     * busy while it runs.
     */
    var isAutoIniting = false
    /** Set when a sync ran before the home screen was open; the screen inits once it shows. */
    var isNeedAutoInit = false
    /**
     * True once the start-up sequence finished for the current connection; the disconnect branch
     * of connectionListener clears it, so onAutoSync runs the full init again after a reconnect.
     */
    private var initAll = false
    /**
     * Address and name of the device the DFU scan in connect found.
     */
    private var dfuDeviceFound: Pair<String, String>? = null
    private var dfuScanner: BleCompatScannerUtil? = null
    private var gnssDownloader: DownloadUtil? = null

    /**
     * xossDeviceListener nulls each field before firing its callback, so a callback fires at most
     * once; a new request overwrites a pending one.
     */
    private var fileGetCallBack: FileGetCallBack? = null
    private var fileSendCallBack: FileSendCallBack? = null
    private var fileDeleteCallBack: FileDeleteCallBack? = null
    private var connectCallBack: ConnectCallBack? = null

    interface FileGetCallBack {
        val fileName: String
        fun onFileGetSuccess(file: File)
        fun onFileGetFailed()
    }

    interface FileSendCallBack {
        fun getFile(): File
        fun onFileSendSuccess()
        fun onFileSendFailed()
    }

    interface FileDeleteCallBack {
        fun getFileName(): String?
        fun onFileDeleteSuccess()
        fun onFileDeleteFailed()
    }

    interface ConnectCallBack {
        fun onConnectResult(connected: Boolean)
        fun onDeviceAlreadyConnected()
        fun onServiceDiscovered()
    }

    val isConnected: Boolean
        get() = xossDeviceController?.isConnected == true

    val isDisRead: Boolean
        get() = xossDeviceController?.isDisRead == true

    /** The device information is read and names this device's model. */
    val isDisCheckPass: Boolean
        get() = isDisRead && xossDeviceController?.isRegistryInfoRead == true

    val lastTransmissionTime: Long
        get() = xossDeviceController?.lastTransmissionTime ?: 0L

    val battery: Int
        get() = xossDeviceController?.battery ?: 0

    /**
     * NUL characters are stripped; with no controller bound the stored DeviceInfo for this address
     * is used, then an empty string.
     */
    val deviceModel: String
        get() = xossDeviceController?.model?.replace("\u0000", "")
            ?: DeviceInfo.getDeviceInfoToAddress(address)?.model ?: ""

    val firmwareVersion: String
        get() = xossDeviceController?.firmwareVersion?.replace("\u0000", "") ?: ""

    val deviceSoftwareVersion: String
        get() = xossDeviceController?.softwareVersion?.replace("\u0000", "") ?: ""

    val isG2Device: Boolean
        get() = XossModelUtil.getInstance().isG2Device(deviceType, deviceModel)

    /**
     * Free means the controller is not in state 18, no start-up sequence runs, and the UI state is
     * none of the busy, init, sync or DFU states listed; any other UI state counts as free.
     */
    fun isDeviceFreeAndNotInTransmission(): Boolean {
        val state = deviceUIStateStateFlow.value
        return xossDeviceController?.deviceState != 18 && !isAutoIniting &&
                state != DeviceUIState.BUSY && state != DeviceUIState.INITIALZING &&
                state != DeviceUIState.SYNCING && state != DeviceUIState.SYNCING_WORKOUT &&
                state != DeviceUIState.SYNCING_GNSS && state != DeviceUIState.SYNCING_PROFILE &&
                state != DeviceUIState.DFU
    }

    val xossDeviceListener = object : SprintListener {
        override fun onCmdStatus(command: Command, cmdState: Int, rawData: ByteArray?) {
            // Only a failed GET_FILE is handled here, since its success arrives through
            // onFileReceived. Status 0 means success for sends and deletes.
            when (command.cmd.toInt()) {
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

        override fun onFileReceived(filePath: String) {
            val file = File(filePath)
            // The received file must match the pending name, ignoring case; a file with another
            // name leaves the callback waiting.
            fileGetCallBack?.takeIf { it.fileName.equals(file.name, ignoreCase = true) }?.let {
                fileGetCallBack = null
                it.onFileGetSuccess(file)
            }
        }

        override fun onProgressUpdate(command: Command, progress: Float) {
            applyProgress(progress)
        }
    }

    val connectionListener = ConnectionListener { device, _, state ->
        if (device?.address != address) return@ConnectionListener
        when (state) {
            // State 2 reports the connect result as true, 8 reports discovered services and is the
            // point where the UI shows CONNECTED, and 4 ends the connection.
            2 -> connectCallBack?.onConnectResult(true)
            8 -> {
                connectCallBack?.onServiceDiscovered()
                applyUIState(DeviceUIState.CONNECTED)
            }
            4 -> {
                // On loss the pending connect callback gets false and is dropped, and the init
                // flag and progress reset so the next connection runs the full init.
                connectCallBack?.onConnectResult(false)
                connectCallBack = null
                setInitAll(false)
                applyProgress(0f)
                applyUIState(DeviceUIState.OFFLINE_CONNECTION_LOST)
            }
            1 -> applyUIState(DeviceUIState.CONNECTING)
        }
    }

    fun init(address: String, name: String, deviceType: Int) {
        this.address = address
        this.deviceName = name
        this.deviceType = deviceType
        // Removing before adding means repeated init calls leave one registration of each
        // listener, and the old controller stops reporting to this model.
        xossDeviceController?.unregisterXossDeviceListener(xossDeviceListener)
        DeviceHelper.unregisterConnectionStateListener(connectionListener)
        DeviceHelper.registerConnectionStateListener(connectionListener)
        val controller = DeviceControllerHelper.getXossDeviceController(address, name, deviceType)
        controller?.registerXossDeviceListener(xossDeviceListener)
        xossDeviceController = controller
        DeviceFacade.getDeviceLoggerContainer(address)?.setLogger(TransLogger.forDevice(address, name, deviceType))
        DeviceTrainingProfileSyncDispatcher.register(this)
        // A controller already connected shows SYNCING when its state is 18 and CONNECTED
        // otherwise; a disconnected one leaves the UI state as it was.
        if (isConnected) {
            applyUIState(if (controller?.deviceState == 18) DeviceUIState.SYNCING else DeviceUIState.CONNECTED)
        }
    }

    fun d(msg: String) {
        Log.d("XossFGDeviceViewModel", msg)
        TransLogger.forDevice(address, deviceName, deviceType).log("XossFGDeviceViewModel", msg)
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

    fun isServicesDiscovered(): Boolean =
        (xossDeviceController as? AbsBleDevice)?.isServicesDiscovered == true

    fun isXossWorksDevice(): Boolean = deviceType == 30 || deviceType == 34

    fun getDfuDeviceFound(): Pair<String, String>? = dfuDeviceFound

    /** Shows the storage last read again (after a sync the files on the device changed). */
    fun doMocStorageInfo() {
        if (isConnected && isDeviceFreeAndNotInTransmission()) getDeviceMemoryUsage()
    }

    // ---------------------------------------------------------------- connection

    fun refreshDeviceStateAndConnect(callBack: ConnectCallBack) {
        // Reuses the bound controller, or looks one up and registers the listener on it; when none
        // is found the callback gets false at once.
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
        // Connected with services discovered counts as already up. An offline or connecting UI
        // state is lifted to CONNECTED, a busy or sync state is left alone, and connect is not
        // called.
        if (controller.isConnected && isServicesDiscovered()) {
            if (deviceUIStateStateFlow.value.let { it == DeviceUIState.OFFLINE || it == DeviceUIState.OFFLINE_CONNECTION_LOST || it == DeviceUIState.CONNECTING }) {
                applyUIState(DeviceUIState.CONNECTED)
            }
            callBack.onDeviceAlreadyConnected()
            return
        }
        connect(callBack)
    }

    fun connect(callBack: ConnectCallBack) {
        // With no controller the callback gets false and nothing else changes.
        val controller = xossDeviceController ?: return callBack.onConnectResult(false)
        // Stored so connectionListener can report to it; the timeout compares it by identity to
        // tell whether a later connect replaced it or a disconnect cleared it.
        connectCallBack = callBack
        applyUIState(DeviceUIState.CONNECTING)
        // A connect already in progress is not restarted; only the callback and the timeout are
        // set up.
        if (!controller.isConnecting) {
            controller.setDisConnectFromUser(false)
            controller.connect()
        }
        viewModelScope.launch {
            // Not found within 15 s: look for the device in its DFU (bootloader) mode.
            delay(15_000L)
            // The timeout acts only if the link is still down and this callback is still the
            // pending one. It cancels any earlier scan and scans for 10 s for the address
            // BleUtils.incrementAddress derives from this one; a hit is recorded and switches the
            // UI to DFU.
            if (!controller.isConnected && connectCallBack === callBack) {
                connectCallBack = null
                applyUIState(DeviceUIState.CONNECT_FAIL)
                callBack.onConnectResult(false)
                dfuScanner?.cancel()
                dfuScanner = BleCompatScannerUtil(BleUtils.incrementAddress(address), 10 * 1000L, { device ->
                    dfuDeviceFound = device.address to (device.name ?: deviceName)
                    applyUIState(DeviceUIState.DFU)
                }).also { it.scan() }
            }
        }
    }

    /**
     * Resumes when MtuResumeCallback gets the controller's answer; without a controller it resumes
     * at once.
     */
    suspend fun requestMtuSuspend(mtu: Int) = suspendCoroutine<Unit> { c ->
        xossDeviceController?.requestMtu(mtu, MtuResumeCallback(c)) ?: c.resume(Unit)
    }

    // ---------------------------------------------------------------- commands

    private suspend fun executeCommand(cmd: Int, content: ByteArray? = null): Pair<Int, ByteArray?> =
        withContext(Dispatchers.IO) {
            // Runs on IO until the controller answers; a missing controller throws
            // IllegalStateException to the caller.
            val controller = xossDeviceController ?: throw IllegalStateException("Device not connected")
            val response = controller.execute(Commands.create(cmd, content))
            Pair(response.status, response.content)
        }

    /**
     * Asks the device what it is doing: 4 idle gives CONNECTED, anything else (recording,
     * pausing, posting) BUSY. onFinished gets 0 for idle, the status otherwise, -1 on no answer.
     */
    fun getDeviceStatus(onFinished: (Int) -> Unit) = getDeviceStatus(onFinished, false)

    /**
     * A timeout gives -1, which leaves the UI state unchanged, and silent suppresses the timeout
     * event. IDLE only moves BUSY back to CONNECTED, so an idle answer does not overwrite a sync
     * state; any other status forces BUSY. For example, IDLE gives onFinished(0) and a timeout
     * gives onFinished(-1).
     */
    fun getDeviceStatus(onFinished: ((Int) -> Unit)? = null, silent: Boolean = false) {
        execute({
            val status = try {
                mutex.withLock { executeCommand(Commands.GET_CURRENT_STATUS.toInt()).first }
            } catch (e: TimeoutException) {
                if (!silent) deviceStatusTimeoutEvent.postValue(true)
                -1
            }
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

    /** Stops (2) or otherwise drives the recording on the device, then reads its status again. */
    fun requestDeviceRecordState(state: Byte, doneCallBack: () -> Unit) {
        execute({
            try {
                // A timeout is printed and ignored. getDeviceStatus starts its own job, so
                // doneCallBack can run before that status arrives.
                mutex.withLock { executeCommand(Commands.FORCE_STOP.toInt(), byteArrayOf(state)) }
            } catch (e: TimeoutException) {
                e.printStackTrace()
            }
            delay(delayInPeer)
            getDeviceStatus()
            doneCallBack()
        }, showLoading = false)
    }

    /** Resets the device's settings: its Setting.json is deleted, and the device counts as new. */
    fun resetDevice() {
        deleteFile(ResetDeviceFileDeleteCallback(this))
    }

    suspend fun setTimeSuspend() {
        val value = ByteArray(4)
        // Seconds since the epoch as a 4-byte little-endian int.
        ByteUtils.intToBytesLE((System.currentTimeMillis() / 1000L).toInt(), value, 0)
        withContext(Dispatchers.IO) { xossDeviceController?.sendCmd(Commands.create(Commands.UPDATE_UTC_TIME.toInt(), value)) }
    }

    /** The device's free and total storage in KB, answered as "free/total". */
    suspend fun getDeviceMemoryUsageSuspend(): Pair<Long, Long> {
        // When the first reply is not the capacity answer, the controller's response field is read
        // instead.
        var (status, content) = executeCommand(Commands.REQUEST_MEMORY_CAPACITY.toInt())
        if (status != Commands.DEVICE_MEMORY_CAPACITY.toInt()) {
            content = withContext(Dispatchers.IO) { xossDeviceController!!.response }.content
        }
        // NULs and spaces are trimmed and the text split on '/': "1024/8192" gives (1024, 8192),
        // free then total. A reply without '/' or with non-numeric parts throws.
        val values = String(content ?: ByteArray(0)).trim('\u0000', ' ').split("/")
        val result = Pair(values[0].toLong(), values[1].toLong())
        storageUsageLiveData.postValue(result)
        memoryUsageFlow.value = result
        storageInfoFlow.value = XossDeviceStorageInfoFormatter.calculateStorageInfo(result.first, result.second, deviceType)
        return result
    }

    fun getDeviceMemoryUsage() {
        execute({ mutex.withLock { getDeviceMemoryUsageSuspend() } }, showLoading = false)
    }

    fun getDeviceMemoryUsageOnce() {
        execute({
            // Skips the read while a transfer or init runs; getDeviceMemoryUsage reads regardless.
            if (isDeviceFreeAndNotInTransmission()) mutex.withLock { getDeviceMemoryUsageSuspend() }
        }, showLoading = false)
    }

    suspend fun getGNSSExpiredTimeFromDeviceSuspend(): Long {
        val (_, content) = executeCommand(Commands.REQUEST_GNSS_EXPIRED_TIME.toInt())
        // Four little-endian bytes masked to an unsigned 32-bit value, so values above
        // Int.MAX_VALUE stay positive; a shorter or missing reply gives 0.
        val time = if (content != null && content.size >= 4) {
            ByteUtils.bytesToIntLE(content, 0).toLong() and 0xFFFFFFFFL
        } else 0L
        gnssExpiredTime.value = time
        return time
    }

    fun refreshGNSSExpiredTimeFromDevice(doneCallBack: () -> Unit) {
        execute({
            withContext(Dispatchers.IO) { expiredTimeFromDevice() }
            doneCallBack()
        }, showLoading = false)
    }

    suspend fun getGNSSInFoFromServerSuspend(): GNSSInfoBean = XossDeviceRepository.getInstance().getGNSSInfoUbox()

    /**
     * Brings the satellite data up to date when it expires within the threshold (13 days by
     * hand, one day otherwise) and the server has a newer file.
     */
    fun syncSatelliteGNSSDate(
        context: Context,
        syncMode: GNSSExpiredThresholdUtil.SyncMode,
        doneCallBack: (Boolean) -> Unit
    ) {
        execute({
            val expired = expiredTimeFromDevice()
            val threshold = if (syncMode == GNSSExpiredThresholdUtil.SyncMode.MANUAL) {
                XossFGDeviceViewModelKt.GNSSExpired.toLong()
            } else {
                GNSSExpiredThresholdUtil.getExpiredThreshold(GNSSExpiredThresholdUtil.EphemerisType.UBOX)
            }
            val serverInfo = gnssInfoFromServer()
            // Skips the download when the device's data has at least the threshold left and the
            // server's file expires no later than the device's; both sides are in seconds. With a
            // threshold of 86400, a device expiry 100000 s ahead and an older server file,
            // doneCallBack(true) runs and nothing is sent.
            if (expired - System.currentTimeMillis() / 1000L >= threshold && serverInfo.expire <= expired) {
                doneCallBack(true)
                return@execute
            }
            applyUIState(DeviceUIState.SYNCING_GNSS)
            // The download lands in the work directory under the GNSS file name, where the
            // download listener takes it over.
            val target = File(getWorkDir(deviceType), XOSSFGFileHelper.FILE.GNSS.fileName)
            // DownloadUtil is created and started on the main thread, and kept in the field so
            // cancelGNSSSync can stop it.
            withContext(Dispatchers.Main) {
                gnssDownloader = DownloadUtil(context.applicationContext,
                    SatelliteGnssDownloadListener(serverInfo, target, this@XossFGDeviceViewModel, doneCallBack)).also { it.start(true) }
            }
        }, error = {
            it.printStackTrace()
            notifySatelliteGnssSyncFailed(doneCallBack)
        }, showLoading = false)
    }

    /**
     * Stopping the download alone does not touch the device; only while the UI shows SYNCING_GNSS
     * is the controller's transfer aborted and the state returned to CONNECTED.
     */
    fun cancelGNSSSync() {
        gnssDownloader?.clear()
        gnssDownloader = null
        if (deviceUIStateStateFlow.value == DeviceUIState.SYNCING_GNSS) {
            xossDeviceController?.abort()
            applyUIState(DeviceUIState.CONNECTED)
        }
    }

    suspend fun getDeviceFirmwareDetailEntitySuspend(): FirmwareDetailEntity? {
        // Without a controller no request is made; serial, manufacturer and hardware version are
        // stripped of NULs like the other version fields.
        val controller = xossDeviceController ?: return null
        val entity = FirmwareRepository.getInstance().requestFirmwareNormal(
            model = deviceModel,
            sn = controller.serial?.replace("\u0000", "") ?: "",
            manufacturer = controller.manufacturer?.replace("\u0000", "") ?: "",
            current_firmware_version = firmwareVersion,
            hardware_version = controller.hardwareVersion?.replace("\u0000", "") ?: ""
        )
        firmwareDetailEntityFlow.postValue(entity)
        return entity
    }

    // ---------------------------------------------------------------- init and sync

    /**
     * Brings a connected device up: MTU, device information, idle check, time, registration,
     * storage, satellite expiry, firmware, then (with auto sync on) the workouts.
     */
    fun autoInitDevice(isReconnect: Boolean = false) {
        // A second call while one runs returns at once; the flag is cleared in finally, so every
        // exit path releases it.
        if (isAutoIniting) return
        isAutoIniting = true
        execute({
            try {
                mutex.withLock {
                    applyUIState(DeviceUIState.INITIALZING)
                    applyProgress(0f)
                    // Requests a 512-byte MTU, then polls isDisRead every 300 ms for about 5 s at
                    // most. The init goes on even if the information never came; only the posted
                    // flag tells the screens.
                    requestMtuSuspend(512)
                    var waited = 0L
                    while (!isDisRead && waited < 5000L) {
                        delay(delayInPeer)
                        waited += delayInPeer
                    }
                    readDisStateLiveData.postValue(isDisRead)
                    // A timed-out status check ends the init as CONNECTED with the timeout event,
                    // and a non-idle device ends it as BUSY. Neither sets initAll, so no auto sync
                    // follows.
                    val status = try {
                        executeCommand(Commands.GET_CURRENT_STATUS.toInt()).first
                    } catch (e: TimeoutException) {
                        deviceStatusTimeoutEvent.postValue(true)
                        applyUIState(DeviceUIState.CONNECTED)
                        return@withLock
                    }
                    if (status != Commands.IDLE.toInt()) {
                        applyUIState(DeviceUIState.BUSY)
                        return@withLock
                    }
                    setTimeSuspend()
                    delay(delayInPeer)
                    // Registration and the firmware check run in their own coroutines outside the
                    // mutex, so the sequence does not wait for them.
                    viewModelScope.launch { activateDeviceAsync() }
                    readDeviceMemoryUsage()
                    delay(delayInPeer)
                    // The satellite expiry is read only on models that support GNSS sync.
                    if (DeviceSettingSupportUtil.isSupport(deviceType, deviceModel, DeviceSettingSupportUtil.TYPE_GNSS_SYNC)) {
                        expiredTimeFromDevice()
                    }
                    viewModelScope.launch { readFirmwareUpdateMsg() }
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
            // With auto sync on for this address the workout list is fetched and its outcome
            // posted; otherwise a finished init alone counts as a done sync.
            if (isInitAll() && AppPreferences.getInstance().isThisDeviceAutoSync(address, false)) {
                getWorkoutList(true) { autoSyncDoneLiveData.postValue(it) }
            } else if (isInitAll()) {
                autoSyncDoneLiveData.postValue(true)
            }
        }, showLoading = false)
    }

    /** Used by the auto sync task: the full init runs once per connection, later only the workouts. */
    fun onAutoSync() {
        if (isInitAll()) getWorkoutList(true) { autoSyncDoneLiveData.postValue(it) } else autoInitDevice()
    }

    /** The workout list: the device's workouts.json on newer models, else its filelist.txt. */
    fun getWorkoutList(autoSync: Boolean = false, doneCallBack: (Boolean) -> Unit = {}) {
        // Models with second-generation settings read WORKOUT_2, the others WORKOUT.
        val file = if (DeviceSettingSupportUtil.isSupport(deviceType, deviceModel, DeviceSettingSupportUtil.TYPE_GEN_2_SETTING)) {
            XOSSFGFileHelper.FILE.WORKOUT_2
        } else XOSSFGFileHelper.FILE.WORKOUT
        getFile(SuspendlessFileGet(file.fileName, {
            proceedGetWorkoutListOnFileGetSuccess(it, autoSync)
            // The sync index goes back to (0, 0) after the list is processed.
            workoutSyncIndexStateFlow.value = Pair(0, 0)
            doneCallBack(true)
        }, { doneCallBack(false) }))
    }

    /**
     * A workout's FIT file sits in the work directory under the workout's name, so a file of that
     * name counts as synced.
     */
    private fun fitFileOf(workout: WorkoutStruct) = File(getWorkDir(deviceType), workout.name)

    fun isFitSynced(workout: WorkoutStruct): Boolean = fitFileOf(workout).exists()

    fun getFitFileIfExists(workout: WorkoutStruct): File? = fitFileOf(workout).takeIf { it.exists() }

    /**
     * Suspends until the file get reports back, with the UI showing SYNCING_WORKOUT meanwhile.
     */
    suspend fun syncFit(workout: WorkoutStruct): File = suspendCoroutine { c ->
        getFile(SuspendFileGetCallBack(workout.name, c), DeviceUIState.SYNCING_WORKOUT)
    }

    suspend fun downloadFitFromDevice(workout: WorkoutStruct): File = syncFit(workout)

    // ---------------------------------------------------------------- files

    fun getFile(callBack: FileGetCallBack, state: DeviceUIState = DeviceUIState.SYNCING) {
        // With no connected controller the callback fails at once and the UI state stays;
        // otherwise the state is set and the callback parked for xossDeviceListener before the
        // request goes out.
        val controller = xossDeviceController
        if (controller == null || !controller.isConnected) {
            callBack.onFileGetFailed()
            return
        }
        applyUIState(state)
        fileGetCallBack = callBack
        controller.getFile(callBack.fileName)
    }

    fun sendFile(callBack: FileSendCallBack, state: DeviceUIState = DeviceUIState.SYNCING) {
        val controller = xossDeviceController
        if (controller == null || !controller.isConnected) {
            callBack.onFileSendFailed()
            return
        }
        applyUIState(state)
        // The wrapper delegates getFile to the caller's callback but returns the UI to CONNECTED
        // before reporting either outcome.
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

    suspend fun sendFileSuspend(file: File): Boolean = suspendCoroutine { c ->
        sendFile(FileSendContinuationCallback(file, c))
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

    fun deleteFile(callBack: FileDeleteCallBack) {
        val name = callBack.getFileName()
        val controller = xossDeviceController
        // A null or empty name, or no connected controller, fails at once; unlike gets and sends,
        // deletes leave the UI state unchanged.
        if (name.isNullOrEmpty() || controller == null || !controller.isConnected) {
            callBack.onFileDeleteFailed()
            return
        }
        fileDeleteCallBack = callBack
        controller.delete(name)
    }

    suspend fun deleteFileSuspend(deletable: IDeletable): Boolean = suspendCoroutine { c ->
        deleteFile(DeleteFileCallBack(deletable, c))
    }

    /** A file get whose outcome runs in a coroutine of this model. */
    private inner class SuspendlessFileGet(
        override val fileName: String,
        private val onSuccess: suspend (File) -> Unit,
        private val onFailed: suspend () -> Unit
    ) : FileGetCallBack {
        /**
         * Both outcomes return the UI to CONNECTED first, then run the suspend handler in a new
         * job of this model.
         */
        override fun onFileGetSuccess(file: File) {
            applyUIState(DeviceUIState.CONNECTED)
            execute({ onSuccess(file) }, showLoading = false)
        }

        override fun onFileGetFailed() {
            applyUIState(DeviceUIState.CONNECTED)
            execute({ onFailed() }, showLoading = false)
        }
    }

    /** Reads Setting.json from the device into settingLiveData. */
    fun getCommonSetting() {
        getFile(SuspendlessFileGet(XOSSFGFileHelper.FILE.SETTING.fileName, {
            // A failed read posts (null, null), so observers hear of failures as well as
            // successes.
            settingLiveData.postValue(Pair(it, SprintSettingsHelper.createSettingsFromFile(it.absolutePath)))
        }, { settingLiveData.postValue(Pair(null, null)) }))
    }

    /** Writes the settings (their JSON) to Setting.json and sends it to the device. */
    fun sendCommonSettingFile(json: String) {
        execute({
            val file = File(getWorkDir(deviceType), XOSSFGFileHelper.FILE.SETTING.fileName)
            // The local copy is overwritten with the JSON before sending; the posted value is the
            // send result.
            file.writeText(json)
            sendCommonSettingLiveData.postValue(sendFileSuspend(file))
        }, showLoading = false)
    }

    fun getLordeVioList(doneCallBack: (Boolean) -> Unit = {}) {
        getFile(SuspendlessFileGet(XOSSFGFileHelper.FILE.ROUTE_BOOKS.fileName, {
            emitRouteBooks(it)
            doneCallBack(true)
        }, { doneCallBack(false) }))
    }

    fun sendLordevioFile(rid: Long, file: File) = sendFile(SendLordevioFileCallback(file, this, rid))

    fun getDeviceLog() {
        getFile(SuspendlessFileGet(XOSSFGFileHelper.FILE.LOG.fileName, { emitFileGetSuccess(it) }, { emitFileGetFailed() }))
    }

    /** Puts the signed-in account's stature, weight and birthday into the device's personal settings. */
    suspend fun syncTrainingProfileFromCloud(): Boolean {
        // Returns false with no signed-in account, no link or a busy device. The mutex covers only
        // the settings read; the send afterwards runs outside it.
        val account = App.getContext().signinUser ?: return false
        if (!isConnected || !isDeviceFreeAndNotInTransmission()) return false
        val file = mutex.withLock {
            suspendCoroutine<File> { c -> getFile(SuspendFileGetCallBack(XOSSFGFileHelper.FILE.SETTING.fileName, c)) }
        }
        val settings = SprintSettingsHelper.createSettingsFromFile(file.absolutePath) ?: return false
        // Only positive height and weight replace the device's values; the settings are written
        // back whole, so every other field keeps what the device had.
        settings.personalSettings?.let { personal ->
            if (account.height > 0) personal.stature = SprintHeightVal(account.height.toString(), PersonalSettings.UNIT_METRIC)
            if (account.weight > 0) personal.weight = SprintWeightVal(account.weight.toString(), PersonalSettings.UNIT_METRIC)
        }
        file.writeText(SprintSettingsHelper.toString(settings))
        // settingLiveData changes only when the device accepted the file.
        return sendFileSuspend(file).also { if (it) settingLiveData.postValue(Pair(file, settings)) }
    }

    // ---------------------------------------------------------------- removal

    fun boundParam(): XPairDeviceBoundParam {
        // Each string is stripped of NULs and falls back to empty, so the unbind parameters are
        // built even without a controller.
        val c = xossDeviceController
        fun clean(s: String?) = s?.replace("\u0000", "") ?: ""
        return XPairDeviceBoundParam(clean(c?.serial), clean(c?.model), clean(c?.manufacturer),
            address, deviceName, clean(c?.hardwareVersion))
    }

    /** Forgets the device: disconnects it for good, deletes it here and unbinds it from the account. */
    fun removeDevice() {
        // The controller is marked as disconnected by the user, then disconnected and closed. The
        // local record and the first-connect flag follow, and the server unbind runs on IO. Any
        // exception posts false, even when some earlier step already ran.
        execute({
            try {
                xossDeviceController?.apply {
                    setDisConnectFromUser(true)
                    disconnect()
                    close()
                }
                Device.getByAddress(address)?.delete()
                AppPreferences.getInstance().setThisDeviceFirstConnect(address, true)
                withContext(Dispatchers.IO) { XPairRepository.getInstance().unBoundDevice(boundParam()) }
                removeDeviceStateFlow.postValue(true)
            } catch (e: Exception) {
                e.printStackTrace()
                removeDeviceStateFlow.postValue(false)
            }
        }, showLoading = false)
    }

    /**
     * Stops the DFU scan and the GNSS download and removes both listeners, so no callback reaches
     * this model afterwards.
     */
    override fun onCleared() {
        super.onCleared()
        dfuScanner?.cancel()
        gnssDownloader?.clear()
        xossDeviceController?.unregisterXossDeviceListener(xossDeviceListener)
        DeviceHelper.unregisterConnectionStateListener(connectionListener)
    }
}
