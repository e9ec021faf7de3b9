package im.xingzhe.xlink.home.selrirel.setting

import co.lorvodex.xlink.core.model.data.UserProfileSetting
import co.lorvodex.xlink.core.model.interfaces.device.IXLinkSelriRelDevice
import im.xingzhe.device.profile.TrainingProfileDeviceSession
import kotlin.jvm.internal.Ref

/**
 * The steps that savePayload hands to DeviceProfileTransactions.save: reading the device profile,
 * writing it, and preparing what is written.
 */
internal fun PayloadSuccessState(
    session: TrainingProfileDeviceSession,
    requestedDevice: IXLinkSelriRelDevice,
): suspend () -> UserProfileSetting? = { fetchUserProfileSetting(session, requestedDevice) }

internal fun PayloadFailureState(
    session: TrainingProfileDeviceSession,
    requestedDevice: IXLinkSelriRelDevice,
): suspend (UserProfileSetting) -> Boolean = { setting -> sendUserProfile(setting, session, requestedDevice) }

/**
 * Saves the body measurements and the server profile first (saveCallbackExecuted: measurements
 * saved, authFailed: server profile saved, authException: the server's failure), then gives the
 * profile for the device.
 */
internal fun PayloadState(
    saveCallbackExecuted: Ref.BooleanRef,
    session: TrainingProfileDeviceSession,
    viewModel: XLinkSettingViewModel,
    requestedSetting: UserProfileSetting,
    authFailed: Ref.BooleanRef,
    authException: Ref.ObjectRef<Exception?>,
): suspend () -> UserProfileSetting = {
    saveProfilePayload(viewModel, requestedSetting, session, saveCallbackExecuted, authFailed, authException)
        ?: requestedSetting
}
