/*
 * Extension functions run sync jobs on an IXLinkSelriRelDevice, driven by the features
 * XLinkFeatureMatrix reports for its type and model. autoInit calls, in fixed order, UTC time,
 * local time, user profile, storage usage, ephemeris and workout sync. Each call sits in its own
 * try, so a failure in one step is logged and the later steps still run. Each task starts with the
 * same connection/busy guard, and the ephemeris and profile tasks move network work onto
 * Dispatchers.IO before talking back to the device.
 */
package im.xingzhe.xlink.device.operation

import android.util.Log
import co.lorvodex.xlink.core.model.data.User
import co.lorvodex.xlink.core.model.data.WorkoutState
import im.xingzhe.xlink.device.ability.XLinkFeature
import co.lorvodex.xlink.core.model.data.features.XLinkFeatureMatrix
import co.lorvodex.xlink.core.model.data.file.XLinkFile
import co.lorvodex.xlink.core.model.data.identity.DeviceSerial
import co.lorvodex.xlink.core.model.data.identity.DeviceType
import co.lorvodex.xlink.core.model.interfaces.device.IXLinkSelriRelDevice
import im.xingzhe.App
import im.xingzhe.activity.account.usersetting.UserTrainingProfileRepository
import im.xingzhe.databinding.unit.UnitValue
import im.xingzhe.device.sgdevcie.tool.XossDeviceRepository
import im.xingzhe.device.sgdevcie.utils.DownloadUtil
import im.xingzhe.device.sgdevcie.utils.FitParser
import im.xingzhe.fit.FitHelper
import im.xingzhe.lib.base.BaseApplication
import im.xingzhe.manager.AppPreferences
import im.xingzhe.mvvm.sportsetting.SportSettingRepository
import java.io.File
import java.util.TimeZone
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import app.training.zones.XLinkTrainingProfileSyncCoordinator

// 星历剩余有效时间阈值（秒）
const val EphemerisExpiredThreshold = 5 * 24 * 60 * 60
suspend fun IXLinkSelriRelDevice.autoInit() {
    // Returns only when the device is both disconnected and busy; a disconnected idle device or a
    // connected busy one carries on.
    if (!isConnected && isBusy) return
    val model = disModel.value
    // A null feature set fails every `features != null` check below, so autoInit then does
    // nothing.
    val features = XLinkFeatureMatrix.featuresFor(deviceType, model)
    try {
        // 设备支持时同步设备时间
        if (features != null && features.contains(XLinkFeature.AUTO_SYNC_TIME)) {
            sendUTCTime(System.currentTimeMillis())
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    try {
        // 设备支持时同步本地时间
        if (features != null && features.contains(XLinkFeature.AUTO_SYNC_UTC_LOCAL_TIME)){
            // Sends UTC millis and local millis, the UTC time plus the default zone's offset; for
            // a UTC+8 zone the offset is 28,800,000 ms.
            sendTime(System.currentTimeMillis(), System.currentTimeMillis() + TimeZone.getDefault().getOffset(System.currentTimeMillis()), null)
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    try {
        //支持同步的固件版本同步个人资料到设备
        if (features != null && features.contains(XLinkFeature.AUTO_SYNC_USER_PROFILE)){
            syncUserProfileTask()
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    try {
        //支持获取存储使用情况的固件版本，开启获取设备存储空间情况
        if (features != null && features.contains(XLinkFeature.AUTO_SYNC_STORAGE_USAGE)) {
            syncDeviceStorageUsageTask()
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    try {
        //支持同步星历的固件版本同步星历到设备
        if (features != null && features.contains(XLinkFeature.AUTO_SYNC_EPHEMERIS)) {
            syncEphemerisWhileExpiredTask(expiredThreshold = EphemerisExpiredThreshold)
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    try {
        //支持同步运动记录的固件版本同步运动记录到app
        if (features != null && features.contains(XLinkFeature.AUTO_SYNC_WORKOUTS)) {
            val hasToggle = features.contains(XLinkFeature.AUTO_SYNC_WORKOUTS_TOGGLE)
            // Without the toggle feature, sync always runs; with it, the per-address preference
            // decides, defaulting to true.
            val enabled = !hasToggle || (hasToggle && AppPreferences.getInstance()
                .isThisDeviceAutoSync(address, true))
            if (enabled) {
                syncWorkoutsTask()
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

suspend fun IXLinkSelriRelDevice.syncDeviceStorageUsageTask() {
    if (!isConnected && isBusy) return
    syncDeviceStorageUsage()
}

suspend fun IXLinkSelriRelDevice.syncEphemerisWhileExpiredTask(
    force: Boolean = false,
    expiredThreshold: Int = EphemerisExpiredThreshold
) {
    if (!isConnected && isBusy) return
    // A null expiry becomes -1, so timeLeft is negative and always below the threshold. Example:
    // expiry 1,000,000 s and now 700,000 s leave 300,000 s, under 432,000 s (five days), so a
    // refresh starts.
    val ephExpiredTimeInSecond = syncEphemerisExpiredTimeInSecond() ?: -1L
    val currentTimeInSecond = System.currentTimeMillis() / 1000
    val timeLeftInSecond = ephExpiredTimeInSecond - currentTimeInSecond
    // force skips the expiry check and always downloads.
    if (!force && timeLeftInSecond >= expiredThreshold) return
    // The ephemeris source depends on the model serial, with a null model read as "". Any other
    // model throws, ending this function with an exception; in autoInit that exception is caught.
    val gnssInfoBean = withContext(Dispatchers.IO) {
        val model = DeviceSerial.from(disModel.value ?: "")
        when (model) {
            DeviceSerial.XOSS_NAV_A1,
            DeviceSerial.XOSS_NAV_A2,
            DeviceSerial.XOSS_NAV_A3 -> {
                XossDeviceRepository.getInstance().getGNSSInfoUbox()
            }

            DeviceSerial.XOSS_G_N6,
            DeviceSerial.XOSS_G_N8,
            DeviceSerial.XOSS_G_N11,
            DeviceSerial.XOSS_G_N12,
            DeviceSerial.XOSS_G_N13,
            DeviceSerial.XOSS_G_N14,
            DeviceSerial.XOSS_NAV_C1 -> {
                XossDeviceRepository.getInstance().getGNSSInfoStartCourse()
            }

            else -> throw Exception("设备型号不支持")
        }
    }
    val file = getFileSavePath(XLinkFile.OFFLINE_EPHEMERIS.fileName)
    // Suspends until DownloadUtil calls back: true on success, false on failure. Nothing here
    // resumes the coroutine on progress.
    val result = suspendCancellableCoroutine<Boolean> { continuation ->
        val appContext: BaseApplication = BaseApplication.get()
        val downloader = DownloadUtil(appContext, object : DownloadUtil.DownloadUtilListener {
            override fun onGetDownloadUrl(): String = gnssInfoBean.file_url

            override fun onGetTargetFilePath(): String = file.absolutePath

            override fun onDownloadProgressUpdate(progress: Int) {}

            override fun onDownloadFailed(errorCode: Int) {
                continuation.resume(false)
            }

            override fun onDownloadSuccess(path: String) {
                continuation.resume(true)
            }
        })
        downloader.start(true)
    }
    // A failed download sends nothing and leaves the device's ephemeris as it was.
    if (!result) return
    sendEphemerisFile(file)
    // Reads the expiry again after the file is sent; the returned value is not used here.
    syncEphemerisExpiredTimeInSecond()
}

suspend fun IXLinkSelriRelDevice.syncUserProfileTask() {
    if (!isConnected && isBusy) return
    // Stops when the device returns no profile. dps is a var because the coordinator may replace
    // it below.
    var dps = syncUserProfile() ?: return
    // Any failure fetching sport settings gives null, so every setting-based field below falls
    // back to 0.
    val setting = withContext(Dispatchers.IO) {
        try {
            val response = SportSettingRepository.getInstance()
                .getSportSetting(App.getContext().userId_2)
            response.data
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
    // The alarm is truncated to an integer before UnitValue.convertKmH2cmS converts it.
    val speedAlarm = setting?.speed_alarm?.let {
        UnitValue.convertKmH2cmS(it.toInt().toString()).toInt()
    } ?: 0

    // Max heart rate is the last ';'-separated entry, e.g. "120;140;160;185" gives 185. An empty
    // string or a non-numeric last entry gives 0.
    val maxHeartRate = setting?.segment_heart?.let { segmentHeart ->
        if (segmentHeart.isNotEmpty()) {
            val splits = segmentHeart.split(";")
            try {
                splits.last().toInt()
            } catch (e: Exception) {
                0
            }
        } else {
            0
        }
    } ?: 0

    val userProfile = dps.user_profile
    // Only fields the device reported as non-null are overwritten, so fields the device left null
    // stay null.
    if (userProfile != null) {
        if (userProfile.FTP != null) {
            userProfile.FTP = setting?.ftp ?: 0
        }
        if (userProfile.LTHR != null) {
            userProfile.LTHR = setting?.lthr ?: 0
        }
        if (userProfile.MAXHR != null) {
            userProfile.MAXHR = maxHeartRate
        }

        if (userProfile.ALASPEED != null) {
            userProfile.ALASPEED = speedAlarm
        }
        if (userProfile.ALAHR != null) {
            userProfile.ALAHR = setting?.heartrate_alarm ?: 0
        }
        if (userProfile.gender != null) {
            userProfile.gender = App.getContext().signinUser.gender
        }
        if (userProfile.height != null) {
            // Height is multiplied by 10 and weight by 1000 (truncated to Int). The time zone is
            // the offset in seconds, e.g. 28,800 for UTC+8, and the birthday is multiplied by
            // 1000.
            userProfile.height = (App.getContext().signinUser.height * 10)
        }
        if (userProfile.weight != null) {
            userProfile.weight = (App.getContext().signinUser.weight * 1000).toInt()
        }
        if (userProfile.time_zone != null) {
            userProfile.time_zone =
                TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000L
        }
        if (userProfile.birthday != null) {
            userProfile.setBirthday(App.getContext().signinUser.birthday * 1000)
        }
    }
    dps.user = User("XINGZHE", App.getContext().userId_2, App.getContext().signinUser.name)
    // The server training profile is fetched only for a signed-in user; otherwise the coordinator
    // gets null.
    val serverProfile = if (App.getContext().isUserSignin) {
        withContext(Dispatchers.IO) {
            UserTrainingProfileRepository.getInstance()
                .getRemoteOrCachedProfileForSync()
        }
    } else {
        null
    }
    // The coordinator decides which side is updated. The device profile is replaced only when
    // shouldPushDevice is set, and the server is updated only when shouldPushServer is set and a
    // resolved server profile exists.
    val resolved = XLinkTrainingProfileSyncCoordinator.resolve(dps, serverProfile)
    if (resolved.shouldPushDevice) {
        dps = resolved.resolvedDeviceProfile
    }
    val resolvedServerProfile = resolved.resolvedServerProfile
    if (resolved.shouldPushServer && resolvedServerProfile != null) {
        // A failed server update is logged as a warning and swallowed, so the device still
        // receives the profile.
        try {
            withContext(Dispatchers.IO) {
                UserTrainingProfileRepository.getInstance()
                    .updateRemoteProfileAndCache(resolvedServerProfile)
            }
        } catch (t: Throwable) {
            Log.w("syncUserProfileTask", "updateUserTrainingProfile failed: ${t.message}")
        }
    }
    // Runs on every path that reaches here, whether or not the coordinator changed dps.
    sendUserProfile(dps)
}

suspend fun IXLinkSelriRelDevice.syncWorkoutsTask() {
    if (!isConnected && isBusy) return
    //获取设备保存的workout列表
    val list = syncWorkoutList() ?: return
    // 未上传的workout
    val ids = list
        .filter { it.state == WorkoutState.UnSynced }
    // ids holds the workout entries still in the UnSynced state, and getFitFiles fetches files for
    // them.
    val all = getFitFiles(ids)
    // The parser's source type comes from the device type id, and one parser is shared by every
    // file.
    val fitParser = FitParser(
        FitHelper.getSourceType(DeviceType.fromId(deviceType).id)
    )
    // The parser is built before this check, but with no files nothing is decoded.
    if (all == null || all.isEmpty()) return
    for (it in all) {
        try {
            // A file that fails to decode is only logged, and the loop moves on to the next file.
            fitParser.decode(File(it.filePath))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
