/*
 * Pairs an upgrade feature with a recommended flag and a minutes range.
 */
package im.xingzhe.xlink.home.selrirel.firmware

import im.xingzhe.xlink.device.ability.XLinkFeature

data class XLinkFirmwareUpgradeFeatureOption(
    val feature: XLinkFeature,
    val recommended: Boolean,
    val minutes: IntRange,
)
