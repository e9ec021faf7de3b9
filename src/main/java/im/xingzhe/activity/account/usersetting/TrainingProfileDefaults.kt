/*
 * Supplies fallback training-profile values: numeric thresholds plus a builder that assembles a
 * complete cycling UserTrainingProfile from them. The heart-rate and power zone lists come from
 * the private toZones helper.
 */
package im.xingzhe.activity.account.usersetting

import im.xingzhe.model.json.CadenceProfile
import im.xingzhe.model.json.Cycling
import im.xingzhe.model.json.HeartRateProfile
import im.xingzhe.model.json.PowerProfile
import im.xingzhe.model.json.UserTrainingProfile
import im.xingzhe.model.json.UserTrainingProfileData
import im.xingzhe.model.json.Zone

internal object TrainingProfileDefaults {
    const val FTP = 160
    const val THRESHOLD_HEART_RATE = 160
    const val MAX_HEART_RATE = 185
    const val RESTING_HEART_RATE = 60
    const val HEART_RATE_ALERT = 180
    const val SPEED_ALERT = 50
    const val VERSION = ""

    // The model's names: userId has no field of its own there (the profile is stored per user),
    // the max heart rate's source is its method, and "measured" is its source.
    fun profile(userId: Long): UserTrainingProfile = UserTrainingProfile(
        training_profile = UserTrainingProfileData(
            cycling = Cycling(
                sport = 3,
                heartrate = HeartRateProfile(
                    lthr = THRESHOLD_HEART_RATE,
                    zones = doubleArrayOf().toZones(),
                    hr_max = MAX_HEART_RATE,
                    method = "MAXHR",
                    source = 0,
                    hr_rest = RESTING_HEART_RATE,
                ),
                power = PowerProfile(
                    FTP,
                    0,
                    null,
                    doubleArrayOf().toZones(),
                ),
                cadence = CadenceProfile(),
                version = VERSION,
            ),
        ),
    )

    /**
     * Turns N boundary values into N-1 adjacent ranges. zipWithNext pairs each indexed value with
     * the next one, so [0.5, 0.6, 0.7] gives zone 1 (min 0.5, max 0.6, index 0) and zone 2 (min
     * 0.6, max 0.7, index 1). Fewer than two values, as in the empty arrays passed above, give an
     * empty list.
     */
    private fun DoubleArray.toZones(): List<Zone> = withIndex()
        .zipWithNext()
        .mapIndexed { i, (lower, upper) ->
            Zone(
                max = upper.value,
                min = lower.value,
                zone = i + 1,
                index = lower.index,
            )
        }
}
