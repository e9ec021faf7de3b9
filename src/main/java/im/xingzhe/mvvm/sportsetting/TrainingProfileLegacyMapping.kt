/*
 * Translates between the flat legacy sport setting and the cycling section of a training profile,
 * in both directions. mergeLegacy overlays each non-null legacy field onto the profile's cycling
 * data and validates it, using heartZones to turn a boundary string into zones. alarmPatch and
 * alarmEnabledPatch build partial profiles that carry only one alarm value. projectAlarms and
 * toLegacy turn cycling data back into key-value writes or a legacy setting.
 */
package im.xingzhe.mvvm.sportsetting

import im.xingzhe.model.json.CadenceProfile
import im.xingzhe.model.json.Cycling
import im.xingzhe.model.json.HeartRateProfile
import im.xingzhe.model.json.PowerProfile
import im.xingzhe.model.json.TrainingProfileZoneRules
import im.xingzhe.model.json.UserTrainingProfile
import im.xingzhe.model.json.UserTrainingProfileData
import im.xingzhe.model.json.Zone

import java.util.Locale

object TrainingProfileLegacyMapping {
    fun mergeLegacy(
        profile: UserTrainingProfile,
        setting: UserSportSetting,
        updatedAt: Long,
    ): UserTrainingProfile {
        // Missing sections are created empty, so merging into a blank profile still yields a full
        // cycling section.
        val data = profile.training_profile ?: UserTrainingProfileData()
        val cycling = data.cycling ?: Cycling(3)
        val heartRate =
            if (setting.lthr != null || setting.segment_heart != null) {
                val existing = cycling.heartrate
                    ?: HeartRateProfile(lthr = 160, hr_max = 185, method = "MAXHR", hr_rest = 60)
                existing
                    .copy(
                        lthr = setting.lthr ?: existing.lthr,
                        updated_at = updatedAt,
                    )
                    .let { updated ->
                        setting.segment_heart?.let { zones ->
                            updated.copy(
                                segment_heart = zones,
                                zones = heartZones(zones, updated),
                            )
                        } ?: updated
                    }
            } else {
                cycling.heartrate
            }
        val power =
            setting.ftp?.let { ftp ->
                require(ftp > 0) { "FTP must be positive" }
                (cycling.power ?: PowerProfile()).copy(ftp = ftp, updated_at = updatedAt)
            } ?: cycling.power
        val cadence =
            setting.segment_cadence?.let { extra ->
                (cycling.cadence ?: CadenceProfile()).copy(extra, updatedAt).also {
                    // The merged cadence section is checked after copying, and the merge throws if
                    // cadenceBoundaries returns null for it.
                    require(TrainingProfileZoneRules.cadenceBoundaries(it) != null) {
                        "Invalid cadence zones"
                    }
                }
            } ?: cycling.cadence
        // Null alarms keep the stored value, and negative ones throw. Zero is accepted and reads
        // as disabled in projectAlarms.
        val hrAlert = setting.heartrate_alarm?.also { require(it >= 0) } ?: cycling.hr_alert
        val speedAlert = setting.speed_alarm?.also { require(it >= 0) } ?: cycling.speed_alert
        // The cycling updated_at is set on every merge, even when no legacy field was non-null.
        return profile.copy(
            training_profile = data.copy(
                cycling = cycling.copy(
                    heartrate = heartRate,
                    power = power,
                    cadence = cadence,
                    hr_alert = hrAlert,
                    speed_alert = speedAlert,
                    updated_at = updatedAt,
                ),
            ),
        )
    }

    private fun heartZones(
        boundaries: String,
        profile: HeartRateProfile,
    ): List<Zone> {
        // A seven-value list starting with 0 carries an extra leading boundary that is dropped
        val values = boundaries.split(';').map { it.toDouble() }
            .let { if (it.size == 7 && it.first() == 0.0) it.drop(1) else it }
        // After trimming, exactly six strictly increasing, non-negative boundaries give five
        // zones.
        require(values.size == 6 && values.zipWithNext().all { it.first >= 0 && it.first < it.second }) {
            "Invalid heart rate zones"
        }
        val method = profile.method?.uppercase(Locale.ROOT)
        // A null or unknown method falls to the else branches, giving minimum 0 and a basis of
        // hr_max.
        val minimum = when (method) {
            "LTHR" -> 0
            "HRR" -> profile.hr_rest ?: 60
            else -> 0
        }
        // For HRR, hr_rest 60 and hr_max 185 give basis 125, and each boundary is measured above
        // rest.
        val basis = when (method) {
            "LTHR" -> profile.lthr ?: 160
            "HRR" -> (profile.hr_max ?: 185) - minimum
            else -> profile.hr_max ?: 185
        }
        // A positive basis keeps the division below finite. With HRR, the first boundary may not
        // lie under the resting rate.
        require(basis > 0 && values.first() >= minimum) { "Invalid heart rate basis" }
        // Each adjacent pair becomes one zone as fractions of the basis. With MAXHR, basis 185 and
        // pair 100;120 give about 0.649 high, 0.541 low, numbers 1 and 0.
        return values.zipWithNext().mapIndexed { index, (low, high) ->
            Zone(
                (high - minimum) / basis,
                (low - minimum) / basis,
                index + 1,
                index,
            )
        }
    }

    fun alarmPatch(
        key: String,
        value: Int,
        updatedAt: Long,
    ): UserTrainingProfile {
        // Only the two warning-value keys are accepted, and the value must be non-negative.
        require(value >= 0)
        require(key == "key_heart_rate_warning_value" || key == "key_speed_warning_value")
        // Only the matching alarm field is set and the other stays null, so the patch changes one
        // alarm.
        val cycling = Cycling(
            hr_alert =
                value.takeIf { key == "key_heart_rate_warning_value" },
            speed_alert =
                value.takeIf { key == "key_speed_warning_value" },
            updated_at = updatedAt,
        )
        return UserTrainingProfile(UserTrainingProfileData(cycling))
    }

    fun alarmEnabledPatch(
        key: String,
        enabled: Boolean,
        current: Cycling?,
        updatedAt: Long,
    ): UserTrainingProfile {
        // Each switch key maps to its value key and the default used when no positive value is
        // stored.
        val (valueKey, defaultValue) = when (key) {
            "key_heart_rate_warning_enable_v2" ->
                "key_heart_rate_warning_value" to 180
            "key_speed_warning_enable_v2" ->
                "key_speed_warning_value" to 50
            else -> throw IllegalArgumentException("Unsupported alarm switch: $key")
        }
        val value =
            if (enabled) {
                // Enabling reuses a stored positive value, otherwise the default, for example 180
                // for heart rate.
                when (key) {
                    "key_heart_rate_warning_enable_v2" ->
                        current?.hr_alert?.takeIf { it > 0 } ?: defaultValue
                    else ->
                        current?.speed_alert?.takeIf { it > 0 } ?: defaultValue
                }
            } else {
                // Disabling writes 0, which projectAlarms reads back as switched off.
                0
            }
        return alarmPatch(valueKey, value, updatedAt)
    }

    fun projectAlarms(cycling: Cycling, write: (String, Any) -> Unit) {
        // Null or negative alarms write nothing. Otherwise the value is written as a string and
        // the switch as value > 0.
        cycling.hr_alert?.takeIf { it >= 0 }?.also { value ->
            write("key_heart_rate_warning_value", value.toString())
            write("key_heart_rate_warning_enable_v2", value > 0)
        }
        cycling.speed_alert?.takeIf { it >= 0 }?.also { value ->
            write("key_speed_warning_value", value.toString())
            write("key_speed_warning_enable_v2", value > 0)
        }
    }

    fun toLegacy(profile: UserTrainingProfile): UserSportSetting {
        // Any missing level leaves the matching legacy fields null.
        val cycling = profile.training_profile?.cycling
        return UserSportSetting(
            speed_alarm = cycling?.speed_alert,
            heartrate_alarm = cycling?.hr_alert,
            lthr = cycling?.heartrate?.lthr,
            ftp = cycling?.power?.ftp,
            segment_heart = cycling?.heartrate?.let { heartRate ->
                TrainingProfileZoneRules.heartRateBoundaries(heartRate)?.joinToString(";")
            },
            segment_cadence = cycling?.cadence?.extra,
        )
    }
}
