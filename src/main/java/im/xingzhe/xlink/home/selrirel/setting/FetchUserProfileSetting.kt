/*
 * Reads the profile setting back from the device, but only after the session's activity check.
 */
package im.xingzhe.xlink.home.selrirel.setting

import co.lorvodex.xlink.core.model.data.UserProfileSetting
import co.lorvodex.xlink.core.model.interfaces.device.IXLinkSelriRelDevice
import im.xingzhe.device.profile.TrainingProfileDeviceSession

internal suspend fun fetchUserProfileSetting(
    session: TrainingProfileDeviceSession,
    device: IXLinkSelriRelDevice,
): UserProfileSetting? {
    session.requireActive()
    // A null result from the device is returned unchanged.
    return device.syncUserProfile()
}
