/*
 * Translates five training values (FTP, max heart rate, LTHR, heart-rate alert and speed alert)
 * between a common LegacySportValues record, the cloud training profile and three device setting
 * formats. Cloud data comes in through fromCloud and goes back through applyEdits, which writes
 * only the fields the user changed. Each device format is read with a from function and written
 * with an apply function. Speed alerts stay in whole km/h in the common record and are converted
 * per format: cm/s for UserProfile, tenths of km/h and mph for PersonalSettings, and unchanged for
 * DeviceSettingLegacy.
 */
package im.xingzhe.device.profile

import co.lorvodex.xlink.core.model.data.legacy.DeviceSettingLegacy
import im.xingzhe.activity.account.usersetting.TrainingProfileDefaults
import im.xingzhe.lib.devices.sgsettingentity.userprofile.UserProfile
import im.xingzhe.lib.devices.sprint.entity.PersonalSettings
import im.xingzhe.lib.devices.sprint.entity.SprintMaxSpdVal
import im.xingzhe.model.json.Cycling
import im.xingzhe.model.json.UserTrainingProfile
import im.xingzhe.model.json.UserTrainingProfileData
import kotlin.math.roundToInt

object LegacyTrainingProfileMapper {
    /**
     * Cloud values replace device values only where the device already reports that field, so a
     * null device field stays null. For FTP, max HR and LTHR, a cloud value of zero or less is
     * ignored: device ftp 200 with cloud ftp 0 stays 200. The alert fields take any non-null cloud
     * value.
     */
    fun fromCloud(device: LegacySportValues, profile: UserTrainingProfile?): LegacySportValues {
        // Without a cycling section, the device values are returned untouched.
        val cycling = profile?.training_profile?.cycling ?: return device
        return device.copy(
            ftp = device.ftp?.let { cycling.power?.ftp?.takeIf { it > 0 } ?: it },
            maxHr = device.maxHr?.let { cycling.heartrate?.hr_max?.takeIf { it > 0 } ?: it },
            lthr = device.lthr?.let { cycling.heartrate?.lthr?.takeIf { it > 0 } ?: it },
            hrAlert = device.hrAlert?.let { cycling.hr_alert ?: it },
            speedAlertKmh = device.speedAlertKmh?.let { cycling.speed_alert ?: it }
        )
    }

    fun applyEdits(
        server: UserTrainingProfile,
        origin: LegacySportValues,
        edited: LegacySportValues,
        timestamp: Long
    ): UserTrainingProfile {
        val trainingProfile = server.training_profile
        val cycling = trainingProfile?.cycling ?: Cycling()
        // Each step compares origin with edited, so only fields the user changed are written. A
        // changed alert that was set to null keeps the server's value.
        val nextCycling = cycling.withFtpEdit(origin, edited, timestamp)
            .withHeartRateEdit(origin, edited, timestamp)
            .let { if (origin.hrAlert != edited.hrAlert) it.copy(hr_alert = edited.hrAlert ?: it.hr_alert) else it }
            .let { if (origin.speedAlertKmh != edited.speedAlertKmh) it.copy(speed_alert = edited.speedAlertKmh ?: it.speed_alert) else it }
        // Returning the same server object when nothing changed keeps the modified time from
        // moving.
        if (nextCycling == cycling) return server
        // A missing training_profile is created empty, and the new cycling section, stamped with
        // the timestamp, is attached to it.
        return server.copy(
            training_profile = (trainingProfile ?: UserTrainingProfileData())
                .copy(cycling = nextCycling.copy(modified = timestamp))
        )
    }

    /**
     * All five values are written, nulls included, so an unset value clears the device field. A
     * speed alert of 30 km/h becomes 833 cm/s.
     */
    fun applyToSg(profile: UserProfile?, values: LegacySportValues): Unit = profile.let {
        if (it == null) return@let
        it.FTP = (values.ftp)
        it.MAXHR = (values.maxHr)
        it.LTHR = (values.lthr)
        it.ALAHR = (values.hrAlert)
        it.ALASPEED = values.speedAlertKmh?.let { kmh -> speedAlertCentimetersPerSecond(kmh) }
    }

    /**
     * The speed alert is converted from cm/s back to whole km/h, so 833 cm/s reads as 30.
     */
    fun fromSg(profile: UserProfile?): LegacySportValues = LegacySportValues(
        profile?.FTP,
        profile?.MAXHR,
        profile?.LTHR,
        profile?.ALAHR,
        profile?.ALASPEED?.toInt()?.times(0.036)?.roundToInt()
    )

    /**
     * Unlike applyToSg, a null value leaves the device setting as it was.
     */
    fun applyToSprint(profile: PersonalSettings, values: LegacySportValues) {
        values.ftp?.let { profile.setFtp(it) }
        values.maxHr?.let { profile.setMhr(it) }
        values.lthr?.let { profile.setLthr(it) }
        values.hrAlert?.let { profile.setAlaHr(it) }
        values.speedAlertKmh?.let {
            profile.setAlaSpeed(sprintSpeedAlert(it))
        }
    }

    /**
     * The string from getValue(0, false) is parsed as tenths of km/h, so "300" gives 30. A
     * non-numeric string yields null.
     */
    fun fromSprint(profile: PersonalSettings): LegacySportValues = LegacySportValues(
        profile.getFtp(),
        profile.getMhr(),
        profile.getLthr(),
        profile.getAlaHr(),
        profile.getAlaSpeed()?.getValue(0, false)?.toDoubleOrNull()?.div(10)?.roundToInt()
    )

    fun applyToXLinkLegacy(profile: DeviceSettingLegacy, values: LegacySportValues): DeviceSettingLegacy {
        // When user_profile is absent, none is created and it stays null. Otherwise a null value
        // keeps the current field.
        val nextProfile = profile.user_profile?.copy(
            FTP = values.ftp ?: profile.user_profile?.FTP,
            MHR = values.maxHr ?: profile.user_profile?.MHR,
            LTHR = values.lthr ?: profile.user_profile?.LTHR,
            ALAHR = values.hrAlert ?: profile.user_profile?.ALAHR,
            ALASPD = values.speedAlertKmh ?: profile.user_profile?.ALASPD
        )
        return profile.copy(user_profile = nextProfile)
    }

    fun fromXLinkLegacy(legacy: DeviceSettingLegacy?): LegacySportValues = LegacySportValues(
        legacy?.user_profile?.FTP,
        legacy?.user_profile?.MHR,
        legacy?.user_profile?.LTHR,
        legacy?.user_profile?.ALAHR,
        legacy?.user_profile?.ALASPD
    )

    /**
     * Only a positive FTP that differs from origin is written, and updated_at is set to the
     * timestamp.
     */
    private fun Cycling.withFtpEdit(origin: LegacySportValues, edited: LegacySportValues, timestamp: Long): Cycling {
        val value = edited.ftp ?: return this
        if (origin.ftp == value || value <= 0) return this
        // Fall back to the default training profile only when no power profile exists yet
        val power = power ?: TrainingProfileDefaults.profile(timestamp).training_profile!!.cycling!!.power!!
        return copy(power = power.copy(ftp = value, updated_at = timestamp))
    }

    private fun Cycling.withHeartRateEdit(origin: LegacySportValues, edited: LegacySportValues, timestamp: Long): Cycling {
        // The cycling section is returned unchanged unless max HR or LTHR holds a positive value
        // that differs from origin.
        if ((origin.maxHr == edited.maxHr || edited.maxHr == null || edited.maxHr <= 0) &&
            (origin.lthr == edited.lthr || edited.lthr == null || edited.lthr <= 0)
        ) return this
        val heartrate = heartrate ?: TrainingProfileDefaults.profile(timestamp)
            .training_profile!!.cycling!!.heartrate!!
        // The field that was not edited keeps its existing or default value, but updated_at is
        // refreshed for the whole heart-rate section.
        val maxHr = edited.maxHr?.takeIf { it > 0 && it != origin.maxHr } ?: heartrate.hr_max
        val lthr = edited.lthr?.takeIf { it > 0 && it != origin.lthr } ?: heartrate.lthr
        return copy(heartrate = heartrate.copy(hr_max = maxHr, lthr = lthr, updated_at = timestamp))
    }

    // km/h -> cm/s
    fun speedAlertCentimetersPerSecond(speedKmh: Int): Int = (speedKmh / 0.036).roundToInt()

    // Tenths of km/h plus the same limit in tenths of mph
    fun sprintSpeedAlert(speedKmh: Int): SprintMaxSpdVal =
        SprintMaxSpdVal((speedKmh * 10).toString(), ((speedKmh * 10) * 0.621371).roundToInt().toString(), false, false)
}
