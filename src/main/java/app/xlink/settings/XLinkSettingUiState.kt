/*
 * Defines an immutable snapshot of a settings screen's state: lifecycle flags, a feature
 * configuration, and the device, user, training-zone and bike values. Being a data class, it is
 * changed by copying with new values. Each value that can be absent defaults to null or an empty
 * list, so a fresh instance holds no readings.
 */
package app.xlink.settings

import im.xingzhe.xlink.home.selrirel.setting.LanguageUiModel

/**
 * The default featureConfig passes sixteen false flags, the number 1 and LanguageUiModel.None by
 * position. Nothing here ties bikeCount or bikeActiveIndex to the sizes of the bike lists, so
 * callers must keep them in step.
 */
data class XLinkSettingUiState(
    val title: String = "",
    val initialized: Boolean = false,
    val loading: Boolean = false,
    val saving: Boolean = false,
    val dirty: Boolean = false,
    val featureConfig: XLinkSettingFeatureConfig = XLinkSettingFeatureConfig(
        false, false, false, false, false, false, false, false,
        false, false, false, false, false, false, false, false,
        1, LanguageUiModel.None
    ),
    val backlight: Int? = null,
    val keyTone: Boolean? = null,
    val autoPause: Int? = null,
    val language: String? = null,
    val unit: Int? = null,
    val temperatureUnit: Int? = null,
    val turnIndicator: Boolean? = null,
    val lapMode: Int? = null,
    val lapValue: Int? = null,
    val bikeCountLegacy: Int? = null,
    val userGender: Int? = null,
    val userHeight: Int? = null,
    val userWeight: Int? = null,
    val userAge: Int? = null,
    val userBirthday: Long? = null,
    val userHrAlert: Int? = null,
    val userMaxHr: Int? = null,
    val userLthr: Int? = null,
    val userFtp: Int? = null,
    val userSpeedAlertCmS: Int? = null,
    val userTimezoneSeconds: Long? = null,
    val hasTrainingProfile: Boolean = false,
    val trainingHrMax: Int? = null,
    val trainingHrBoundaries: List<Int> = emptyList(),
    val trainingHrZoneMins: List<Int> = emptyList(),
    val trainingHrZoneMaxs: List<Int> = emptyList(),
    val trainingFtp: Int? = null,
    val trainingPowerBoundaries: List<Int> = emptyList(),
    val trainingPowerZoneMins: List<Int> = emptyList(),
    val trainingPowerZoneMaxs: List<Int> = emptyList(),
    val bikeFirstWeight: Int? = null,
    val bikeCount: Int = 0,
    val bikeActiveIndex: Int = 0,
    val bikeWeights: List<Int> = emptyList(),
    val bikeWheelSizes: List<Int> = emptyList(),
    val bikeNames: List<String> = emptyList(),
    val bikeTypes: List<String> = emptyList()
)
