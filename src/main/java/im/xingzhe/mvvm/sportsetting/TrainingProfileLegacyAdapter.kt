/*
 * Converts between the training profile and the legacy sport setting, and copies the profile's
 * cycling values into local stores. toLegacy and mergeLegacy delegate to the shared mapping.
 * project writes alarms, the speed alert, FTP and heart-rate, cadence and power zone strings into
 * preferences. It then updates the cached settings of the signed-in user.
 */
package im.xingzhe.mvvm.sportsetting

import im.xingzhe.App
import im.xingzhe.manager.AppPreferences
import im.xingzhe.manager.RemoteSharedPreference
import im.xingzhe.model.json.UserSettings
import im.xingzhe.model.json.UserTrainingProfile
import im.xingzhe.model.json.TrainingProfileZoneRules

object TrainingProfileLegacyAdapter {

    fun toLegacy(profile: UserTrainingProfile): UserSportSetting {
        return TrainingProfileLegacyMapping.toLegacy(profile)
    }

    fun mergeLegacy(
        profile: UserTrainingProfile,
        setting: UserSportSetting,
        epochSeconds: Long
    ): UserTrainingProfile {
        return TrainingProfileLegacyMapping.mergeLegacy(profile, setting, epochSeconds)
    }

    fun project(profile: UserTrainingProfile) {
        // Without a cycling section nothing is written at all.
        val cycling = profile.training_profile?.cycling ?: return
        TrainingProfileLegacyMapping.projectAlarms(cycling) { key, value ->
            RemoteSharedPreference.getInstance().setValue(key, value)
        }

        // Zero is still written as a speed alert; only negative values are skipped.
        cycling.speed_alert
            ?.takeIf { it >= 0 }
            ?.let { AppPreferences.getInstance().setDeviceSpeedAlert(it) }
        // FTP is copied as power max only when positive.
        cycling.power?.ftp
            ?.takeIf { it > 0 }
            ?.let { RemoteSharedPreference.getInstance().setPowerMax(it) }
        val legacy = toLegacy(profile)
        legacy.segment_heart?.let {
            AppPreferences.getInstance().setHeartrateSectionWithMP(it)
        }
        legacy.segment_cadence?.let {
            AppPreferences.getInstance().setCadenceSectionWithMP(it)
        }
        cycling.power?.let { power ->
            TrainingProfileZoneRules.powerBoundaries(power, 0.0)?.let { boundaries ->
                AppPreferences.getInstance().setPowerSectionWithMP(boundaries.joinToString(";"))
            }
        }
        // Only the currently signed-in user's cached settings are updated.
        val user = App.getContext().signinUser
            ?.takeIf { App.getContext().isUserSignin && it.uid.toLong() == App.getContext().getUserId_2() }
        if (user != null) {
            // A user without settings gets a new object, and only the legacy fields that are
            // non-null overwrite it.
            val settings = user.userSettings ?: UserSettings()
            legacy.segment_heart?.let { settings.segmentsHr = it }
            legacy.segment_cadence?.let { settings.segmentsCa = it }
            legacy.ftp?.let { settings.ftp = it.toFloat() }
            legacy.lthr?.let { settings.lthr = it.toFloat() }
            user.userSettings = settings
        }
    }
}
