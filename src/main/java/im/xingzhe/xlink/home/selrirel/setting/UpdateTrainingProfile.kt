/*
 * Hands a training profile update to the session and returns the profile the session gives back.
 */
package im.xingzhe.xlink.home.selrirel.setting

import im.xingzhe.device.profile.TrainingProfileDeviceSession
import im.xingzhe.model.json.UserTrainingProfile

internal suspend fun updateTrainingProfile(
    session: TrainingProfileDeviceSession,
    profile: UserTrainingProfile,
): UserTrainingProfile = session.updateProfile(profile)
