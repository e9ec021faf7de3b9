/*
 * Three pure functions compare or combine the cycling section of training profiles and return new
 * objects built with copy, or return an input as it is. mergeTrainingProfile lays a partial patch
 * over a base profile field by field. missingTrainingProfileFields keeps only the local cycling
 * values that the remote side leaves null. trainingProfileChanges drops cycling groups that are
 * equal to the loaded profile. No state is shared between them.
 */
package im.xingzhe.activity.account.usersetting

import im.xingzhe.model.json.UserTrainingProfile
import im.xingzhe.model.json.UserTrainingProfileData

/**
 * Values set in [patch] win; values missing there fall back to [profile].
 */
internal fun mergeTrainingProfile(
    profile: UserTrainingProfile?,
    patch: UserTrainingProfile,
): UserTrainingProfile {
    val baseCycling = profile?.training_profile?.cycling
    // When the patch has no cycling section, the base profile is returned unchanged, or the patch
    // itself if there is no base, so the patch's top-level modified is not applied in that case.
    val patchCycling = patch.training_profile?.cycling ?: return profile ?: patch
    // A present patch group (heartrate, power, cadence) is merged field by field, and an absent
    // one takes the base group whole. For example, patch power ftp=250 with zones null over base
    // ftp=200 with zones Z gives ftp=250 and zones Z. A null in the patch can never clear a base
    // value, and cycling fields not listed here stay as the patch has them.
    return UserTrainingProfile(
        training_profile = UserTrainingProfileData(
            cycling = patchCycling.copy(
                heartrate = patchCycling.heartrate?.let { value ->
                    value.copy(
                        lthr = value.lthr ?: baseCycling?.heartrate?.lthr,
                        extra = value.extra ?: baseCycling?.heartrate?.extra,
                        zones = value.zones ?: baseCycling?.heartrate?.zones,
                        hr_max = value.hr_max ?: baseCycling?.heartrate?.hr_max,
                        method = value.method ?: baseCycling?.heartrate?.method,
                        source = value.source ?: baseCycling?.heartrate?.source,
                        hr_rest = value.hr_rest ?: baseCycling?.heartrate?.hr_rest,
                        updated_at = value.updated_at ?: baseCycling?.heartrate?.updated_at,
                    )
                } ?: baseCycling?.heartrate,
                power = patchCycling.power?.let { value ->
                    value.copy(
                        ftp = value.ftp ?: baseCycling?.power?.ftp,
                        source = value.source ?: baseCycling?.power?.source,
                        updated_at = value.updated_at ?: baseCycling?.power?.updated_at,
                        zones = value.zones ?: baseCycling?.power?.zones,
                    )
                } ?: baseCycling?.power,
                cadence = patchCycling.cadence?.let { value ->
                    value.copy(
                        extra = value.extra ?: baseCycling?.cadence?.extra,
                        updated_at = value.updated_at ?: baseCycling?.cadence?.updated_at,
                    )
                } ?: baseCycling?.cadence,
                sport = patchCycling.sport ?: baseCycling?.sport,
                version = patchCycling.version ?: baseCycling?.version,
                hr_alert = patchCycling.hr_alert ?: baseCycling?.hr_alert,
                speed_alert = patchCycling.speed_alert ?: baseCycling?.speed_alert,
                time_zone = patchCycling.time_zone ?: baseCycling?.time_zone,
                modified = patchCycling.modified ?: baseCycling?.modified,
            ),
            modified = patch.training_profile?.modified ?: profile?.training_profile?.modified,
        ),
        modified = patch.modified ?: profile?.modified,
    )
}

/**
 * Keeps only those cycling values of [untimed] that [remote] does not have yet.
 */
internal fun missingTrainingProfileFields(
    remote: UserTrainingProfile,
    untimed: UserTrainingProfile,
): UserTrainingProfile {
    val remoteCycling = remote.training_profile?.cycling
    // Without a cycling section there is nothing to filter, so untimed is returned as it is.
    val current = untimed.training_profile?.cycling ?: return untimed
    // Fields are tested only for null on the remote side and their values are not compared. If
    // remote has no cycling at all, every listed field is kept. Only cycling is passed to the new
    // UserTrainingProfileData, so untimed's training_profile.modified is not carried over.
    return untimed.copy(
        training_profile = UserTrainingProfileData(
            cycling = current.copy(
                sport = current.sport.takeIf { remoteCycling?.sport == null },
                version = current.version.takeIf { remoteCycling?.version == null },
                power = current.power.takeIf { remoteCycling?.power == null },
                heartrate = current.heartrate.takeIf { remoteCycling?.heartrate == null },
                cadence = current.cadence.takeIf { remoteCycling?.cadence == null },
                hr_alert = current.hr_alert.takeIf { remoteCycling?.hr_alert == null },
                speed_alert = current.speed_alert.takeIf { remoteCycling?.speed_alert == null },
                time_zone = current.time_zone.takeIf { remoteCycling?.time_zone == null },
            ),
        ),
    )
}

/**
 * Keeps in [proposed] only the values that differ from [profile].
 */
internal fun trainingProfileChanges(
    profile: UserTrainingProfile?,
    proposed: UserTrainingProfile,
): UserTrainingProfile {
    // If any level is missing on either side, the whole proposal counts as changed and is returned
    // untouched.
    val loadedCycling = profile?.training_profile?.cycling ?: return proposed
    val proposedData = proposed.training_profile ?: return proposed
    val current = proposedData.cycling ?: return proposed
    // Groups equal to the loaded ones by equals become null. For example, an unchanged power and a
    // new hr_alert give power=null and hr_alert kept. sport, version and modified are not
    // filtered.
    return proposed.copy(
        training_profile = proposedData.copy(
            cycling = current.copy(
                power = current.power.takeIf { it != loadedCycling.power },
                heartrate = current.heartrate.takeIf { it != loadedCycling.heartrate },
                cadence = current.cadence.takeIf { it != loadedCycling.cadence },
                hr_alert = current.hr_alert.takeIf { it != loadedCycling.hr_alert },
                speed_alert = current.speed_alert.takeIf { it != loadedCycling.speed_alert },
                time_zone = current.time_zone.takeIf { it != loadedCycling.time_zone },
            ),
        ),
    )
}
