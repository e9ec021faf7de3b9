package im.xingzhe.activity.account.usersetting

import im.xingzhe.model.json.UserTrainingProfile
import im.xingzhe.model.json.effectiveModifiedSeconds

/**
 * 当本地资料不早于已发送的资料、且服务端确认时间更新时，把骑行配置的更新时间改为确认时间。
 */
internal fun rebaseAfterOwnConfirmation(
    profile: UserTrainingProfile,
    sent: UserTrainingProfile,
    confirmed: UserTrainingProfile
): UserTrainingProfile {
    // Any missing timestamp leaves the profile unchanged.
    val profileSeconds = profile.effectiveModifiedSeconds() ?: return profile
    val sentSeconds = sent.effectiveModifiedSeconds() ?: return profile
    val confirmedSeconds = confirmed.effectiveModifiedSeconds() ?: return profile
    // Rebase only when local is not older than what was sent and the server stamp is later; e.g.
    // profile 100, sent 90, confirmed 105 gives modified 105 (the stamp effectiveModifiedSeconds reads first).
    return if (profileSeconds >= sentSeconds && confirmedSeconds > profileSeconds) {
        val trainingProfile = profile.training_profile
        val cycling = trainingProfile?.cycling
        if (trainingProfile != null && cycling != null) {
            profile.copy(
                training_profile = trainingProfile.copy(
                    cycling = cycling.copy(modified = confirmedSeconds)
                )
            )
        } else profile
    } else profile
}
