/*
 * Represents one Bluetooth device of this kind as a GattDevice and implements its xlink device
 * interface by handing each request to one XossService2 instance. Every sync* call follows the
 * same path: it calls the service with the caller's callbacks wrapped in ErrorForwarder and, where
 * progress is reported, ProgressForwarder. It then copies a non-null result into an
 * underscore-named MutableStateFlow that backs a read-only synced* StateFlow. Send, transfer and
 * reset calls return the service's result and leave those cached flows untouched. onDisconnected
 * clears every cached sync flow, while machine status, battery and device-information values are
 * read through from the services and are not reset here.
 */
package app.selrirel.device

import app.ble.GattDevice
import app.ble.service.BatteryService2
import app.ble.service.CyclingSpeedCadenceService
import app.ble.service.DeviceInformationService
import app.ble.service.HeartRateService2
import app.ble.service.XossService2
import co.lorvodex.xlink.core.model.data.AuthConfig
import co.lorvodex.xlink.core.model.data.DeviceSetting
import co.lorvodex.xlink.core.model.data.FitFile
import co.lorvodex.xlink.core.model.data.GearProfileSetting
import co.lorvodex.xlink.core.model.data.LordeVioList
import co.lorvodex.xlink.core.model.data.LordeVioStruct
import co.lorvodex.xlink.core.model.data.BatteryStatus
import co.lorvodex.xlink.core.model.data.PanelsSetting
import co.lorvodex.xlink.core.model.data.SyncProgress
import co.lorvodex.xlink.core.model.data.UserProfileSetting
import co.lorvodex.xlink.core.model.data.WifiConfig
import co.lorvodex.xlink.core.model.data.WorkoutStruct
import co.lorvodex.xlink.core.model.data.XLinkError
import co.lorvodex.xlink.core.model.data.XossMachineStatus
import co.lorvodex.xlink.core.model.data.legacy.DeviceSettingLegacy
import co.lorvodex.xlink.core.model.interfaces.ErrorCallback
import co.lorvodex.xlink.core.model.interfaces.IDeletable
import co.lorvodex.xlink.core.model.interfaces.ProgressCallback
import co.lorvodex.xlink.core.model.interfaces.WorkoutFilesProgressCallback
import co.lorvodex.xlink.core.model.interfaces.XBluetoothDeviceResetCommand
import co.lorvodex.xlink.core.model.interfaces.device.IXLinkSelriRelDevice
import java.io.File
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Holds no connection logic of its own beyond the GattDevice base. Each interface method is either
 * a direct delegation to xossService or a delegation followed by a cache update, so a change to
 * protocol behaviour belongs in the service, not here.
 */
class SelriRelDevice(address: String, name: String, type: Int) :
    GattDevice(address, name, type), IXLinkSelriRelDevice {

    /**
     * The device-information, battery and machine-status getters near the end of the class read
     * their StateFlows from these three services on every access. These services, not the
     * onDisconnected override, own those values.
     */
    val deviceInformationService: DeviceInformationService = DeviceInformationService(this)

    /**
     * Every command and transfer in this class goes through this one service instance.
     */
    val xossService: XossService2 = XossService2(this)

    val batteryService: BatteryService2 = BatteryService2(this)

    init {
        // Created for their effect on this device only; no reference to them is kept.
        CyclingSpeedCadenceService(this)
        HeartRateService2(this)
    }

    @JvmField
    val syncProgressState: MutableStateFlow<SyncProgress> = MutableStateFlow(SyncProgress(0, 0, 0))

    /**
     * A read-only view of syncProgressState, so collectors of this property cannot write the
     * progress value themselves.
     */
    override val syncProgressFlow: StateFlow<SyncProgress> = syncProgressState.asStateFlow()

    /**
     * There is no replay, so a collector that subscribes late sees none of the earlier errors. The
     * 16 extra slots let tryEmit succeed without suspending while slow collectors lag by fewer
     * than 16 events. With no collectors at all, emitted errors are simply dropped.
     */
    val errorEventFlow: MutableSharedFlow<XLinkError> =
        MutableSharedFlow(extraBufferCapacity = 16)

    /**
     * Null means no successful storage sync has happened since creation or since the last
     * disconnect. The two Long values are stored exactly as the service returned them.
     */
    val _deviceStorageUsageFlow: MutableStateFlow<Pair<Long, Long>?> = MutableStateFlow(null)

    override val syncedDeviceStorageUsageFlow: StateFlow<Pair<Long, Long>?> =
        _deviceStorageUsageFlow.asStateFlow()

    val _ephemerisExpiredTimeFlow: MutableStateFlow<Long?> =
        MutableStateFlow(null)

    override val syncedEphemerisExpiredTimeInSecondFlow: StateFlow<Long?> =
        _ephemerisExpiredTimeFlow.asStateFlow()

    /**
     * An empty list here has two possible meanings: no sync has run yet, or the device reported no
     * workouts. Observers cannot tell these two cases apart from this flow alone.
     */
    val _workoutListFlow: MutableStateFlow<List<WorkoutStruct>> = MutableStateFlow(emptyList())

    override val syncedWorkoutListFlow: StateFlow<List<WorkoutStruct>> = _workoutListFlow.asStateFlow()

    val _workoutListLegacyFlow: MutableStateFlow<List<WorkoutStruct>> =
        MutableStateFlow(emptyList())

    override val syncedWorkoutListLegacyFlow: StateFlow<List<WorkoutStruct>> =
        _workoutListLegacyFlow.asStateFlow()

    val _lordeVioListFlow: MutableStateFlow<LordeVioList?> = MutableStateFlow(null)

    override val syncedLordeVioListFlow: StateFlow<LordeVioList?> =
        _lordeVioListFlow.asStateFlow()

    val _lordeVioListLegacyFlow: MutableStateFlow<List<LordeVioStruct>?> = MutableStateFlow(null)

    override val syncedLordeVioListLegacyFlow: StateFlow<List<LordeVioStruct>?> =
        _lordeVioListLegacyFlow.asStateFlow()

    val _settingsFlow: MutableStateFlow<DeviceSetting?> = MutableStateFlow(null)

    override val syncedSettingsFlow: StateFlow<DeviceSetting?> = _settingsFlow.asStateFlow()

    val _settingsLegacyFlow: MutableStateFlow<DeviceSettingLegacy?> = MutableStateFlow(null)

    override val syncedSettingsLegacyFlow: StateFlow<DeviceSettingLegacy?> =
        _settingsLegacyFlow.asStateFlow()

    val _userProfileFlow: MutableStateFlow<UserProfileSetting?> = MutableStateFlow(null)

    override val syncedUserProfileFlow: StateFlow<UserProfileSetting?> =
        _userProfileFlow.asStateFlow()

    val _gearProfileFlow: MutableStateFlow<GearProfileSetting?> = MutableStateFlow(null)

    override val syncedGearProfileFlow: StateFlow<GearProfileSetting?> =
        _gearProfileFlow.asStateFlow()

    val _panelsFlow: MutableStateFlow<PanelsSetting?> = MutableStateFlow(null)

    override val syncedPanelsFlow: StateFlow<PanelsSetting?> = _panelsFlow.asStateFlow()

    val _wifiConfigFlow: MutableStateFlow<WifiConfig?> = MutableStateFlow(null)

    override val syncedWifiConfigFlow: StateFlow<WifiConfig?> = _wifiConfigFlow.asStateFlow()

    /**
     * Written by doSyncAuthConfig and cleared by onDisconnected, just like the other cached flows.
     */
    val _authConfigFlow: MutableStateFlow<AuthConfig?> = MutableStateFlow(null)

    val syncedAuthConfigFlow: StateFlow<AuthConfig?> = _authConfigFlow.asStateFlow()

    val _keyMapSettingFlow: MutableStateFlow<String?> = MutableStateFlow(null)

    override val syncedKeyMapSettingFlow: StateFlow<String?> =
        _keyMapSettingFlow.asStateFlow()

    // Nothing to initialize for this device.
    override fun initialize() {
    }

    /**
     * Clearing the caches keeps observers from treating values read over a previous connection as
     * current. Any new cached flow must also be reset here, or its last value will outlive the
     * link.
     */
    override fun onDisconnected() {
        // The base class handles its own disconnect work first. The cached values are cleared
        // afterwards, in the order written, and each assignment emits to its collectors at once.
        super.onDisconnected()
        // Resets progress to the same zero triple used at construction, so a later sync starts
        // from a clean value.
        syncProgressState.value = SyncProgress(0, 0, 0)
        _deviceStorageUsageFlow.value = null
        _ephemerisExpiredTimeFlow.value = null
        // The two workout-list caches go back to empty lists, not null, which matches their
        // non-null types and their initial values.
        _workoutListFlow.value = emptyList()
        _workoutListLegacyFlow.value = emptyList()
        _lordeVioListFlow.value = null
        _lordeVioListLegacyFlow.value = null
        _settingsFlow.value = null
        _settingsLegacyFlow.value = null
        _userProfileFlow.value = null
        _gearProfileFlow.value = null
        _panelsFlow.value = null
        _wifiConfigFlow.value = null
        _authConfigFlow.value = null
        _keyMapSettingFlow.value = null
    }


    /**
     * Whether the item was deleted is reported only by the returned Boolean. No cached list is
     * changed here, so syncedWorkoutListFlow keeps showing a deleted workout until syncWorkoutList
     * runs again.
     */
    override suspend fun deleteDeletable(
        deletable: IDeletable,
        errorCallback: ErrorCallback?
    ): Boolean {
        return xossService.deleteDeletable(
            deletable,
            ErrorForwarder(errorCallback, this)
        )
    }

    override suspend fun forceStopDeviceMotion(
        errorCallback: ErrorCallback?
    ): Boolean {
        return xossService.forceStopDeviceMotion(
            ErrorForwarder(errorCallback, this)
        )
    }

    /**
     * Only delegates; the service call and the caching happen in doSyncDeviceStorageUsage.
     */
    override suspend fun syncDeviceStorageUsage(errorCallback: ErrorCallback?): Pair<Long, Long>? {
        return doSyncDeviceStorageUsage(errorCallback)
    }

    private suspend fun doSyncDeviceStorageUsage(errorCallback: ErrorCallback?): Pair<Long, Long>? {
        val result = xossService.syncDeviceStorageUsage(
            ErrorForwarder(errorCallback, this)
        )
        // A null result is returned to the caller but does not overwrite the cache. For example,
        // after one successful sync and then a failed one, syncedDeviceStorageUsageFlow still
        // holds the first pair.
        if (result != null) _deviceStorageUsageFlow.value = result
        return result
    }

    override suspend fun syncEphemerisExpiredTimeInSecond(errorCallback: ErrorCallback?): Long? {
        // get ephemeris expired time
        val result = xossService.getEphemerisExpiredTime(
            ErrorForwarder(errorCallback, this),
        )

        // Only a non-null expiry time replaces the cached one. Sending a new ephemeris file does
        // not refresh this value, so this method must be called again afterwards to see the new
        // time.
        if (result != null) _ephemerisExpiredTimeFlow.value = result
        return result
    }

    /**
     * Progress from the service reaches the caller through ProgressForwarder. A successful list,
     * even an empty one, replaces the cached list; only a null result keeps the previous one.
     */
    override suspend fun syncWorkoutList(
        errorCallback: ErrorCallback?,
        progressCallback: ProgressCallback?
    ): List<WorkoutStruct>? {
        val result = xossService.syncWorkoutList(
            ErrorForwarder(errorCallback, this),
            ProgressForwarder(this, progressCallback)
        )

        if (result != null) _workoutListFlow.value = result
        return result
    }

    /**
     * Uses the separate legacy service call and its own cache, so the legacy and current workout
     * lists can hold different contents at the same time.
     */
    override suspend fun syncWorkoutListLegacy(
        errorCallback: ErrorCallback?,
        progressCallback: ProgressCallback?
    ): List<WorkoutStruct>? {
        val result = xossService.syncWorkoutListLegacy(
            ErrorForwarder(errorCallback, this),
            ProgressForwarder(this, progressCallback)
        )

        if (result != null) _workoutListLegacyFlow.value = result
        return result
    }

    /**
     * Calls getLordeVioList on the service and caches a non-null result in the non-legacy LordeVio
     * flow.
     */
    override suspend fun syncLordeVioList(
        errorCallback: ErrorCallback?,
        progressCallback: ProgressCallback?
    ): LordeVioList? {
        val result = xossService.getLordeVioList(
            ErrorForwarder(errorCallback, this),
            ProgressForwarder(this, progressCallback)
        )

        if (result != null) _lordeVioListFlow.value = result
        return result
    }

    /**
     * Fills only the legacy list cache. The non-legacy LordeVioList flow is left as it was.
     */
    override suspend fun syncLordeVioListLegacy(
        errorCallback: ErrorCallback?,
        progressCallback: ProgressCallback?
    ): List<LordeVioStruct>? {
        val result = xossService.syncLordeVioListLegacy(
            ErrorForwarder(errorCallback, this),
            ProgressForwarder(this, progressCallback)
        )

        if (result != null) _lordeVioListLegacyFlow.value = result
        return result
    }

    /**
     * One of several public sync methods that only delegate to a private doSync counterpart. These
     * methods add nothing beyond that call.
     */
    override suspend fun syncSettings(
        errorCallback: ErrorCallback?,
        progressCallback: ProgressCallback?
    ): DeviceSetting? {
        return doSyncSettings(errorCallback, progressCallback)
    }

    private suspend fun doSyncSettings(
        errorCallback: ErrorCallback?,
        progressCallback: ProgressCallback?
    ): DeviceSetting? {
        val result = xossService.syncSettings(
            ErrorForwarder(errorCallback, this),
            ProgressForwarder(this, progressCallback)
        )
        // For example, if one call returns a setting and a later call returns null,
        // syncedSettingsFlow keeps the first setting while this method returns null.
        if (result != null) _settingsFlow.value = result
        return result
    }

    override suspend fun syncSettingsLegacy(
        errorCallback: ErrorCallback?,
        progressCallback: ProgressCallback?
    ): DeviceSettingLegacy? {
        return doSyncSettingsLegacy(errorCallback, progressCallback)
    }

    private suspend fun doSyncSettingsLegacy(
        errorCallback: ErrorCallback?,
        progressCallback: ProgressCallback?
    ): DeviceSettingLegacy? {
        val result = xossService.syncSettingsLegacy(
            ErrorForwarder(errorCallback, this),
            ProgressForwarder(this, progressCallback)
        )
        // The legacy settings cache is independent of the DeviceSetting cache; a legacy sync never
        // touches _settingsFlow.
        if (result != null) _settingsLegacyFlow.value = result
        return result
    }

    override suspend fun syncUserProfile(
        errorCallback: ErrorCallback?,
        progressCallback: ProgressCallback?
    ): UserProfileSetting? {
        return doSyncUserProfile(errorCallback, progressCallback)
    }

    private suspend fun doSyncUserProfile(
        errorCallback: ErrorCallback?,
        progressCallback: ProgressCallback?
    ): UserProfileSetting? {
        val result = xossService.loadUserProfile(
            ErrorForwarder(errorCallback, this),
            ProgressForwarder(this, progressCallback)
        )
        // The user profile is read with the service's loadUserProfile call and cached only when it
        // is non-null.
        if (result != null) _userProfileFlow.value = result
        return result
    }

    override suspend fun syncGearProfile(
        errorCallback: ErrorCallback?,
        progressCallback: ProgressCallback?
    ): GearProfileSetting? {
        return doSyncGearProfile(errorCallback, progressCallback)
    }

    private suspend fun doSyncGearProfile(
        errorCallback: ErrorCallback?,
        progressCallback: ProgressCallback?
    ): GearProfileSetting? {
        val result = xossService.loadGearProfile(
            ErrorForwarder(errorCallback, this),
            ProgressForwarder(this, progressCallback)
        )
        // Like the other profile syncs, a null result from loadGearProfile leaves the last gear
        // profile in the flow.
        if (result != null) _gearProfileFlow.value = result
        return result
    }

    override suspend fun syncPanels(
        errorCallback: ErrorCallback?,
        progressCallback: ProgressCallback?
    ): PanelsSetting? {
        return doSyncPanels(errorCallback, progressCallback)
    }

    private suspend fun doSyncPanels(
        errorCallback: ErrorCallback?,
        progressCallback: ProgressCallback?
    ): PanelsSetting? {
        val result = xossService.loadPanels(
            ErrorForwarder(errorCallback, this),
            ProgressForwarder(this, progressCallback)
        )
        // Panels come from the service's loadPanels call; a failed load keeps whatever panels were
        // cached before.
        if (result != null) _panelsFlow.value = result
        return result
    }

    override suspend fun syncWifiConfig(
        errorCallback: ErrorCallback?,
        progressCallback: ProgressCallback?
    ): WifiConfig? {
        return doSyncWifiConfig(errorCallback, progressCallback)
    }

    private suspend fun doSyncWifiConfig(
        errorCallback: ErrorCallback?,
        progressCallback: ProgressCallback?
    ): WifiConfig? {
        val result = xossService.loadWifiConfig(
            ErrorForwarder(errorCallback, this),
            ProgressForwarder(this, progressCallback)
        )
        // A non-null WiFi configuration replaces the cache; null keeps the previous one.
        if (result != null) _wifiConfigFlow.value = result
        return result
    }

    override suspend fun syncAuthConfig(
        errorCallback: ErrorCallback?,
        progressCallback: ProgressCallback?
    ): AuthConfig? {
        return doSyncAuthConfig(errorCallback, progressCallback)
    }

    private suspend fun doSyncAuthConfig(
        errorCallback: ErrorCallback?,
        progressCallback: ProgressCallback?
    ): AuthConfig? {
        val result = xossService.getAuthConfig(
            ErrorForwarder(errorCallback, this),
            ProgressForwarder(this, progressCallback)
        )
        // The cached value feeds syncedAuthConfigFlow, and sendAuthConfig does not write to it.
        if (result != null) _authConfigFlow.value = result
        return result
    }

    override suspend fun syncKeyMapSetting(
        errorCallback: ErrorCallback?,
        progressCallback: ProgressCallback?
    ): String? {
        return doSyncKeyMapSetting(
            errorCallback, progressCallback
        )
    }

    private suspend fun doSyncKeyMapSetting(
        errorCallback: ErrorCallback?,
        progressCallback: ProgressCallback?
    ): String? {
        val result = xossService.syncKeyMapSetting(
            ErrorForwarder(errorCallback, this),
            ProgressForwarder(this, progressCallback)
        )
        // The key-map setting is held as a String exactly as the service returned it.
        if (result != null) _keyMapSettingFlow.value = result
        return result
    }

    /**
     * The legacy setting may be null. It is passed to the service as given, without any check
     * here.
     */
    override suspend fun sendSettingLegacy(
        legacy: DeviceSettingLegacy,
        errorCallback: ErrorCallback?,
        progressCallback: ProgressCallback?
    ): Boolean {
        return xossService.sendSetting(
            legacy,
            ErrorForwarder(errorCallback, this),
            progressCallback
        )
    }

    /**
     * Sending does not update _settingsFlow. After a successful send, syncedSettingsFlow still
     * shows the last value read from the device until syncSettings runs again.
     */
    override suspend fun sendSettings(
        setting: DeviceSetting,
        errorCallback: ErrorCallback?,
        progressCallback: ProgressCallback?
    ): Boolean {
        return xossService.sendSettings(
            setting,
            ErrorForwarder(errorCallback, this),
            ProgressForwarder(this, progressCallback)
        )
    }

    /**
     * As with every send method here, the cached profile flow is not changed by sending.
     */
    override suspend fun sendUserProfile(
        setting: UserProfileSetting,
        errorCallback: ErrorCallback?,
        progressCallback: ProgressCallback?
    ): Boolean {
        return xossService.sendUserProfile(
            setting,
            ErrorForwarder(errorCallback, this),
            ProgressForwarder(this, progressCallback)
        )
    }

    /**
     * Sending a WiFi configuration leaves syncedWifiConfigFlow unchanged until the next
     * syncWifiConfig.
     */
    override suspend fun sendWifiConfig(
        config: WifiConfig,
        errorCallback: ErrorCallback?,
        progressCallback: ProgressCallback?
    ): Boolean {
        return xossService.sendWifiConfig(
            config,
            ErrorForwarder(errorCallback, this),
            ProgressForwarder(this, progressCallback)
        )
    }

    override suspend fun sendAuthConfig(
        config: AuthConfig,
        errorCallback: ErrorCallback?,
        progressCallback: ProgressCallback?
    ): Boolean {
        return xossService.sendAuthConfig(
            config,
            ErrorForwarder(errorCallback, this),
            ProgressForwarder(this, progressCallback)
        )
    }

    /**
     * The gear profile is sent as given; the cached gear profile flow is not updated.
     */
    override suspend fun sendGearProfile(
        setting: GearProfileSetting,
        errorCallback: ErrorCallback?,
        progressCallback: ProgressCallback?
    ): Boolean {
        return xossService.sendGearProfile(
            setting,
            ErrorForwarder(errorCallback, this),
            ProgressForwarder(this, progressCallback)
        )
    }

    override suspend fun sendPanels(
        setting: PanelsSetting,
        errorCallback: ErrorCallback?,
        progressCallback: ProgressCallback?
    ): Boolean {
        return xossService.sendPanels(
            setting,
            ErrorForwarder(errorCallback, this),
            ProgressForwarder(this, progressCallback)
        )
    }

    /**
     * The service's result is returned unchanged. The cached ephemeris expiry time is not
     * refreshed by this call.
     */
    override suspend fun sendEphemerisFile(
        file: File,
        errorCallback: ErrorCallback?,
        progressCallback: ProgressCallback?,
    ): Boolean {
        val result = xossService.sendEphemeris(
            file,
            ErrorForwarder(errorCallback, this),
            ProgressForwarder(this, progressCallback),
        )
        return result
    }

    /**
     * Only an error callback is forwarded, since the stop request reports no progress.
     */
    override suspend fun terminateFileTransmission(errorCallback: ErrorCallback?): Boolean {
        return xossService.terminateFileTransmission(
            ErrorForwarder(errorCallback, this)
        )
    }

    /**
     * Unlike most methods here, the progress callback comes before the error callback in both this
     * signature and the service call. The arguments are forwarded in that same order.
     */
    override suspend fun ota(
        file: File,
        progressCallback: ProgressCallback?,
        errorCallback: ErrorCallback?
    ): Boolean {
        return xossService.ota(
            file,
            ProgressForwarder(this, progressCallback),
            ErrorForwarder(errorCallback, this),
        )
    }

    /**
     * The reset command is passed to the service as given. No cached flow is cleared by a reset;
     * only onDisconnected clears them.
     */
    override suspend fun resetDevice(
        command: XBluetoothDeviceResetCommand,
        errorCallback: ErrorCallback?
    ): Boolean {
        return xossService.resetDevice(
            command,
            ErrorForwarder(errorCallback, this)
        )
    }

    override suspend fun resetDeviceLegacy(errorCallback: ErrorCallback?): Boolean {
        return xossService.resetDeviceLegacy(
            ErrorForwarder(errorCallback, this)
        )
    }

    /**
     * Both values are forwarded unchanged in seconds, with the time-zone offset given separately
     * from the time itself.
     */
    override suspend fun sendTime(
        timeSeconds: Long,
        timeZoneSeconds: Long,
        errorCallback: ErrorCallback?
    ): Boolean {
        return xossService.sendTime(
            timeSeconds,
            timeZoneSeconds,
            ErrorForwarder(errorCallback, this)
        )
    }

    /**
     * Takes a single UTC value with no time-zone offset, unlike sendTime.
     */
    override suspend fun sendUTCTime(
        utcTime: Long,
        errorCallback: ErrorCallback?
    ): Boolean {
        return xossService.sendUTCTime(
            utcTime,
            ErrorForwarder(errorCallback, this)
        )
    }

    /**
     * Returns no value, so the only outcome visible through this method is what reaches the
     * forwarded error callback.
     */
    override suspend fun refreshDeviceStatus(errorCallback: ErrorCallback?) {
        xossService.refreshDeviceStatus(
            ErrorForwarder(errorCallback, this)
        )
    }

    /**
     * The log text is returned to the caller but not cached in any flow.
     */
    override suspend fun getDeviceLog(
        errorCallback: ErrorCallback?, progressCallback: ProgressCallback?
    ): String? {
        return xossService.getDeviceLog(
            ErrorForwarder(errorCallback, this),
            ProgressForwarder(this, progressCallback)
        )
    }

    override suspend fun getFitFiles(
        workouts: List<WorkoutStruct>,
        errorCallback: ErrorCallback?,
        workoutFilesProgressCallback: WorkoutFilesProgressCallback?
    ): List<FitFile>? {
        // The forwarder is given the number of requested workouts when the call starts. For
        // example, a list of three workouts passes 3, and an empty list passes 0.
        return xossService.getFitFiles(
            workouts,
            ErrorForwarder(errorCallback, this),
            WorkoutProgressForwarder(
                this,
                workouts.size,
                workoutFilesProgressCallback
            )
        )
    }

    /**
     * No error callback is wired in here, unlike most other calls, so the caller learns the
     * outcome only from the returned value.
     */
    override suspend fun getFile(
        path: String, progressCallback: ProgressCallback?
    ): String? {
        return xossService.getFile(
            path,
            ProgressForwarder(this, progressCallback)
        )
    }

    /**
     * Like getFile, this method forwards progress but takes no error callback.
     */
    override suspend fun sendFile(
        dstDir: String,
        path: String,
        progressCallback: ProgressCallback?
    ): Boolean {
        return xossService.sendFile(
            dstDir,
            path,
            ProgressForwarder(this, progressCallback)
        )
    }

    /**
     * Each read wraps errorEventFlow in a new read-only view. All of these views share the same
     * underlying events.
     */
    override val errorFlow: SharedFlow<XLinkError>
        get() = errorEventFlow.asSharedFlow()

    /**
     * Read through on each access from the service's machine-status characteristic. It is not
     * cached in this class and not reset by onDisconnected.
     */
    override val machineStatusFlow: StateFlow<XossMachineStatus?>
        get() = xossService.machineStatusCharacteristic.machineStatusFlow

    override val disSerialNumber: StateFlow<String?>
        get() = deviceInformationService.systemIdReader.stateFlow

    override val disFirmwareVersion: StateFlow<String?>
        get() = deviceInformationService.serialReader.stateFlow

    override val disHardwareVersion: StateFlow<String?>
        get() = deviceInformationService.pnpReader.stateFlow

    override val disSoftwareVersion: StateFlow<String?>
        get() = deviceInformationService.firmwareReader.stateFlow

    override val disModel: StateFlow<String?>
        get() = deviceInformationService.hardwareReader.stateFlow

    override val disManufacture: StateFlow<String?>
        get() = deviceInformationService.modelReader.stateFlow

    /**
     * Battery level and status come straight from the battery service readers and are not cleared
     * on disconnect here.
     */
    override val batteryLevel: StateFlow<Int?>
        get() = batteryService.levelReader.levelFlow

    override val batteryStatus: StateFlow<BatteryStatus?>
        get() = batteryService.statusReader.statusFlow

    /**
     * 交换MTU
     */
    override suspend fun awaitReady() {
        // The MTU request is awaited before awaitReady returns, so anything that waits on
        // readiness runs only after the exchange call completes.
        exchangeMtu(517)
    }

    /**
     * The value is null whenever the service has no YMODEM instance.
     */
    override val lastTransMissionTimeMills: Long?
        get() = xossService.lastTransmissionTimeMills
}
