/*
 * Decides how a device's language setting is shown and picked, based on the device's feature set.
 * fromFeatures returns None when the feature set is null or lacks the language feature, and
 * LegacyMode when legacy selection is requested. Otherwise it returns FeatureMode holding the
 * language rows whose features are present. Each variant turns a stored label into display text
 * and a picker index, and lists the picker's option labels. FeatureMode labels are locale codes
 * and LegacyMode labels are index strings.
 */
package im.xingzhe.xlink.home.selrirel.setting

import im.xingzhe.xlink.device.ability.XLinkFeature

sealed class LanguageUiModel {

    data class FeatureMode(val rows: List<FeatureLanguageRow>) : LanguageUiModel(){
        override fun displayLabel(label: String?): String {
            if(label == null){
                return "--"
            }
            // Unknown locale codes are shown raw, so "xx" displays as "xx" rather than "--".
            return rows.firstOrNull { it.localeCode == label }?.displayName ?: label
        }

        override fun optionLabels(): List<String> {
            return rows.map { it.displayName }
        }

        override fun selectedIndex(label: String?): Int {
            if(label == null){
                return 0
            }
            // indexOfFirst gives -1 for an unmatched code, and coercing that to 0 selects the
            // first row.
            return rows.indexOfFirst { it.localeCode == label }
                .coerceAtLeast(0)
        }

        /**
         * Maps a picker index back to the locale code to store; an out-of-range index gives null.
         */
        fun localeCodeAt(index: Int): String? = rows.getOrNull(index)?.localeCode
    }

    data class LegacyMode(
        val entries: List<XLinkSetiingConstants.LegacyLanguage> = XLinkSetiingConstants.LegacyLanguage
            .values()
            .toList()
    ) : LanguageUiModel() {
        override fun displayLabel(label: String?): String {
            // The label is a decimal index into entries, so "2" shows the third entry's name.
            // Non-numeric or out-of-range labels show "--".
            return label?.toIntOrNull()?.let { index ->
                entries.getOrNull(index)?.displayName
            } ?: "--"
        }

        override fun optionLabels(): List<String> = entries.map { it.displayName }

        override fun selectedIndex(label: String?): Int {
            // Out-of-range indices are clamped: "99" selects the last entry and "-3" selects the
            // first.
            return label?.toIntOrNull()?.coerceIn(0, entries.lastIndex) ?: 0
        }
    }


    data object None : LanguageUiModel() {
        override fun displayLabel(label: String?): String = "--"

        override fun optionLabels(): List<String> = emptyList()

        override fun selectedIndex(label: String?): Int = 0
    }


    abstract fun displayLabel(label: String?): String
    abstract fun optionLabels(): List<String>
    abstract fun selectedIndex(label: String?): Int

    companion object{

        /**
         * This order sets the FeatureMode option order, and its first two rows are the fallback
         * list.
         */
        private val entries: List<FeatureLanguageRow> = listOf(
            FeatureLanguageRow(XLinkFeature.SETTING_LANGUAGE_ZH_CN, "zh-cn", "简体中文"),
            FeatureLanguageRow(XLinkFeature.SETTING_LANGUAGE_EN, "en", "English"),
            FeatureLanguageRow(XLinkFeature.SETTING_LANGUAGE_KO, "ko", "한국어"),
            FeatureLanguageRow(XLinkFeature.SETTING_LANGUAGE_JA, "ja", "日本語"),
            FeatureLanguageRow(XLinkFeature.SETTING_LANGUAGE_IT, "it", "Italiano"),
            FeatureLanguageRow(XLinkFeature.SETTING_LANGUAGE_DE, "de", "Deutsch"),
            FeatureLanguageRow(XLinkFeature.SETTING_LANGUAGE_ES, "es", "Español"),
            FeatureLanguageRow(XLinkFeature.SETTING_LANGUAGE_FR, "fr", "Français"),
            FeatureLanguageRow(XLinkFeature.SETTING_LANGUAGE_ZH_HK, "zh-hk", "繁體中文"),
            FeatureLanguageRow(XLinkFeature.SETTING_LANGUAGE_ZH_TW, "zh-tw", "繁體中文"),
            FeatureLanguageRow(XLinkFeature.SETTING_LANGUAGE_PT_PT, "pt-pt", "Português"),
            FeatureLanguageRow(XLinkFeature.SETTING_LANGUAGE_PT_BR, "pt-br", "Português"),
        )

        fun fromFeatures(
            features: Set<XLinkFeature>?,
            useLegacySelection: Boolean
        ): LanguageUiModel {
            if (!features.containsFeature(XLinkFeature.SETTING_LANGUAGE)){
                return None
            }

            if(useLegacySelection){
                return LegacyMode()
            }

            // filter keeps the table order, not the order of the device's feature set.
            val specific = entries.filter { features.containsFeature(it.feature) }
            return  FeatureMode(
                specific.ifEmpty {
                    // The device reports language support but no specific language, so the first
                    // two rows are offered.
                    entries.take(2)
                }
            )

        }

        private fun Set<XLinkFeature>?.containsFeature(feature: XLinkFeature): Boolean {
            return this?.contains(feature) == true
        }

        /**
         * 全部语言行。
         */
        fun getAllFeatureRows(): List<FeatureLanguageRow> = entries
    }

}
