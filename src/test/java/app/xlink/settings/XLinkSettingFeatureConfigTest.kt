/*
 * Checks how XLinkSettingFeatureConfig.fromFeatures turns a device's feature set, or null, into
 * settings-screen flags, a bike limit and a language model that gives the option labels and the
 * selected index.
 */
package app.xlink.settings

import im.xingzhe.xlink.device.ability.XLinkFeature
import im.xingzhe.xlink.home.selrirel.setting.LanguageUiModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Which setting rows a bike computer's features open on the settings screen. */
class XLinkSettingFeatureConfigTest {

    @Test
    fun legacySettingOnlyWithoutTheCurrentOne() {
        // SETTING_LEGACY without SETTING turns on legacy mode, user and bike profiles, and the
        // legacy language model.
        val legacy = XLinkSettingFeatureConfig.fromFeatures(setOf(XLinkFeature.SETTING_LEGACY, XLinkFeature.SETTING_LANGUAGE))
        assertTrue(legacy.useLegacySetting)
        assertTrue(legacy.supportUserProfile && legacy.supportBikeProfile)
        assertTrue(legacy.languageUi is LanguageUiModel.LegacyMode)
        val both = XLinkSettingFeatureConfig.fromFeatures(setOf(XLinkFeature.SETTING_LEGACY, XLinkFeature.SETTING))
        // Once SETTING is present it overrides SETTING_LEGACY.
        assertFalse(both.useLegacySetting)
        assertFalse(XLinkSettingFeatureConfig.fromFeatures(null).hasSetting)
    }

    @Test
    fun bikeLimitAndLanguageRows() {
        // BIKE_PROFILE_MAXIMUM_1 caps the limit at 1. Without it the limit is 3.
        assertEquals(1, XLinkSettingFeatureConfig.fromFeatures(
            setOf(XLinkFeature.BIKE_PROFILE, XLinkFeature.BIKE_PROFILE_MAXIMUM_1)).maxBikeCount)
        assertEquals(3, XLinkSettingFeatureConfig.fromFeatures(setOf(XLinkFeature.BIKE_PROFILE)).maxBikeCount)
        val languages = XLinkSettingFeatureConfig.fromFeatures(setOf(XLinkFeature.SETTING, XLinkFeature.SETTING_LANGUAGE)).languageUi
        assertEquals(listOf("简体中文", "English"), languages.optionLabels())
        // "en" selects index 1, the position of "English" in the labels.
        assertEquals(1, languages.selectedIndex("en"))
    }
}
