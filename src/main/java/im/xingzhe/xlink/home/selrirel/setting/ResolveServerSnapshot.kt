/*
 * Returns the session's latest profile, the same call that fetchServerProfile makes.
 */
package im.xingzhe.xlink.home.selrirel.setting

import im.xingzhe.device.profile.TrainingProfileDeviceSession
import im.xingzhe.model.json.UserTrainingProfile

internal suspend fun TrainingProfileDeviceSession.resolveServerSnapshot(): UserTrainingProfile? {
    return latestProfile()
}
