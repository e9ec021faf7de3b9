/*
 * Prepares a user profile draft for saving by stamping the top-level updated_at and, inside the
 * training profile's cycling block, refreshing updated_at only on the heart rate or power record
 * whose content differs from the origin. Comparisons zero out updated_at on both sides, so a
 * record that differs only by timestamp keeps its drafted timestamp.
 */
package im.xingzhe.xlink.home.selrirel.setting.draft

import co.lorvodex.xlink.core.model.data.Cycling
import co.lorvodex.xlink.core.model.data.HeartRate
import co.lorvodex.xlink.core.model.data.Power
import co.lorvodex.xlink.core.model.data.TrainingProfile
import co.lorvodex.xlink.core.model.data.UserProfileSetting

internal object UserProfileSavePolicy : SettingSavePolicy<UserProfileSetting> {

    override fun prepareForSave(
        origin: UserProfileSetting,
        draft: UserProfileSetting,
        timestamp: Long,
    ): UserProfileSetting {
        return draft.copy(
            training_profile = mergeTrainingProfile(
                originProfile = origin.training_profile,
                draftProfile = draft.training_profile,
                timestamp = timestamp,
            ),
            updated_at = timestamp,
        )
    }

    private fun mergeTrainingProfile(
        originProfile: TrainingProfile?,
        draftProfile: TrainingProfile?,
        timestamp: Long,
    ): TrainingProfile? {
        // A null draft training profile stays null regardless of the origin.
        val draft = draftProfile ?: return null
        val mergedCycling = mergeCycling(
            originCycling = originProfile?.cycling,
            draftCycling = draft.cycling,
            timestamp = timestamp,
        )
        return draft.copy(cycling = mergedCycling)
    }

    private fun mergeCycling(
        originCycling: Cycling?,
        draftCycling: Cycling,
        timestamp: Long,
    ): Cycling {
        // Example: if only a power field changed, power gets the new timestamp while heart_rate
        // keeps its drafted one.
        val mergedHeartRate = if (sameHeartRate(originCycling?.heart_rate, draftCycling.heart_rate)) {
            draftCycling.heart_rate
        } else {
            draftCycling.heart_rate.copy(updated_at = timestamp)
        }
        val mergedPower = if (samePower(originCycling?.power, draftCycling.power)) {
            draftCycling.power
        } else {
            draftCycling.power.copy(updated_at = timestamp)
        }
        return draftCycling.copy(
            heart_rate = mergedHeartRate,
            power = mergedPower,
        )
    }

    private fun sameHeartRate(origin: HeartRate?, draft: HeartRate?): Boolean {
        // A null origin never equals a non-null draft, so a newly added record counts as changed.
        return origin?.copy(updated_at = 0L) == draft?.copy(updated_at = 0L)
    }

    private fun samePower(origin: Power?, draft: Power?): Boolean {
        return origin?.copy(updated_at = 0L) == draft?.copy(updated_at = 0L)
    }
}
