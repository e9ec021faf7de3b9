/*
 * Applies alarm changes from settings screens to the user's training profile. setAlarm and
 * setAlarmEnabled build a patched profile stamped with the current time in epoch seconds, then
 * both pass it to updateAlarm. For signed-out users, or when the user id is not positive,
 * updateAlarm writes the alarm values into local remote-shared preferences. Otherwise it needs a
 * session cookie and, on the IO dispatcher, uploads the profile, updates the repository cache and
 * then syncs connected devices.
 */
package im.xingzhe.mvvm.sportsetting

import android.util.Log
import im.xingzhe.App
import im.xingzhe.activity.account.usersetting.UserTrainingProfileRepository
import im.xingzhe.device.profile.DeviceTrainingProfileSyncDispatcher
import im.xingzhe.lib.kt.xossCoroutineScope
import im.xingzhe.manager.RemoteSharedPreference
import im.xingzhe.model.database.BiciCookie
import im.xingzhe.model.json.Cycling
import im.xingzhe.model.json.UserTrainingProfile
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.text.toIntOrNull

object SportSettingSync {

    /**
     * Fetched from the singleton on every access rather than stored in this object.
     */
    private val repository: UserTrainingProfileRepository
        get() = UserTrainingProfileRepository.getInstance()

    @JvmStatic
    fun refresh() {
        repository.refresh()
    }

    @JvmStatic
    fun setAlarm(key: String, value: Int) {
        // Timestamp is in whole seconds, so 1700000000123 ms becomes 1700000000.
        updateAlarm(
            TrainingProfileLegacyMapping.alarmPatch(
                key = key,
                value = value,
                updatedAt = System.currentTimeMillis() / 1000L
            )
        )
    }

    @JvmStatic
    fun setAlarmEnabled(key: String, enabled: Boolean) {
        // Signed-out users keep their alarm values only in local preferences.
        val currentProfile = if (App.getContext().isUserSignin && App.getContext().getUserId_2() > 0) {
            repository.cachedProfile?.training_profile?.cycling
        } else {
            // Values are stored as strings, and a missing or non-numeric value becomes a null
            // alert.
            val heartRate = RemoteSharedPreference.getInstance()
                .getString("key_heart_rate_warning_value", null)
                ?.toIntOrNull()
            val speed = RemoteSharedPreference.getInstance()
                .getString("key_speed_warning_value", null)
                ?.toIntOrNull()
            Cycling(hr_alert = heartRate, speed_alert = speed)
        }

        updateAlarm(
            TrainingProfileLegacyMapping.alarmEnabledPatch(
                key = key,
                enabled = enabled,
                current = currentProfile,
                updatedAt = System.currentTimeMillis() / 1000L
            )
        )
    }

    private fun updateAlarm(profile: UserTrainingProfile) {
        val accountUserId = App.getContext().getUserId_2()
        if (accountUserId <= 0 || !App.getContext().isUserSignin) {
            // Both the training profile and its cycling section must be present, or the non-null
            // assertions throw here.
            val cycling = profile.training_profile!!.cycling!!
            TrainingProfileLegacyMapping.projectAlarms(cycling) { key, value ->
                RemoteSharedPreference.getInstance().setValue(key, value)
            }
            return
        }
        // Without a session cookie, or with a cookie that has no value, the change is dropped
        // silently.
        val sessionCookie = BiciCookie.getByName("sessionid") ?: return
        val sessionId = sessionCookie.value ?: return

        xossCoroutineScope.launch(Dispatchers.IO) {
            try {
                // This compares with the id captured before launch, so if the account switched
                // meanwhile, the check throws and the update is logged instead of written to the
                // new account.
                check(App.getContext().getUserId_2() == accountUserId) {
                    "Signed-in account changed"
                }
                repository.updateRemoteProfileAndCache(profile, accountUserId, sessionId)
                // Devices are only synced after the remote update and cache write succeed.
                DeviceTrainingProfileSyncDispatcher.syncConnectedDevices()
            } catch (cancelled: CancellationException) {
                // Cancellation is rethrown so that the scope's cancellation propagates instead of
                // being logged as a failed update.
                throw cancelled
            } catch (throwable: Exception) {
                Log.w(TAG, "Alarm update pending", throwable)
            }
        }
    }

    private const val TAG = "TrainingProfile"
}
