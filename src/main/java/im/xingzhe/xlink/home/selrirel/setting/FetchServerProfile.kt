/*
 * Returns the session's latest server profile; loadUserProfileSetting calls this on the IO
 * dispatcher.
 */
package im.xingzhe.xlink.home.selrirel.setting

import im.xingzhe.device.profile.TrainingProfileDeviceSession
import im.xingzhe.model.json.UserTrainingProfile

internal suspend fun TrainingProfileDeviceSession.fetchServerProfile(): UserTrainingProfile? {
    return latestProfile()
}
