/*
 * Declares the suspend API for one kind of connected device on top of IXLinkDevice: reads from it
 * (sync and get calls), writes to it (send calls), and commands such as time setting, deletion,
 * OTA and reset. Most sync calls have a StateFlow property with the same name stem, so observers
 * can watch a value alongside the one-shot result. Most calls return a nullable value or a Boolean
 * and take callbacks that default to null. Legacy and current variants sit side by side for
 * workouts, settings, the LordeVio list and reset.
 */
package co.lorvodex.xlink.core.model.interfaces.device

import co.lorvodex.xlink.core.model.data.AuthConfig
import co.lorvodex.xlink.core.model.data.DeviceSetting
import co.lorvodex.xlink.core.model.data.FitFile
import co.lorvodex.xlink.core.model.data.GearProfileSetting
import co.lorvodex.xlink.core.model.data.PanelsSetting
import co.lorvodex.xlink.core.model.data.LordeVioList
import co.lorvodex.xlink.core.model.data.LordeVioStruct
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
import java.io.File
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

interface IXLinkSelriRelDevice : IXLinkDevice {

    suspend fun getDeviceLog(
        errorCallback: ErrorCallback? = null,
        progressCallback: ProgressCallback? = null
    ): String?

    suspend fun terminateFileTransmission(errorCallback: ErrorCallback? = null): Boolean

    /**
     * getFile and sendFile take no ErrorCallback, unlike most members, and sendFile names both
     * ends by path strings rather than a File.
     */
    suspend fun getFile(path: String, progressCallback: ProgressCallback? = null): String?

    suspend fun sendFile(
        localPath: String,
        remotePath: String,
        progressCallback: ProgressCallback? = null
    ): Boolean

    /**
     * Auth config is the only sync and send pair here with no matching StateFlow.
     */
    suspend fun syncAuthConfig(
        errorCallback: ErrorCallback? = null,
        progressCallback: ProgressCallback? = null
    ): AuthConfig?

    suspend fun sendAuthConfig(
        config: AuthConfig,
        errorCallback: ErrorCallback? = null,
        progressCallback: ProgressCallback? = null
    ): Boolean

    /**
     * Takes a java.io.File rather than a path string, unlike sendFile.
     */
    suspend fun sendEphemerisFile(
        file: File,
        errorCallback: ErrorCallback? = null,
        progressCallback: ProgressCallback? = null
    ): Boolean

    /**
     * Takes no ProgressCallback, unlike the other sync calls except syncDeviceStorageUsage.
     */
    suspend fun syncEphemerisExpiredTimeInSecond(errorCallback: ErrorCallback? = null): Long?

    /** The last ephemeris expiry (seconds) that syncEphemerisExpiredTimeInSecond read; null before. */
    val syncedEphemerisExpiredTimeInSecondFlow: StateFlow<Long?>

    /**
     * The return type is nullable, but syncedWorkoutListLegacyFlow holds a non-null list, so that
     * flow can only show a list, possibly empty.
     */
    suspend fun syncWorkoutListLegacy(
        errorCallback: ErrorCallback? = null,
        progressCallback: ProgressCallback? = null
    ): List<WorkoutStruct>?

    val syncedWorkoutListLegacyFlow: StateFlow<List<WorkoutStruct>>

    suspend fun syncWorkoutList(
        errorCallback: ErrorCallback? = null,
        progressCallback: ProgressCallback? = null
    ): List<WorkoutStruct>?

    val syncedWorkoutListFlow: StateFlow<List<WorkoutStruct>>

    /**
     * Takes WorkoutStructs such as those returned by syncWorkoutList and reports progress through
     * a WorkoutFilesProgressCallback instead of a ProgressCallback.
     */
    suspend fun getFitFiles(
        workouts: List<WorkoutStruct>,
        errorCallback: ErrorCallback? = null,
        workoutFilesProgressCallback: WorkoutFilesProgressCallback? = null
    ): List<FitFile>?

    suspend fun syncPanels(
        errorCallback: ErrorCallback? = null,
        progressCallback: ProgressCallback? = null
    ): PanelsSetting?

    suspend fun sendPanels(
        setting: PanelsSetting,
        errorCallback: ErrorCallback? = null,
        progressCallback: ProgressCallback? = null
    ): Boolean

    val syncedPanelsFlow: StateFlow<PanelsSetting?>

    suspend fun syncUserProfile(
        errorCallback: ErrorCallback? = null,
        progressCallback: ProgressCallback? = null
    ): UserProfileSetting?

    suspend fun sendUserProfile(
        setting: UserProfileSetting,
        errorCallback: ErrorCallback? = null,
        progressCallback: ProgressCallback? = null
    ): Boolean

    val syncedUserProfileFlow: StateFlow<UserProfileSetting?>

    /**
     * The legacy and current settings paths use different types, DeviceSettingLegacy and
     * DeviceSetting, each with its own sync, send and flow.
     */
    suspend fun syncSettingsLegacy(
        errorCallback: ErrorCallback? = null,
        progressCallback: ProgressCallback? = null
    ): DeviceSettingLegacy?

    suspend fun sendSettingLegacy(
        legacy: DeviceSettingLegacy,
        errorCallback: ErrorCallback? = null,
        progressCallback: ProgressCallback? = null
    ): Boolean

    val syncedSettingsLegacyFlow: StateFlow<DeviceSettingLegacy?>

    suspend fun syncSettings(
        errorCallback: ErrorCallback? = null,
        progressCallback: ProgressCallback? = null
    ): DeviceSetting?

    suspend fun sendSettings(
        setting: DeviceSetting,
        errorCallback: ErrorCallback? = null,
        progressCallback: ProgressCallback? = null
    ): Boolean

    val syncedSettingsFlow: StateFlow<DeviceSetting?>

    /**
     * The legacy variant returns a plain List<LordeVioStruct>, while syncLordeVioList returns a
     * LordeVioList.
     */
    suspend fun syncLordeVioListLegacy(
        errorCallback: ErrorCallback? = null,
        progressCallback: ProgressCallback? = null
    ): List<LordeVioStruct>?

    suspend fun syncLordeVioList(
        errorCallback: ErrorCallback? = null,
        progressCallback: ProgressCallback? = null
    ): LordeVioList?

    val syncedLordeVioListLegacyFlow: StateFlow<List<LordeVioStruct>?>

    val syncedLordeVioListFlow: StateFlow<LordeVioList?>

    /**
     * The matching sendWifiConfig is declared further down, after the storage-usage members.
     */
    suspend fun syncWifiConfig(
        errorCallback: ErrorCallback? = null,
        progressCallback: ProgressCallback? = null
    ): WifiConfig?

    val syncedWifiConfigFlow: StateFlow<WifiConfig?>

    suspend fun syncGearProfile(
        errorCallback: ErrorCallback? = null,
        progressCallback: ProgressCallback? = null
    ): GearProfileSetting?

    suspend fun sendGearProfile(
        setting: GearProfileSetting,
        errorCallback: ErrorCallback? = null,
        progressCallback: ProgressCallback? = null
    ): Boolean

    val syncedGearProfileFlow: StateFlow<GearProfileSetting?>

    /**
     * The key map comes back as a String, and no matching send call is declared.
     */
    suspend fun syncKeyMapSetting(
        errorCallback: ErrorCallback? = null,
        progressCallback: ProgressCallback? = null
    ): String?

    val syncedKeyMapSettingFlow: StateFlow<String?>

    /**
     * Neither the type nor any name says what the two Longs in the Pair stand for.
     */
    suspend fun syncDeviceStorageUsage(
        errorCallback: ErrorCallback? = null
    ): Pair<Long, Long>?

    val syncedDeviceStorageUsageFlow: StateFlow<Pair<Long, Long>?>

    suspend fun sendWifiConfig(
        config: WifiConfig,
        errorCallback: ErrorCallback? = null,
        progressCallback: ProgressCallback? = null
    ): Boolean

    /**
     * errorCallback has no default here, so callers must pass it, even as null.
     */
    suspend fun sendTime(tz: Long, date: Long, errorCallback: ErrorCallback?): Boolean

    /**
     * Unlike sendTime, this takes a single Long and lets errorCallback default to null.
     */
    suspend fun sendUTCTime(utcTime: Long, errorCallback: ErrorCallback? = null): Boolean

    /**
     * Returns Unit, so any result can reach the caller only through errorCallback or the
     * interface's flows.
     */
    suspend fun refreshDeviceStatus(errorCallback: ErrorCallback? = null)

    /**
     * Takes any IDeletable rather than a concrete data type.
     */
    suspend fun deleteDeletable(deletable: IDeletable, errorCallback: ErrorCallback? = null): Boolean

    suspend fun forceStopDeviceMotion(errorCallback: ErrorCallback? = null): Boolean

    /**
     * progressCallback comes before errorCallback here, the reverse of the other members, so
     * positional arguments must follow this order.
     */
    suspend fun ota(
        file: File,
        progressCallback: ProgressCallback? = null,
        errorCallback: ErrorCallback? = null
    ): Boolean

    val syncProgressFlow: StateFlow<SyncProgress>

    val machineStatusFlow: StateFlow<XossMachineStatus?>

    /**
     * A plain Flow rather than a StateFlow, so it holds no current value to read.
     */
    val errorFlow: Flow<XLinkError>

    /**
     * The current reset takes an XBluetoothDeviceResetCommand, while resetDeviceLegacy takes no
     * command.
     */
    suspend fun resetDevice(
        command: XBluetoothDeviceResetCommand,
        errorCallback: ErrorCallback? = null
    ): Boolean

    suspend fun resetDeviceLegacy(errorCallback: ErrorCallback? = null): Boolean

    /**
     * A plain nullable val rather than a StateFlow, so it can be read at any time but not observed
     * for changes.
     */
    val lastTransMissionTimeMills: Long?
}
