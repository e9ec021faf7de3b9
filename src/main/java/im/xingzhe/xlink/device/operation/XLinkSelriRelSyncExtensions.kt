/*
 * Keeps a connected SelriRel bike computer in step with the app. syncUserProfileTask merges the
 * device's training profile with the account and server copies, then writes the result back to the
 * server and to the device. The other tasks refresh storage usage, download and send offline
 * ephemeris when it nears expiry, and import unsynced workouts as FIT files. autoSync chains them:
 * time, profile, storage and ephemeris only on the first call per device object, then workouts on
 * every call. Each task first checks that the device is connected, idle and not in motion, and the
 * features for its type and model decide which steps run.
 */
package im.xingzhe.xlink.device.operation

import android.util.Log
import co.lorvodex.xlink.core.model.data.WorkoutState
import co.lorvodex.xlink.core.model.data.WorkoutStruct
import co.lorvodex.xlink.core.model.data.file.XLinkFile
import co.lorvodex.xlink.core.model.data.identity.DeviceSerial
import co.lorvodex.xlink.core.model.data.identity.DeviceType
import co.lorvodex.xlink.core.model.interfaces.device.IXLinkSelriRelDevice
import im.xingzhe.device.profile.DeviceProfileTransactions
import im.xingzhe.device.profile.DeviceTrainingProfileSyncDispatcher
import im.xingzhe.device.profile.TrainingProfileDeviceBaseline
import im.xingzhe.device.profile.TrainingProfileDeviceSession
import im.xingzhe.device.profile.withBoundAccount
import im.xingzhe.device.sgdevcie.tool.XossDeviceRepository
import im.xingzhe.device.sgdevcie.utils.DownloadUtil
import im.xingzhe.device.sgdevcie.utils.FitParser
import im.xingzhe.lib.base.BaseApplication
import im.xingzhe.manager.AppPreferences
import im.xingzhe.util.GNSSExpiredThresholdUtil
import im.xingzhe.xlink.device.ability.XLinkFeature
import app.training.zones.XLinkTrainingProfileSyncCoordinator
import app.device.features.DeviceFeatureSets
import java.io.File
import java.util.TimeZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Key in the device's object store that marks the first-sync steps of autoSync as done.
 */
const val DEVICE_SYNCED_KEY = "DEVICE_SYNCED_KEY"

private suspend fun syncUserProfileForSession(
    device: IXLinkSelriRelDevice,
    session: TrainingProfileDeviceSession,
): Boolean {
    // Returns false without touching the device when it is disconnected, busy or in motion.
    if (!device.isConnected || device.isBusy || device.isMotion) {
        return false
    }

    val deviceProfile = device.syncUserProfile()
    // The session is checked after every suspension, so a session that ended meanwhile stops the
    // sync before any later write.
    session.requireActive()
    if (deviceProfile == null) {
        return false
    }

    val accountProfile = session.accountProfile()
    // With a bound account, the device profile is tied to that account, and a time zone already
    // set is replaced by the current offset in seconds. For example, UTC+8 gives 28,800,000 ms /
    // 1000 = 28800. Without an account, the device profile is used as read.
    val boundDeviceProfile = accountProfile?.let { boundUser ->
        deviceProfile.withBoundAccount(boundUser).also {
            it.user_profile?.let { userProfile ->
                if (userProfile.time_zone != null) {
                    userProfile.time_zone =
                        (TimeZone.getDefault().getOffset(System.currentTimeMillis()).toLong() / 1000)
                }
            }
        }
    } ?: deviceProfile

    val serverProfile = withContext(Dispatchers.IO) { session.latestProfile() }
    session.requireActive()

    // Merges the device, server and last-saved baseline profiles for this address. The result says
    // what the device should hold and whether the server needs an update.
    val resolved = XLinkTrainingProfileSyncCoordinator.resolve(
        boundDeviceProfile,
        serverProfile,
        TrainingProfileDeviceBaseline.read(device.address, session),
    )

    var syncedProfile = resolved.resolvedDeviceProfile
    var serverConfirmed = false
    // A failed server push is only logged. The sync goes on with the resolved device profile, and
    // serverConfirmed stays false.
    if (resolved.shouldPushServer) {
        resolved.resolvedServerProfile?.let { profile ->
            try {
                session.requireActive()
                val confirmed = withContext(Dispatchers.IO) { session.updateProfile(profile) }
                session.requireActive()
                // The profile the server confirmed is projected onto the device profile, so the
                // device gets exactly what the server stored.
                syncedProfile = XLinkTrainingProfileSyncCoordinator.projectServer(syncedProfile, confirmed)
                serverConfirmed = true
            } catch (error: Throwable) {
                Log.w("syncUserProfileTask", "updateUserTrainingProfile failed: ${error.message}")
            }
        }
    }

    session.requireActive()
    // Compared with equals against the profile read from the device, so nothing is sent when the
    // merge changed nothing.
    if (syncedProfile != deviceProfile) {
        try {
            val success = device.sendUserProfile(syncedProfile)
            if (!success) {
                throw IllegalStateException("同步运动资料到码表失败")
            }
        } catch (deviceError: Exception) {
            // If the server already holds the new profile and the session is still active, a later
            // device sync is queued, and a wrapping error is thrown so callers know only the
            // device write is pending. Otherwise the original error propagates.
            if (serverConfirmed && runCatching { session.requireActive() }.isSuccess) {
                DeviceTrainingProfileSyncDispatcher.syncConnectedDevices()
                throw IllegalStateException("云端已保存，码表待同步，将在设备空闲后重试", deviceError)
            }
            throw deviceError
        }
    }

    session.requireActive()
    // The baseline is saved only after the device accepted the profile, or no write was needed.
    // The next resolve reads it as the last agreed state.
    TrainingProfileDeviceBaseline.save(device.address, session, syncedProfile)
    return true
}

// =============================================================================
//  同步运动资料
// =============================================================================
suspend fun syncUserProfileTask(device: IXLinkSelriRelDevice): Boolean {
    // The session is captured before the transaction starts, so the whole sync runs against the
    // same account state. The block's Boolean becomes the result.
    val session = TrainingProfileDeviceSession.capture()
    return DeviceProfileTransactions.run(device.address) {
        session.requireActive()
        syncUserProfileForSession(device, session)
    }
}

// =============================================================================
//  同步设备存储使用情况
// =============================================================================
suspend fun syncDeviceStorageUsageTask(device: IXLinkSelriRelDevice) {
    if (!device.isConnected || device.isBusy || device.isMotion) {
        return
    }
    device.syncDeviceStorageUsage()
}

// =============================================================================
//  同步星历
// =============================================================================
suspend fun syncEphemerisWhileExpiredTask(device: IXLinkSelriRelDevice, force: Boolean = false) {
    if (!device.isConnected || device.isBusy || device.isMotion) {
        return
    }

    val disModel = device.disModel
    // The cast throws if the model value is null or not a String. Null features fall through to
    // the unsupported branch below.
    val features = DeviceFeatureSets.featuresFor(device.deviceType, disModel.value as String)
    // UBOX is tested first, so a device listing both providers uses UBOX. A device with neither
    // makes this task throw.
    val providerType =
        if (features?.contains(XLinkFeature.EPHEMERIS_PROVIDER_UBOX) == true) {
            GNSSExpiredThresholdUtil.EphemerisType.UBOX
        } else if (features?.contains(XLinkFeature.EPHEMERIS_PROVIDER_STARCOURSE) == true) {
            GNSSExpiredThresholdUtil.EphemerisType.STARCOURSE
        } else {
            throw Exception("设备型号不支持")
        }

    val expiredTimeThreshold = GNSSExpiredThresholdUtil.getExpiredThreshold(providerType)
    // An unknown expiry becomes -1, which always counts as expired.
    val expiredTimeInSecond = device.syncEphemerisExpiredTimeInSecond() ?: -1L
    // Refreshes when forced or when the remaining seconds fall below the threshold. For example,
    // expiry at now + 3600 with a threshold of 86400 gives 3600 < 86400, so it downloads.
    if (force || expiredTimeInSecond - System.currentTimeMillis() / 1000 < expiredTimeThreshold) {
        val gnssInfoBean = withContext(Dispatchers.IO) {
            when (providerType) {
                GNSSExpiredThresholdUtil.EphemerisType.UBOX -> XossDeviceRepository.getInstance().getGNSSInfoUbox()
                GNSSExpiredThresholdUtil.EphemerisType.STARCOURSE -> XossDeviceRepository.getInstance().getGNSSInfoStartCourse()
            }
        }

        // The download is written to the device's save location, under the offline ephemeris file
        // name.
        val file = device.getFileSavePath(XLinkFile.OFFLINE_EPHEMERIS.fileName)

        // Turns the download callbacks into one suspending result: true on success, false on
        // failure. Progress updates are ignored.
        val download = suspendCancellableCoroutine<Boolean> { c ->
            DownloadUtil(BaseApplication.get(), object : DownloadUtil.DownloadUtilListener {
                override fun onDownloadSuccess(path: String) {
                    c.resume(true)
                }

                override fun onDownloadFailed(errorCode: Int) {
                    c.resume(false)
                }

                override fun onDownloadProgressUpdate(progress: Int) {
                }

                override fun onGetDownloadUrl(): String {
                    return gnssInfoBean.file_url
                }

                override fun onGetTargetFilePath(): String {
                    return file.absolutePath
                }
            }).start(true)
        }

        // The file goes to the device only after a successful download. A failed download ends the
        // task quietly.
        if (download) {
            device.sendEphemerisFile(file)
            device.syncEphemerisExpiredTimeInSecond()
        }
    }
}

// =============================================================================
//  自动推送UTC时间和当地时间
// =============================================================================
private suspend fun autoSyncUtcAndlocalTime(device: IXLinkSelriRelDevice) {
    val disModel = device.disModel
    val features = DeviceFeatureSets.featuresFor(device.deviceType, disModel.value as String)

    // 如果设备支持自动同步UTC和本地时间，则推送UTC和本地时间
    if (features?.contains(XLinkFeature.AUTO_SYNC_UTC_LOCAL_TIME) == true) {
        try {
            val utcTimeInMils = System.currentTimeMillis()
            // Local time is UTC millis plus the current zone offset. UTC+8 adds 28,800,000 ms.
            val laggerTime = System.currentTimeMillis() + TimeZone.getDefault()
                .getOffset(System.currentTimeMillis())
            device.sendTime(utcTimeInMils, laggerTime, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

// =============================================================================
//  自动同步用户资料
// =============================================================================
private suspend fun autoSyncUserProfile(device: IXLinkSelriRelDevice) {
    val disModel = device.disModel
    val features = DeviceFeatureSets.featuresFor(device.deviceType, disModel.value as String)
    // Profile sync errors are printed and swallowed, so later first-sync steps still run.
    if (features?.contains(XLinkFeature.AUTO_SYNC_USER_PROFILE) == true) {
        try {
            syncUserProfileTask(device)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

// =============================================================================
//  自动同步设备存储使用情况
// =============================================================================
private suspend fun autoSyncDeviceStorageUsage(device: IXLinkSelriRelDevice) {
    val disModel = device.disModel
    val features = DeviceFeatureSets.featuresFor(device.deviceType, disModel.value as String)
    if (features?.contains(XLinkFeature.AUTO_SYNC_STORAGE_USAGE) == true) {
        try {
            syncDeviceStorageUsageTask(device)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

// =============================================================================
//  自动同步星历
// =============================================================================
private suspend fun autoSyncDeviceEphemeris(device: IXLinkSelriRelDevice) {
    val disModel = device.disModel
    val features = DeviceFeatureSets.featuresFor(device.deviceType, disModel.value as String)
    // Without the force flag, the ephemeris is fetched only when near expiry. The
    // unsupported-model exception is caught here.
    if (features?.contains(XLinkFeature.AUTO_SYNC_EPHEMERIS) == true) {
        try {
            syncEphemerisWhileExpiredTask(device)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

// =============================================================================
//  自动同步运动记录
// =============================================================================
private suspend fun autoSyncWorkouts(device: IXLinkSelriRelDevice) {
    val disModel = device.disModel
    val features = DeviceFeatureSets.featuresFor(device.deviceType, disModel.value as String)
    try {
        if (features?.contains(XLinkFeature.AUTO_SYNC_WORKOUTS) == true) {
            var autoSyncEnabled = false
            // With the toggle feature, the per-device preference decides, and it defaults to true
            // when unset.
            if (features.contains(XLinkFeature.AUTO_SYNC_WORKOUTS_TOGGLE)) {
                autoSyncEnabled = AppPreferences.getInstance()
                    .isThisDeviceAutoSync(device.address, true)
            } else {
                // 不支持自动补传的设备，默认开启自动补传
                autoSyncEnabled = true
            }

            if (autoSyncEnabled) {
                syncWorkoutsTask(device)
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}


suspend fun IXLinkSelriRelDevice.autoSync() {
    val device = this
    // Status is refreshed only while the device is idle. The gate below then reads the flags after
    // that refresh.
    if (!device.isBusy) {
        device.refreshDeviceStatus()
    }
    if (!device.isConnected || device.isBusy || device.isMotion) {
        return
    }

    val disModel = device.disModel
    val features = DeviceFeatureSets.featuresFor(device.deviceType, disModel.value as String)

    // 以下同步只在设备首次同步时执行
    if (device.getObj<Boolean>(DEVICE_SYNCED_KEY) != true) {
        device.putObj(DEVICE_SYNCED_KEY, true)
        if (features?.contains(XLinkFeature.AUTO_SYNC_TIME) == true) {
            try {
                // Sends UTC only. autoSyncUtcAndlocalTime below also sends local time when its own
                // feature is present.
                device.sendUTCTime(System.currentTimeMillis())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // 自动推送UTC时间和当地时间
        autoSyncUtcAndlocalTime(device)

        // 自动同步用户资料
        autoSyncUserProfile(device)

        // 自动同步设备存储使用情况
        autoSyncDeviceStorageUsage(device)

        // 自动同步星历
        autoSyncDeviceEphemeris(device)
    }

    // 自动同步运动记录
    autoSyncWorkouts(device)
}

suspend fun syncWorkoutsTask(device: IXLinkSelriRelDevice) {
    if (!device.isConnected || device.isBusy || device.isMotion) {
        return
    }

    // A null workout list ends the task.
    val workoutSummaries = device.syncWorkoutList() ?: return
    val unfinishedWorkoutList: MutableList<WorkoutStruct> = ArrayList()
    for (workoutSummary in workoutSummaries) {
        // Only summaries in the UnSynced state are requested as FIT files.
        if (workoutSummary.state == WorkoutState.UnSynced) {
            unfinishedWorkoutList.add(workoutSummary)
        }
    }

    val fitFiles = device.getFitFiles(unfinishedWorkoutList)
    val serial = DeviceSerial.from(
        DeviceType.fromId(device.deviceType),
        device.disModel.value as String
    )
    // Location source comes from the serial built from device type and model. A null source is
    // passed to the parser factory as -1.
    val locationSource = serial.locationSource
    val parser = FitParser.fromLocationSource(locationSource ?: -1)
    if (fitFiles.isNullOrEmpty()) {
        return
    }
    // Each file is decoded on its own. A failure is printed, and the loop moves on to the next
    // file.
    for (fitFile in fitFiles) {
        try {
            parser.decode(File(fitFile.filePath))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
