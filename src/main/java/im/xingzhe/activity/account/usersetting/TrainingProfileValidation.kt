/*
 * Checks a training profile patch and throws IllegalArgumentException through require at the first
 * rule it breaks. Raw numbers are checked on the patch itself. Method and zone checks run on
 * mergeTrainingProfile's result for the current profile and the patch, so a patch that changes
 * only hr_max is still judged against the stored method and resting rate. Each section (alerts,
 * heart rate, power, cadence) is checked only when the patch contains it.
 */
package im.xingzhe.activity.account.usersetting

import im.xingzhe.model.json.TrainingProfileZoneRules
import im.xingzhe.model.json.UserTrainingProfile
import java.util.Locale

/**
 * 校验训练配置补丁：补丁中的数值须合法，合并后的心率、功率、踏频分区须能算出边界。
 */
fun validateTrainingProfilePatch(
    patch: UserTrainingProfile,
    currentProfile: UserTrainingProfile? = null
) {
    val patchCycling = patch.training_profile?.cycling
        ?: throw IllegalArgumentException("training_profile.cycling is required")
    val mergedCycling = mergeTrainingProfile(currentProfile, patch).training_profile
        ?.cycling!!

    // Alerts may be zero, while heart rate values and FTP must be strictly positive.
    patchCycling.hr_alert?.let { alert ->
        require(alert >= 0) { "Heart rate alert cannot be negative" }
    }
    patchCycling.speed_alert?.let { alert ->
        require(alert >= 0) { "Speed alert cannot be negative" }
    }

    patchCycling.heartrate?.let { patchHeartRate ->
        patchHeartRate.hr_max?.let { maxHr ->
            require(maxHr > 0) { "Maximum heart rate must be positive" }
        }
        patchHeartRate.lthr?.let { lthr ->
            require(lthr > 0) { "LTHR must be positive" }
        }
        patchHeartRate.hr_rest?.let { restingHr ->
            require(restingHr > 0) { "Resting heart rate must be positive" }
        }

        val mergedHeartRate = mergedCycling.heartrate!!
        // A null method counts as MAXHR, and case, underscores and hyphens are ignored, so
        // "max_hr" and "Max-HR" both become MAXHR.
        val method = (mergedHeartRate.method ?: "MAXHR").uppercase(Locale.ROOT)
            .replace("_", "").replace("-", "")
        require(method in setOf("MAXHR", "LTHR", "HRR")) {
            "Unsupported heart rate method"
        }
        if (method == "HRR") {
            // Missing values fall back to 185 and 60, so hr_rest 190 with no hr_max fails because
            // 185 is not above 190.
            val effectiveMax = mergedHeartRate.hr_max ?: 185
            val effectiveRest = mergedHeartRate.hr_rest ?: 60
            require(effectiveMax > effectiveRest) {
                "Maximum heart rate must exceed resting heart rate"
            }
        }
        // A null boundary result means the merged zones cannot be computed, and the patch is
        // rejected.
        requireNotNull(TrainingProfileZoneRules.heartRateBoundaries(mergedHeartRate)) {
            "Invalid heart rate zones"
        }
    }

    patchCycling.power?.let { patchPower ->
        patchPower.ftp?.let { ftp ->
            require(ftp > 0) { "FTP must be positive" }
        }
        val mergedPower = mergedCycling.power!!
        requireNotNull(
            TrainingProfileZoneRules.powerBoundaries(mergedPower, 0.0)
        ) {
            "Invalid power zones"
        }
    }

    patchCycling.cadence?.let {
        val mergedCadence = mergedCycling.cadence
        requireNotNull(TrainingProfileZoneRules.cadenceBoundaries(mergedCadence)) {
            "Invalid cadence zones"
        }
    }
}
