/*
 * Turns a device's feature set into flat settings capability flags plus a bike limit and a
 * language model. fromFeatures derives every flag through one null-tolerant membership check, so a
 * null set gives all flags false and maxBikeCount 1. Legacy mode is worked out first because bike
 * profile, user profile, the bike limit and the language model all depend on it.
 */
package app.xlink.settings

import im.xingzhe.xlink.device.ability.XLinkFeature
import im.xingzhe.xlink.home.selrirel.setting.LanguageUiModel

data class XLinkSettingFeatureConfig(
    val hasSetting: Boolean,
    val useLegacySetting: Boolean,
    val supportUserProfile: Boolean,
    val supportBikeProfile: Boolean,
    val supportBacklight: Boolean,
    val supportKeyTone: Boolean,
    val supportAutoPause: Boolean,
    val supportLanguage: Boolean,
    val supportUnit: Boolean,
    val supportTemperatureUnit: Boolean,
    val supportTurnIndicator: Boolean,
    val supportLapMode: Boolean,
    val supportNotification: Boolean,
    val supportReset: Boolean,
    val supportResetSetting: Boolean,
    val supportResetAll: Boolean,
    val maxBikeCount: Int,
    val languageUi: LanguageUiModel
) {
    companion object {
        fun fromFeatures(features: Set<XLinkFeature>?): XLinkSettingFeatureConfig {
            // Either the new or the legacy setting feature counts as having settings.
            val hasSetting = features.hasFeature(XLinkFeature.SETTING) ||
                features.hasFeature(XLinkFeature.SETTING_LEGACY)
            // Legacy mode applies only when the legacy feature is present and the new one absent;
            // a set with both uses the new settings.
            val useLegacySetting = features.hasFeature(XLinkFeature.SETTING_LEGACY) &&
                !features.hasFeature(XLinkFeature.SETTING)
            // Legacy mode implies bike profile support even with neither bike profile feature
            // present; user profile below follows the same rule.
            val supportBikeProfile = useLegacySetting ||
                features.hasFeature(XLinkFeature.BIKE_PROFILE) ||
                features.hasFeature(XLinkFeature.BIKE_PROFILE_LEGACY)

            return XLinkSettingFeatureConfig(
                hasSetting = hasSetting,
                useLegacySetting = useLegacySetting,
                supportUserProfile = useLegacySetting ||
                    features.hasFeature(XLinkFeature.USER_PROFILE) ||
                    features.hasFeature(XLinkFeature.USER_PROFILE_LEGACY),
                supportBikeProfile = supportBikeProfile,
                supportBacklight = features.hasFeature(XLinkFeature.SETTING_BACKLIGHT),
                supportKeyTone = features.hasFeature(XLinkFeature.SETTING_KEY_TONE),
                supportAutoPause = features.hasFeature(XLinkFeature.SETTING_AUTO_PAUSE),
                supportLanguage = features.hasFeature(XLinkFeature.SETTING_LANGUAGE),
                supportUnit = features.hasFeature(XLinkFeature.SETTING_UNIT),
                supportTemperatureUnit = features.hasFeature(XLinkFeature.SETTING_TEMPERATURE_UNIT),
                supportTurnIndicator = features.hasFeature(XLinkFeature.SETTING_TURN_INDICATOR),
                supportLapMode = features.hasFeature(XLinkFeature.SETTING_LAP_MODE),
                supportNotification = features.hasFeature(XLinkFeature.ANCS),
                supportReset = features.hasFeature(XLinkFeature.RESET),
                supportResetSetting = features.hasFeature(XLinkFeature.RESET_SETTING),
                supportResetAll = features.hasFeature(XLinkFeature.RESET_ALL),
                maxBikeCount = when {
                    // Order matters: MAXIMUM_1 is checked first, so a set with both MAXIMUM_1 and
                    // MAXIMUM_3 gives 1, while bike profile support with no limit feature gives 3.
                    features.hasFeature(XLinkFeature.BIKE_PROFILE_MAXIMUM_1) -> 1
                    features.hasFeature(XLinkFeature.BIKE_PROFILE_MAXIMUM_3) ||
                        supportBikeProfile -> 3
                    else -> 1
                },
                languageUi = LanguageUiModel.fromFeatures(features, useLegacySetting)
            )
        }

        /**
         * A null receiver makes the safe call yield null, and comparing with true turns that into
         * false.
         */
        private fun Set<XLinkFeature>?.hasFeature(feature: XLinkFeature): Boolean {
            return this?.contains(feature) == true
        }
    }
}
