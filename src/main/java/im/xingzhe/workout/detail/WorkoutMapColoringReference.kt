/*
 * Chooses the FTP and the maximum heart rate used for map colouring. For each value it tries a
 * validated training profile first, then the snapshot, then the caller's fallback, and then 200.
 * The value stays null if none of these apply and useDefaults is false.
 */
package im.xingzhe.workout.detail

import im.xingzhe.model.json.Cycling
import im.xingzhe.model.json.TrainingProfileZoneRules

internal data class WorkoutMapColoringReference(
    val ftpWatts: Int? = null,
    val maximumHeartRate: Int? = null,
) {
    companion object {
        fun resolve(
            cycling: Cycling?,
            snapshot: WorkoutMapColoringReference,
            fallbackFtp: Double,
            fallbackHeartRate: Int,
            allowHeartRateFallback: Boolean,
            useDefaults: Boolean,
        ): WorkoutMapColoringReference {
            // A power profile is used only if it has an ftp or zones. Its ftp is clamped to
            // 50..500, or set to 200 if missing. It must then have no zones or exactly 7, and the
            // power boundaries must compute.
            val powerProfile = cycling?.power
                ?.takeIf { it.ftp != null || it.zones != null }
                ?.let { profile -> profile.copy(ftp = profile.ftp?.coerceIn(50, 500) ?: 200) }
                ?.takeIf {
                    val zones = it.zones
                    (zones == null || zones.size == 7) &&
                        TrainingProfileZoneRules.powerBoundaries(it, it.ftp!!.toDouble()) != null
                }
            // The bounded copy is only used to validate the zones; the original profile is kept.
            val heartProfile = cycling?.heartrate
                ?.takeIf { it.hr_max != null || it.lthr != null || it.zones != null }
                ?.takeIf { profile ->
                    val maximum = profile.hr_max?.coerceIn(100, 255) ?: 200
                    val bounded = profile.copy(
                        hr_max = maximum,
                        lthr = profile.lthr?.coerceIn(60, 255) ?: 160,
                        hr_rest = profile.hr_rest?.coerceIn(30, 100) ?: 60,
                    )
                    val zones = profile.zones
                    (zones == null || zones.size == 5) &&
                        TrainingProfileZoneRules.heartRateBoundaries(bounded) != null
                }
            // Example: a snapshot ftp of 0 is skipped and a fallbackFtp of 250.7 becomes 250. NaN,
            // infinite or non-positive fallbacks fall through to the default.
            val ftp =
                powerProfile?.ftp
                    ?: (snapshot.ftpWatts?.takeIf { it > 0 }
                        ?: fallbackFtp.takeIf { it.isFinite() && it > 0 && it <= Int.MAX_VALUE }
                            ?.toInt()?.takeIf { it > 0 }
                            ?: 200.takeIf { useDefaults })
            val heartRate =
                if (heartProfile != null) {
                    // When a heart profile passes validation but has no hr_max, the result is
                    // null, even if useDefaults is true.
                    heartProfile.hr_max?.coerceIn(100, 255)
                } else {
                    // A snapshot value outside 100..255 is skipped, not clamped. fallbackHeartRate
                    // is considered only when allowHeartRateFallback is true.
                    snapshot.maximumHeartRate?.takeIf { it in 100..255 }
                        ?: fallbackHeartRate.takeIf { allowHeartRateFallback && it in 100..255 }
                        ?: 200.takeIf { useDefaults }
                }
            return WorkoutMapColoringReference(ftp, heartRate)
        }
    }
}
