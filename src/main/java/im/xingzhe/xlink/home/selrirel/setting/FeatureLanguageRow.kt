/*
 * Pairs a device feature with a locale code and its display name.
 */
package im.xingzhe.xlink.home.selrirel.setting

import im.xingzhe.xlink.device.ability.XLinkFeature

data class FeatureLanguageRow(
    val feature: XLinkFeature,
    val localeCode: String,
    val displayName: String
)
