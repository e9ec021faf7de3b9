/*
 * Maps the integer codes of device settings to their labels. The lap mode and gender functions
 * build fresh lists of value and label pairs, and the label lookups search those lists by value.
 * Each enum holds a fixed code and its label, and its from function finds the entry for a code.
 * Lookups give null when a code matches nothing.
 */
package im.xingzhe.xlink.home.selrirel.setting

import androidx.annotation.StringRes
import im.xingzhe.R

object XLinkSetiingConstants {

    enum class LegacyLanguage(val index: Int, val displayName: String) {
        Chinese(0, "简体中文"),
        English(1, "English")
    }

    data class OptionInt(
        val value: Int,
        @StringRes val labelResId: Int
    )

    /**
     * In timer mode only codes 0 and 2 are offered, so lapModeLabelResId(1, true) or
     * lapModeLabelResId(3, true) returns null.
     */
    fun lapModeOptions(isTimerMode: Boolean): List<OptionInt> = if (isTimerMode) {
        listOf(
            OptionInt(0, R.string.st_off),
            OptionInt(2, R.string.st_use_distance_lap),
        )
    } else {
        listOf(
            OptionInt(0, R.string.st_off),
            OptionInt(1, R.string.st_use_location_lap),
            OptionInt(2, R.string.st_use_distance_lap),
            OptionInt(3, R.string.st_use_time_lap)
        )
    }

    /**
     * The codes swap with isEnglish: female is 1 and male is 0 when it is true, and the reverse
     * when it is false.
     */
    fun genderOptions(isEnglish: Boolean): List<OptionInt> = listOf(
        OptionInt(if (isEnglish) 1 else 0, R.string.gender_female),
        OptionInt(if (isEnglish) 0 else 1, R.string.gender_male)
    )

    /**
     * Rebuilds the list on each call, so genderLabelResId(0, true) yields gender_male while
     * genderLabelResId(0, false) yields gender_female.
     */
    fun genderLabelResId(value: Int, isEnglish: Boolean): Int? =
        genderOptions(isEnglish).firstOrNull { it.value == value }?.labelResId

    fun lapModeLabelResId(value: Int, isTimerMode: Boolean): Int? =
        lapModeOptions(isTimerMode).firstOrNull { it.value == value }?.labelResId

    enum class UnitTypeDef(val type: Int, @StringRes val unitNameId: Int) {
        TYPE_METRIC(0, R.string.device_sprint_settings_unit_metric),
        TYPE_IMPERIAL(1, R.string.device_sprint_settings_unit_british);

        companion object {
            /**
             * Searches every entry for the code and returns null for any code other than 0 or 1.
             */
            fun from(type: Int): UnitTypeDef? = values().find { it.type == type }
        }
    }

    enum class TemperatureUnitTypeDef(val type: Int, val typeStr: String) {
        TYPE_C(0, "°C"),
        TYPE_F(1, "°F");

        companion object {
            fun from(type: Int): TemperatureUnitTypeDef? = values().find { it.type == type }
        }
    }

    enum class BacklightTypeDef(val type: Int, @StringRes val typeStrId: Int) {
        TYPE_AUTO(0, R.string.st_auto),
        TYPE_ALWAYS_ON(1, R.string.device_sprint_settings_backlight_always),
        TYPE_OFF(2, R.string.device_sprint_settings_backlight_turn_off);

        companion object {
            fun from(type: Int): BacklightTypeDef? = values().find { it.type == type }
        }
    }

    /**
     * Here code 0 means on and code 1 means off.
     */
    enum class AutoPauseTypeDef(val type: Int, @StringRes val typeStrId: Int) {
        TYPE_ON(0, R.string.device_sprint_settings_backlight_turn_on),
        TYPE_OFF(1, R.string.device_sprint_settings_turn_off);

        companion object {
            fun from(type: Int): AutoPauseTypeDef? = values().find { it.type == type }
        }
    }
}
