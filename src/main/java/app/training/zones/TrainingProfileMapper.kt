/*
 * Converts cycling training settings between the device-side UserProfileSetting model and the
 * server-side UserTrainingProfile JSON model. hasSportEdits decides whether an edit touched
 * thresholds or zone profiles. mergeEditsToServer folds only the changed parts into a server copy.
 * mergeServerHeartToDevice and mergeServerPowerToDevice go the other way, filling missing server
 * values from device fallbacks. Heart rate and power go through parallel but separate paths, and
 * private zone helpers carry server zone indexes across.
 */
package app.training.zones

import co.lorvodex.xlink.core.model.data.HeartRate
import co.lorvodex.xlink.core.model.data.Power
import co.lorvodex.xlink.core.model.data.UserProfileSetting
import co.lorvodex.xlink.core.model.data.Zone
import im.xingzhe.activity.account.usersetting.TrainingProfileDefaults
import im.xingzhe.model.json.Cycling as CyclingData
import im.xingzhe.model.json.HeartRateProfile
import im.xingzhe.model.json.PowerProfile
import im.xingzhe.model.json.UserTrainingProfile
import im.xingzhe.model.json.UserTrainingProfileData
import im.xingzhe.model.json.Zone as ZoneData
import kotlin.math.roundToInt

/** 训练档案合并/映射逻辑。 */
object TrainingProfileMapper {

    /**
     * Thresholds are compared as a list, and heart and power profiles are compared with updated_at
     * zeroed, so a timestamp-only change yields false. A null setting reads as all-null
     * thresholds, so any non-null threshold in edited counts as a change.
     */
    fun hasSportEdits(setting: UserProfileSetting?, edited: UserProfileSetting): Boolean {
        val old = setting?.training_profile?.cycling
        val fresh = edited.training_profile?.cycling
        val thresholdChanged = setting.thresholdsOf() != edited.thresholdsOf()
        val zoneChanged = old?.heart_rate?.normalizedForCompare() !=
            fresh?.heart_rate?.normalizedForCompare()
        val powerZoneChanged = old?.power?.normalizedForCompare() !=
            fresh?.power?.normalizedForCompare()
        return thresholdChanged || zoneChanged || powerZoneChanged
    }

    fun mergeEditsToServer(
        setting: UserProfileSetting?,
        edited: UserProfileSetting,
        server: UserTrainingProfile,
    ): UserTrainingProfile {
        val serverData = server.training_profile ?: UserTrainingProfileData()
        val serverCycling = serverData.cycling ?: CyclingData()
        var cycling = serverCycling
        val oldCycling = setting?.training_profile?.cycling
        val newCycling = edited.training_profile?.cycling
        val oldProfile = setting?.user_profile
        val newProfile = edited.user_profile

        // A changed heart_rate object wins and is converted whole. This check compares updated_at,
        // unlike hasSportEdits. Otherwise MAXHR or LTHR patch single fields. Because && binds
        // tighter than ||, each of them must both differ and be positive.
        val merged = when {
            newCycling != null && oldCycling?.heart_rate != newCycling.heart_rate -> {
                cycling.copy(heartrate = toServerHeart(newCycling.heart_rate, cycling.heartrate))
            }
            newProfile != null && (
                oldProfile?.MAXHR != newProfile.MAXHR &&
                    (newProfile.MAXHR ?: 0) > 0 ||
                    oldProfile?.LTHR != newProfile.LTHR &&
                    (newProfile.LTHR ?: 0) > 0
                ) -> {
                // With no server heart profile, defaults built from edited.updated_at (0 when
                // null) supply the base. The !! chain requires those defaults to contain cycling
                // heart rate data.
                val profile = cycling.heartrate ?: TrainingProfileDefaults
                    .profile(edited.updated_at ?: 0L)
                    .training_profile!!
                    .cycling!!
                    .heartrate!!
                cycling.copy(
                    heartrate = profile.copy(
                        hr_max = newProfile.MAXHR?.takeIf { it > 0 } ?: profile.hr_max,
                        lthr = newProfile.LTHR?.takeIf { it > 0 } ?: profile.lthr,
                        updated_at = edited.updated_at,
                    ),
                )
            }
            else -> cycling
        }
        cycling = merged

        // This follows the same precedence as heart rate: a changed power object replaces the
        // server one, otherwise a changed positive FTP patches only ftp and updated_at.
        cycling = when {
            newCycling != null && oldCycling?.power != newCycling.power -> {
                cycling.copy(power = toServerPower(newCycling.power, cycling.power))
            }
            newProfile?.FTP != null && oldProfile?.FTP != newProfile.FTP && newProfile.FTP!! > 0 -> {
                val power = cycling.power ?: TrainingProfileDefaults
                    .profile(edited.updated_at ?: 0L)
                    .training_profile!!
                    .cycling!!
                    .power!!
                cycling.copy(
                    power = power.copy(
                        ftp = newProfile.FTP,
                        updated_at = edited.updated_at,
                    ),
                )
            }
            else -> cycling
        }

        // A null new ALAHR keeps the server hr_alert rather than clearing it.
        if (oldProfile?.ALAHR != newProfile?.ALAHR) {
            cycling = cycling.copy(hr_alert = newProfile?.ALAHR ?: cycling.hr_alert)
        }
        if (oldProfile?.ALASPEED != newProfile?.ALASPEED) {
            // ALASPEED is scaled by 0.036 and rounded, so 1000 becomes 36; a null value keeps the
            // server speed_alert.
            cycling = cycling.copy(
                speed_alert = newProfile?.ALASPEED?.let { (it * 0.036).roundToInt() }
                    ?: cycling.speed_alert,
            )
        }
        // When nothing differs, the original server object is returned unchanged instead of a
        // copy.
        if (cycling == serverCycling) return server
        return server.copy(training_profile = serverData.copy(cycling = cycling))
    }

    /**
     * A server value is used only when non-null and, for numbers, positive. For example, hr_max 0
     * falls back to the device hr_max.
     */
    fun mergeServerHeartToDevice(server: HeartRateProfile, fallback: HeartRate): HeartRate {
        return HeartRate(
            hr_max = server.hr_max?.takeIf { it > 0 } ?: fallback.hr_max,
            hr_rest = server.hr_rest?.takeIf { it > 0 } ?: fallback.hr_rest,
            lthr = server.lthr?.takeIf { it > 0 } ?: fallback.lthr,
            method = server.method ?: fallback.method,
            source = server.source ?: fallback.source,
            updated_at = server.updated_at ?: fallback.updated_at,
            zones = server.zones.toDeviceZones(fallback.zones),
        )
    }

    /**
     * Null entries in the device zone list are dropped before it serves as the fallback.
     */
    fun mergeServerPowerToDevice(server: PowerProfile, fallback: Power): Power {
        return Power(
            ftp = server.ftp?.takeIf { it > 0 } ?: fallback.ftp,
            source = server.source ?: fallback.source,
            updated_at = server.updated_at ?: fallback.updated_at,
            zones = server.zones.toDeviceZones(fallback.zones.filterNotNull()),
        )
    }

    /**
     * The device timestamp is used only when positive, otherwise the existing server one. extra
     * has no device field, so it is carried from the existing profile.
     */
    fun toServerHeart(device: HeartRate, profile: HeartRateProfile?) = HeartRateProfile(
        hr_max = device.hr_max,
        hr_rest = device.hr_rest,
        lthr = device.lthr,
        method = device.method,
        source = device.source,
        updated_at = device.updated_at.takeIf { it > 0 } ?: profile?.updated_at,
        extra = profile?.extra,
        zones = device.zones.toServerZones(profile?.zones),
    )

    fun toServerPower(device: Power, profile: PowerProfile?) = PowerProfile(
        ftp = device.ftp,
        source = device.source,
        updated_at = device.updated_at.takeIf { it > 0 } ?: profile?.updated_at,
        zones = device.zones.filterNotNull().toServerZones(profile?.zones),
    )

    /**
     * Each zone's index is found by matching the zone field in the existing list. The first match
     * wins, and the index is null when nothing matches or there is no existing list.
     */
    private fun List<Zone>.toServerZones(existing: List<ZoneData>?) = map { zone ->
        ZoneData(
            min = zone.min,
            max = zone.max,
            zone = zone.zone,
            index = existing?.firstOrNull { it.zone == zone.zone }?.index,
        )
    }

    /**
     * A null or empty server list returns the fallback unchanged. Otherwise each device zone's
     * index is its list position, not the server index.
     */
    private fun List<ZoneData>?.toDeviceZones(fallback: List<Zone>): List<Zone> {
        return this?.takeIf { it.isNotEmpty() }?.mapIndexed { index, zone ->
            Zone(index = index, min = zone.min, max = zone.max, zone = zone.zone)
        } ?: fallback
    }

    /**
     * The list order must stay fixed, because hasSportEdits compares two of these lists element by
     * element.
     */
    private fun UserProfileSetting?.thresholdsOf(): List<Int?> {
        val p = this?.user_profile
        return listOf(p?.FTP, p?.MAXHR, p?.LTHR, p?.ALAHR, p?.ALASPEED)
    }

    /** 比较时忽略 updated_at。 */
    private fun HeartRate.normalizedForCompare() = copy(updated_at = 0L)

    private fun Power.normalizedForCompare() = copy(updated_at = 0L)
}
