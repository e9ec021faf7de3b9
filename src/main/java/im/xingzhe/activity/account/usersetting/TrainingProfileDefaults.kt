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

    fun profile(userId: Long): UserTrainingProfile = UserTrainingProfile(
        data = UserTrainingProfileData(
            cycling = Cycling(
                sportId = 3,
                heartRate = HeartRateProfile(
                    thresholdHr = THRESHOLD_HEART_RATE,
                    heartRateZones = doubleArrayOf().toZones(),
                    maxHr = MAX_HEART_RATE,
                    maxHrSource = "MAXHR",
                    thresholdHrMeasured = 0,
                    restingHr = RESTING_HEART_RATE,
                    userId = userId,
                ),
                power = PowerProfile(
                    FTP,
                    0,
                    userId,
                    doubleArrayOf().toZones(),
                ),
                cadence = CadenceProfile(version = VERSION, userId = userId),
                bodyWeight = 0,
                recommendedBodyWeight = 0,
                userId = userId,
            ),
        ),
    )

    private fun DoubleArray.toZones(): List<Zone> = withIndex()
        .zipWithNext()
        .mapIndexed { i, (lower, upper) ->
            Zone(
                max = upper.value,
                min = lower.value,
                zone = i + 1,
                zoneNo = lower.index,
            )
        }
}
