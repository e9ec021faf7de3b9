/*
 * Maps training profiles to upload bodies and checks whether a server profile confirms a body that
 * was sent. uploadBody copies sections of the receiver into a TrainingProfileWriteBody, and
 * isEmpty tells whether any section is set. isConfirmedBy compares only the sections the body sets
 * against the server's cycling profile, using normalized method codes, tolerant zone bounds and
 * computed cadence boundaries.
 */
package im.xingzhe.activity.account.usersetting

import im.xingzhe.model.json.CadenceProfile
import im.xingzhe.model.json.CadenceWriteBody
import im.xingzhe.model.json.HeartRateWriteBody
import im.xingzhe.model.json.PowerWriteBody
import im.xingzhe.model.json.TrainingProfileWriteBody
import im.xingzhe.model.json.TrainingProfileZoneRules
import im.xingzhe.model.json.TrainingZoneWriteBody
import im.xingzhe.model.json.UserTrainingProfile
import im.xingzhe.model.json.Zone
import java.util.Locale

/**
 * Both lists are sorted by zone number before pairing, so their order does not matter. A null
 * expected list means no zones were sent and always matches, while a missing loaded list never
 * does. Bounds may differ by about a thousandth: 100.0 against 100.0005 matches, but 100.0 against
 * 100.002 does not.
 */
private fun zonesMatch(
    expected: List<TrainingZoneWriteBody>?,
    actual: List<Zone>?
): Boolean {
    if (expected == null) return true
    val loadedZones = actual ?: return false
    if (expected.size != loadedZones.size) return false
    return expected.sortedBy { it.zone }.zip(loadedZones.sortedBy { it.zone }).all { (wanted, loaded) ->
        wanted.zone == loaded.zone &&
            kotlin.math.abs(wanted.min - loaded.min) <= 0.001000001 &&
            kotlin.math.abs(wanted.max - loaded.max) <= 0.001000001
    }
}

/** 统一心率计算方式代码：转大写并去掉下划线和连字符。 */
private fun normalizeMethod(method: String?): String? =
    method?.uppercase(Locale.ROOT)?.replace("_", "")?.replace("-", "")

/**
 * Fields left null in the body are skipped, so a body holding only hr_alert 120 is confirmed by
 * any profile whose cycling hr_alert is 120. A profile without cycling never confirms.
 */
fun TrainingProfileWriteBody.isConfirmedBy(profile: UserTrainingProfile): Boolean {
    val cycling = profile.training_profile?.cycling ?: return false
    hr_alert?.let { if (it != cycling.hr_alert) return false }
    speed_alert?.let { if (it != cycling.speed_alert) return false }
    heartrate?.let { expected ->
        val actual = cycling.heartrate ?: return false
        expected.hr_max?.let { if (it != actual.hr_max) return false }
        expected.lthr?.let { if (it != actual.lthr) return false }
        expected.hr_rest?.let { if (it != actual.hr_rest) return false }
        expected.method?.let {
            if (normalizeMethod(it) != normalizeMethod(actual.method)) return false
        }
        if (!zonesMatch(expected.zones, actual.zones)) return false
    }
    power?.let { expected ->
        val actual = cycling.power ?: return false
        if (expected.ftp != null && expected.ftp != actual.ftp) return false
        if (!zonesMatch(expected.zones, actual.zones)) return false
    }
    // Cadence is confirmed when the boundaries computed from the sent extra equal, element by
    // element, those computed from the server's cadence. If either side cannot be computed, the
    // body is not confirmed.
    cadence?.let { expected ->
        val expectedCadence = TrainingProfileZoneRules.cadenceBoundaries(
            CadenceProfile(expected.extra)
        ) ?: return false
        val actualCadence = TrainingProfileZoneRules.cadenceBoundaries(cycling.cadence)
            ?: return false
        if (!expectedCadence.contentEquals(actualCadence)) return false
    }
    return true
}

fun TrainingProfileWriteBody.isEmpty(): Boolean =
    heartrate == null &&
        power == null &&
        cadence == null &&
        hr_alert == null &&
        speed_alert == null

private fun toZoneWriteBody(zone: Zone): TrainingZoneWriteBody =
    TrainingZoneWriteBody(
        zone = zone.zone,
        min = zone.min,
        max = zone.max
    )

/**
 * Values come from the receiver, but a section is included only when edited has it non-null, so
 * passing an edited patch limits the upload to the sections present in it. With the default
 * edited, every non-null section is sent. Missing cycling in either profile throws
 * IllegalArgumentException.
 */
fun UserTrainingProfile.uploadBody(
    edited: UserTrainingProfile = this
): TrainingProfileWriteBody {
    val cycling = training_profile?.cycling
        ?: throw IllegalArgumentException("training_profile.cycling is required")
    val editedCycling = requireNotNull(edited.training_profile?.cycling)

    return TrainingProfileWriteBody(
        heartrate = cycling.heartrate
            ?.takeIf { editedCycling.heartrate != null }
            ?.let { heartRate ->
                HeartRateWriteBody(
                    method = heartRate.method,
                    hr_max = heartRate.hr_max,
                    lthr = heartRate.lthr,
                    hr_rest = heartRate.hr_rest,
                    source = heartRate.source,
                    updated_at = heartRate.updated_at,
                    zones = heartRate.zones?.map { toZoneWriteBody(it) }
                )
            },
        power = cycling.power
            ?.takeIf { editedCycling.power != null }
            ?.let { power ->
                PowerWriteBody(
                    ftp = power.ftp,
                    source = power.source,
                    updated_at = power.updated_at,
                    zones = power.zones?.map { toZoneWriteBody(it) }
                )
            },
        cadence = cycling.cadence
            ?.takeIf { editedCycling.cadence != null }
            ?.let { CadenceWriteBody(extra = it.extra) },
        hr_alert = cycling.hr_alert.takeIf { editedCycling.hr_alert != null },
        speed_alert = cycling.speed_alert.takeIf { editedCycling.speed_alert != null }
    )
}
