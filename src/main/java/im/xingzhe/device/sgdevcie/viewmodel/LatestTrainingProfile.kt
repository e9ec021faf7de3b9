/*
 * Top-level suspending helper that returns the session's latestProfile result, possibly null; it
 * needs no view model.
 */
package im.xingzhe.device.sgdevcie.viewmodel

import im.xingzhe.device.profile.TrainingProfileDeviceSession
import im.xingzhe.model.json.UserTrainingProfile

internal suspend fun LatestTrainingProfile(
    session: TrainingProfileDeviceSession
): UserTrainingProfile? {
    return session.latestProfile()
}
