/*
 * Writes a profile setting to the device after the session's activity check and returns the
 * device's success flag.
 */
package im.xingzhe.xlink.home.selrirel.setting

import co.lorvodex.xlink.core.model.data.UserProfileSetting
import co.lorvodex.xlink.core.model.interfaces.device.IXLinkSelriRelDevice
import im.xingzhe.device.profile.TrainingProfileDeviceSession

internal suspend fun sendUserProfile(
    setting: UserProfileSetting,
    session: TrainingProfileDeviceSession,
    device: IXLinkSelriRelDevice,
): Boolean {
    session.requireActive()
    return device.sendUserProfile(setting)
}
