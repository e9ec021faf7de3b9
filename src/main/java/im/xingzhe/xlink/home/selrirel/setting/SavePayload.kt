/*
 * Saves a user profile through a device profile transaction, starting from the view model's
 * original profile, and then records the result as the device baseline. The success and failure
 * states carry the session and device. PayloadState also holds the caller's Ref flags and
 * exception holder, so the caller can read what happened during the transaction afterwards.
 */
package im.xingzhe.xlink.home.selrirel.setting

import co.lorvodex.xlink.core.model.data.UserProfileSetting
import co.lorvodex.xlink.core.model.interfaces.device.IXLinkSelriRelDevice
import im.xingzhe.device.profile.DeviceProfileTransactions
import im.xingzhe.device.profile.TrainingProfileDeviceBaseline
import im.xingzhe.device.profile.TrainingProfileDeviceSession
import kotlin.jvm.internal.Ref

/**
 * 以原始用户资料为基础执行设备资料事务保存，并把保存结果记录为设备基线。
 */
internal suspend fun XLinkSettingViewModel.savePayload(
    session: TrainingProfileDeviceSession,
    requestedDevice: IXLinkSelriRelDevice,
    saveCallbackExecuted: Ref.BooleanRef,
    requestedSetting: UserProfileSetting,
    authFailed: Ref.BooleanRef,
    authException: Ref.ObjectRef<Exception?>
): UserProfileSetting {
    // checkNotNull throws IllegalStateException when userProfileOrigin is null, so the origin
    // profile must be loaded before saving.
    val currentProfileOrigin = checkNotNull(userProfileOrigin)
    val onSuccess = PayloadSuccessState(
        session = session,
        requestedDevice = requestedDevice,
    )
    val onError = PayloadFailureState(
        session = session,
        requestedDevice = requestedDevice,
    )

    val updatedProfile = PayloadState(
        saveCallbackExecuted = saveCallbackExecuted,
        session = session,
        viewModel = this@savePayload,
        requestedSetting = requestedSetting,
        authFailed = authFailed,
        authException = authException,
    ).run {
        // Inside run, `this` is the PayloadState, passed as the fourth argument.
        DeviceProfileTransactions.save(
            currentProfileOrigin,
            onSuccess,
            onError,
            this,
        )
    }

    // The baseline is written only after the transaction returns, so an exception thrown by save
    // leaves it unchanged.
    TrainingProfileDeviceBaseline.save(
        deviceAddress,
        session,
        updatedProfile,
    )
    return updatedProfile
}
