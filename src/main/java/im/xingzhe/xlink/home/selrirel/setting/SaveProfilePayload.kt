/*
 * Saves an edited profile: measurements are stored through the session, the session's account is
 * bound if there is one, and the view model splits the payload into device and server parts. A
 * server part is pushed on the IO dispatcher and then projected onto the device part. The caller
 * gets results through the three Ref holders as well as through the return value.
 */
package im.xingzhe.xlink.home.selrirel.setting

import app.training.zones.XLinkTrainingProfileSyncCoordinator
import co.lorvodex.xlink.core.model.data.UserProfileSetting
import im.xingzhe.device.profile.TrainingProfileDeviceSession
import im.xingzhe.device.profile.measurements
import im.xingzhe.device.profile.withBoundAccount
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun saveProfilePayload(
    model: XLinkSettingViewModel,
    setting: UserProfileSetting,
    session: TrainingProfileDeviceSession,
    measurementsOk: Ref.BooleanRef,
    accountChanged: Ref.BooleanRef,
    errorHolder: Ref.ObjectRef<Exception?>,
): UserProfileSetting? {
    // checkNotNull throws when no origin profile has been loaded.
    val originMeasurements = checkNotNull(model.userProfileOrigin).measurements()
    val newMeasurements = setting.measurements()
    measurementsOk.element = session.saveMeasurements(originMeasurements, newMeasurements)
    // With no account profile, the setting is passed on unchanged.
    val payload = session.accountProfile()
        ?.let { account -> setting.withBoundAccount(account) }
        ?: setting
    val resolution = model.resolveUserProfileSave(payload, session)
    var savedSetting: UserProfileSetting? = resolution.deviceProfile
    // Push the server profile first; a failure is recorded and the device profile is kept as is.
    resolution.serverProfile?.let { requestedSetting ->
        try {
            session.requireActive()
            val updatedProfile = withContext(Dispatchers.IO) {
                updateTrainingProfile(session, requestedSetting)
            }
            // This flag is set before the second activity check, so a later failure still reports
            // the account change.
            accountChanged.element = true
            session.requireActive()
            savedSetting = XLinkTrainingProfileSyncCoordinator.projectServer(
                savedSetting!!,
                updatedProfile,
            )
        } catch (e: Exception) {
            errorHolder.element = e
        }
    }
    return savedSetting
}
