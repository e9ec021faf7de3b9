/*
 * Builds the home screen state for one device, found by the address in the saved-state arguments,
 * and passes user actions on to that device. Six device state flows are merged into telemetry,
 * which combine joins with sync progress, ephemeris expiry and firmware status to make one UI
 * state. Device-backed flows are shared only while the screen collects them. Firmware status is
 * the only input the view model writes itself, through refreshFirmwareInfo and the refresh
 * observer started in init. One-off events go through a buffered channel, and if no device is
 * found init asks the screen to close.
 */
package im.xingzhe.xlink.home.selrirel

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import co.lorvodex.xlink.core.model.data.SyncProgress
import co.lorvodex.xlink.core.model.data.identity.DeviceType
import co.lorvodex.xlink.core.model.interfaces.XBluetoothDeviceConnectionState
import co.lorvodex.xlink.core.model.interfaces.XBluetoothDeviceInitialState
import co.lorvodex.xlink.core.model.interfaces.XBluetoothDeviceMotionState
import co.lorvodex.xlink.core.model.interfaces.XBluetoothDeviceOccupationState
import co.lorvodex.xlink.core.model.interfaces.XBluetoothDeviceSyncState
import co.lorvodex.xlink.core.model.interfaces.XLinkDeviceRecord
import co.lorvodex.xlink.core.model.interfaces.device.IXLinkSelriRelDevice
import co.lorvodex.xlink.core.model.interfaces.device.asSelriRel
import co.lorvodex.xlink.tools.XLink
import im.xingzhe.device.sgdevcie.update.FirmwareRepository
import im.xingzhe.devices.connection.DeviceConnectionCoordinator
import im.xingzhe.lib.base.BaseApplication
import im.xingzhe.xlink.device.operation.syncEphemerisWhileExpiredTask
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class XLinkSelriRelViewModel(
    savedStateHandle: SavedStateHandle,
) : ViewModel() {

    private companion object {
        /**
         * Upstream collection keeps running this long after the last collector leaves, so a short
         * gap such as a configuration change does not restart the device flows.
         */
        const val STOP_TIMEOUT_MS = 5_000L
        const val RECONNECT_FIRMWARE_REFRESH_DELAY_MS = 800L
    }

    private val appContext = BaseApplication.get()
    /**
     * Null when the cache has no entry for the address or the cached device does not convert;
     * every member below checks for this null.
     */
    private val device: IXLinkSelriRelDevice? =
        XLink.deviceManager.getDeviceCache(savedStateHandle["EXTRA_DEVICE_ADDRESS"] ?: "")?.asSelriRel()
    internal val firmwareRepository = FirmwareRepository.getInstance()

    /**
     * Until the merged flow emits, the screen sees an unconnected, uninitialized, idle device.
     */
    private val telemetry: StateFlow<SelriRelTelemetry?> = if (device == null) {
        MutableStateFlow(null)
    } else {
        telemetryFlow(
            arrayOf(
                device.deviceConnectionStateFlow,
                device.deviceBondStateFlow,
                device.deviceInitialStateFlow,
                device.deviceSyncStateFlow,
                device.deviceMotionStateFlow,
                device.deviceOccupationStateFlow,
            )
        ).stateIn(
            viewModelScope,
            SharingStarted.WhileSubscribed(STOP_TIMEOUT_MS),
            SelriRelTelemetry(
                connection = XBluetoothDeviceConnectionState.DEVICE_STATE_UNCONNECTED,
                initial = XBluetoothDeviceInitialState.DEVICE_UNINITIALIZED,
                sync = XBluetoothDeviceSyncState.SYNC_NONE,
                motion = XBluetoothDeviceMotionState.MOTION_NONE,
                occupation = XBluetoothDeviceOccupationState.DEVICE_STATE_IDLE,
            ),
        )
    }

    /**
     * Until the device's progress flow emits, progress reads as zero counts; without a device it
     * stays null.
     */
    private val syncProgress: StateFlow<SyncProgress?> =
        device?.syncProgressFlow?.stateIn(
            viewModelScope,
            SharingStarted.WhileSubscribed(STOP_TIMEOUT_MS),
            SyncProgress(0, 0, 0),
        ) ?: MutableStateFlow(null)

    /**
     * Null until the device's storage flow emits, and always null without a device.
     */
    val storageUsage: StateFlow<Pair<Long, Long>?> =
        device?.syncedDeviceStorageUsageFlow?.stateIn(
            viewModelScope,
            SharingStarted.WhileSubscribed(STOP_TIMEOUT_MS),
            null,
        ) ?: MutableStateFlow(null)

    /**
     * Mutable because refreshFirmwareInfo and the refresh observer write it directly; it starts
     * from the status built without an update flag.
     */
    internal val firmwareStatus: MutableStateFlow<SelriRelFirmwareStatus> =
        MutableStateFlow(buildFirmwareStatus(device, false))

    /**
     * Kept so that a new refresh cancels the one still running, and an older response cannot
     * overwrite a newer status.
     */
    internal var firmwareRefreshJob: Job? = null

    /**
     * Buffered so that events sent from init are kept until the screen starts collecting;
     * receiveAsFlow hands each event to only one collector.
     */
    internal val _effects = Channel<SelriRelHomeEvent>(Channel.BUFFERED)
    val effects: Flow<SelriRelHomeEvent> = _effects.receiveAsFlow()

    val ephemerisExpiredTimeSeconds: StateFlow<Long?> =
        device?.syncedEphemerisExpiredTimeInSecondFlow?.stateIn(
            viewModelScope,
            SharingStarted.WhileSubscribed(STOP_TIMEOUT_MS),
            null,
        ) ?: MutableStateFlow(null)

    /**
     * All four inputs are StateFlows, so combine emits as soon as it is collected. The initial
     * value is mapped from their current values, which is why this property must stay declared
     * after them.
     */
    val uiState: StateFlow<XLinkSelriRelHomeUiState> =
        if (device == null) {
            MutableStateFlow(createDefaultUiState())
        } else {
            combine(
                telemetry,
                syncProgress,
                ephemerisExpiredTimeSeconds,
                firmwareStatus,
            ) { telemetryState, progress, ephemeris, fwStatus ->
                mapUiState(device, telemetryState, progress, ephemeris, fwStatus)
            }.stateIn(
                scope = viewModelScope,
                started = SharingStarted.WhileSubscribed(STOP_TIMEOUT_MS),
                initialValue = initialHomeUiState(device),
            )
        }

    /**
     * The toast is sent before CloseScreen, and the channel keeps that order, so the message is
     * queued before the screen is asked to close.
     */
    init {
        if (device == null) {
            viewModelScope.launch {
                _effects.send(SelriRelHomeEvent.ShowToast("无法获取设备信息"))
                _effects.send(SelriRelHomeEvent.CloseScreen)
            }
        } else {
            observeFirmwareRefreshTriggers(device)
        }
    }

    /**
     * Reads the current values of the flows declared above; it is called while uiState is being
     * initialized, so those properties must already exist.
     */
    private fun initialHomeUiState(device: IXLinkSelriRelDevice): XLinkSelriRelHomeUiState =
        mapUiState(device, telemetry.value, syncProgress.value, ephemerisExpiredTimeSeconds.value, firmwareStatus.value)

    /**
     * Runs in viewModelScope, so observation stops when the view model is cleared.
     */
    private fun observeFirmwareRefreshTriggers(targetDevice: IXLinkSelriRelDevice) {
        viewModelScope.launch {
            FirmwareRefreshObserver(targetDevice, this@XLinkSelriRelViewModel)()
        }
    }

    /**
     * The refresh runs on Default in the device's own scope and is skipped while the device is
     * busy. onComplete is still called on Main in every case, including when there is no device or
     * scope, where viewModelScope calls it directly.
     */
    fun refreshDeviceStatus(onComplete: () -> Unit) {
        device?.deviceStateCoroutineScope?.launch(Dispatchers.Default) {
            if (device.isBusy.not()) {
                device.asSelriRel()?.refreshDeviceStatus()
            }

            withContext(Dispatchers.Main) {
                onComplete()
            }
        } ?: viewModelScope.launch(Dispatchers.Main) {
            onComplete()
        }
    }

    fun refreshFirmwareInfo() {
        val safeDevice = device ?: return
        // Devices without firmware upgrade support get the static status and no network request.
        if (!supportsFirmwareUpgrade(safeDevice)) {
            firmwareStatus.value = buildFirmwareStatus(safeDevice, false)
            return
        }

        // Before the request starts, the local version is shown with no update, so an update flag
        // from an earlier check is not left on screen.
        firmwareRefreshJob?.cancel()
        val requestInfo = buildFirmwareRequestInfo(safeDevice)
        firmwareStatus.value = SelriRelFirmwareStatus(
            currentFirmwareVersion = requestInfo.currentFirmwareVersion,
            hasUpdate = false,
        )

        firmwareRefreshJob = viewModelScope.launch {
            runCatching {
                // The non-null assertion turns a null response into a failure, so it ends in
                // onFailure instead of onSuccess.
                withContext(Dispatchers.IO) { FirmwareDetailRequest(this@XLinkSelriRelViewModel, requestInfo)()!! }
            }.onSuccess { detail ->
                firmwareStatus.value = SelriRelFirmwareStatus(
                    currentFirmwareVersion = requestInfo.currentFirmwareVersion.ifBlank {
                        // The server's version is used only when the local version is blank. For
                        // example, a blank local version and a detail version of 1.2 show the
                        // result of sanitize on 1.2.
                        sanitize(detail.current_firmware_version)
                    },
                    hasUpdate = detail.need_update,
                )
            }.onFailure {
                // On failure the local version is kept and no update is shown.
                firmwareStatus.value = SelriRelFirmwareStatus(
                    currentFirmwareVersion = requestInfo.currentFirmwareVersion,
                    hasUpdate = false,
                )
            }
        }
    }

    /**
     * Without a device, type id 0 is passed to fromId.
     */
    val deviceType: DeviceType get() = DeviceType.fromId(device?.deviceType ?: 0)

    val deviceAddress: String get() = device?.address.orEmpty()

    val currentDeviceTypeId: Int? get() = device?.deviceType

    val currentDisModelValue: String get() = device?.disModel?.value.orEmpty()

    /**
     * Runs only when the device is not busy and converts to this device kind; otherwise nothing
     * happens and the caller is not told.
     */
    fun syncEphemerisDataManually() {
        device?.deviceStateCoroutineScope?.launch(Dispatchers.Default) {
            if (device.isBusy.not()) {
                syncEphemerisWhileExpiredTask(device.asSelriRel() ?: return@launch, true)
            }
        }
    }

    /**
     * Unlike the other actions, this does not check whether the device is busy.
     */
    fun cancelSync() {
        device?.deviceStateCoroutineScope?.launch(Dispatchers.Default) {
            device.terminateFileTransmission()
        }
    }

    /**
     * onResult gets null when nothing was tried: the device is busy, or there is no device or
     * scope. Otherwise it gets the result of forceStopDeviceMotion, which is also null if the
     * conversion fails. The callback always runs on Main.
     */
    fun stopMotion(onResult: (Boolean?) -> Unit) {
        device?.deviceStateCoroutineScope?.launch(Dispatchers.Default) {
            if (device.isBusy) {
                withContext(Dispatchers.Main) {
                    onResult(null)
                }
                return@launch
            }

            val isOk = device.asSelriRel()?.forceStopDeviceMotion()
            withContext(Dispatchers.Main) {
                onResult(isOk)
            }
        } ?: viewModelScope.launch(Dispatchers.Main) {
            onResult(null)
        }
    }

    /**
     * Runs in viewModelScope, so the reset is cancelled if the view model is cleared first.
     */
    fun resetDevice() {
        val targetDevice = device ?: return
        viewModelScope.launch {
            resetDeviceAction(targetDevice, this@XLinkSelriRelViewModel)
        }
    }

    /**
     * Runs in viewModelScope, so the removal is cancelled if the view model is cleared first.
     */
    fun removeDevice() {
        val targetDevice = device ?: return
        viewModelScope.launch {
            removeDeviceAction(targetDevice, this@XLinkSelriRelViewModel)
        }
    }

    fun connect() {
        device?.let {
            // The address is marked as allowed with the coordinator before the connection is
            // started.
            DeviceConnectionCoordinator.allow(it.address)
            // Bonding is requested only for types listed by selriRelRequiredBond.
            it.connect(DeviceType.selriRelRequiredBond().contains(DeviceType.fromId(it.deviceType)))
        }
    }

    fun disconnect() {
        // The address is marked as suppressed with the coordinator before disconnect is called
        // with true.
        device?.let { DeviceConnectionCoordinator.suppress(it.address) }
        device?.disConnect(true)
    }

    /**
     * The checks run in order: no device, busy, then not connected. Each one sends a toast and
     * returns without calling doneCallBack.
     */
    fun getDeviceLogFile(doneCallBack: (File?) -> Unit) {
        val currentDevice = device
        if (currentDevice == null) {
            viewModelScope.launch {
                _effects.send(SelriRelHomeEvent.ShowToast("无法获取设备信息"))
            }
            return
        }
        if (currentDevice.isBusy) {
            viewModelScope.launch {
                _effects.send(SelriRelHomeEvent.ShowToast("设备忙，请稍后再试"))
            }
            return
        }
        if (currentDevice.isConnected.not()) {
            viewModelScope.launch {
                _effects.send(SelriRelHomeEvent.ShowToast("设备未连接"))
            }
            return
        }

        currentDevice.deviceStateCoroutineScope?.launch(Dispatchers.Default) {
            val logPath = currentDevice.getDeviceLog()
            // The callback gets null when the device returns no path, a blank path, or a path
            // where no file exists.
            val logFile = logPath?.takeIf { it.isNotBlank() }?.let(::File)?.takeIf(File::exists)
            withContext(Dispatchers.Main) {
                doneCallBack(logFile)
            }
        }
    }

    /**
     * Maps the device's telemetry, sync progress, ephemeris expiry time and firmware status to the home page state.
     * Without telemetry only the default state carrying the device name is shown.
     */
    private fun mapUiState(
        device: IXLinkSelriRelDevice,
        telemetry: SelriRelTelemetry?,
        progress: SyncProgress?,
        ephemerisExpireTime: Long?,
        firmwareStatus: SelriRelFirmwareStatus,
    ): XLinkSelriRelHomeUiState {
        if (telemetry == null) {
            return createDefaultUiState(device.name ?: "")
        }
        val context = appContext
        val deviceType = device.deviceType
        // Prefer the live DIS model; fall back to the stored device record when it is missing or blank.
        val liveModel = device.disModel.value?.takeIf { it.isNotBlank() }
        val deviceModel = if (liveModel != null) {
            liveModel
        } else {
            val storedDevice: XLinkDeviceRecord? = XLink.deviceStorage.getStoredDevice(device.address)
            // Empty when there is no stored record or the record has no model.
            storedDevice?.model ?: ""
        }
        // A missing name becomes empty and a missing last transmission time becomes 0.
        return buildUiState(
            context,
            deviceType,
            deviceModel,
            device.name ?: "",
            device.lastTransMissionTimeMills ?: 0L,
            telemetry,
            progress,
            ephemerisExpireTime,
            firmwareStatus,
        )
    }
}
