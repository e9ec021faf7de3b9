/*
 * Declares a device contract layered on IXLinkServiceDevice. It covers motion status, reset,
 * storage usage, deletion, UTC time, force-stopping motion, and reading and writing settings, user
 * profile, gear profile and panels. It also fetches workouts, syncs WorkoutStruct lists for a List
 * of FitFile, and runs OTA from a File. Callers pass model objects such as GearProfileSetting and
 * PanelsSetting in, or get them back.
 */
package co.lorvodex.xlink.core.model.interfaces

import java.io.File
import co.lorvodex.xlink.core.model.data.PanelsSetting

/**
 * Implementers must satisfy IXLinkServiceDevice as well. ota takes onProgress before callback,
 * unlike the other methods, so positional arguments must follow that order.
 */
interface IXLinkDevice : IXLinkServiceDevice {
    /**
     * Every method here suspends, takes an optional ErrorCallback that defaults to null, and
     * returns a nullable type, so callers must handle null. Transfer methods take an onProgress
     * lambda that defaults to a no-op. syncWorkoutStructs instead gets total, the current workout
     * and progress.
     */
    suspend fun getDeviceMotionStatus(callback: ErrorCallback? = null):
            XBluetoothDeviceMotionState?

    suspend fun resetDevice(
        resetCommand: XBluetoothDeviceResetCommand,
        callback: ErrorCallback? = null
    ): Boolean?

    suspend fun getDeviceStorageUsage(callback: ErrorCallback? = null): Pair<Long, Long>?

    suspend fun deleteDeletable(
        deletable: IDeletable,
        callback: ErrorCallback? = null
    ): Boolean?

    suspend fun sendUTCTime(
        timeInMills: Long, callback: ErrorCallback? = null
    ): Boolean?

    suspend fun forceStopDeviceMotion(callback: ErrorCallback? = null): Boolean?

    suspend fun getSettings(
        callback: ErrorCallback? = null,
        onProgress: (Int) -> Unit = {}
    ): DeviceSetting?

    suspend fun getUserProfile(
        callback: ErrorCallback? = null,
        onProgress: (Int) -> Unit = {}
    ): UserProfileSetting?

    suspend fun getGearProfile(
        callback: ErrorCallback? = null,
        onProgress: (Int) -> Unit = {}
    ): GearProfileSetting?

    suspend fun getPanels(
        callback: ErrorCallback? = null,
        onProgress: (Int) -> Unit = {}
    ): PanelsSetting?

    suspend fun getWorkouts(
        callback: ErrorCallback? = null,
        onProgress: (Int) -> Unit = {}
    ): List<WorkoutStruct>?

    suspend fun syncWorkoutStructs(
        workoutStructList: List<WorkoutStruct>,
        callback: ErrorCallback? = null,
        onProgress: (total: Int, workout: WorkoutStruct, progress: Int) -> Unit = { _, _, _ -> }
    ): List<FitFile>?

    suspend fun sendSettings(
        setting: DeviceSetting,
        callback: ErrorCallback? = null,
        onProgress: (Int) -> Unit = {}
    ): Boolean?

    suspend fun sendUserProfile(
        setting: UserProfileSetting,
        callback: ErrorCallback? = null,
        onProgress: (Int) -> Unit = {}
    ): Boolean?

    suspend fun sendGearProfile(
        setting: GearProfileSetting,
        callback: ErrorCallback? = null,
        onProgress: (Int) -> Unit = {}
    ): Boolean?

    suspend fun sendPanels(
        setting: PanelsSetting,
        callback: ErrorCallback? = null,
        onProgress: (Int) -> Unit = {}
    ): Boolean?

    suspend fun ota(
        file: File,
        onProgress: (Int) -> Unit = {},
        callback: ErrorCallback? = null
    ): Boolean?
}
