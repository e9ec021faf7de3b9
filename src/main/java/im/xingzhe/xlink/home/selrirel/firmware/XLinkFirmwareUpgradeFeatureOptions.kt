/*
 * Keeps a fixed, ordered table of firmware-upgrade methods and answers queries against a device's
 * feature set. available filters the table down to the features the device reports and keeps the
 * table's order. primaryFeature and requiresUserSelection both build on that filtered list.
 */
package im.xingzhe.xlink.home.selrirel.firmware

import im.xingzhe.xlink.device.ability.XLinkFeature

object XLinkFirmwareUpgradeFeatureOptions {
    /**
     * Order matters here: Wi-Fi comes first, so it becomes the primary feature whenever the device
     * reports it.
     */
    private val options = listOf(
        XLinkFirmwareUpgradeFeatureOption(
            feature = XLinkFeature.FIRMWARE_UPGRADE_WIFI,
            recommended = true,
            minutes = 3..5,
        ),
        XLinkFirmwareUpgradeFeatureOption(
            feature = XLinkFeature.FIRMWARE_UPGRADE_FILE,
            recommended = false,
            minutes = 10..15,
        ),
        XLinkFirmwareUpgradeFeatureOption(
            feature = XLinkFeature.FIRMWARE_UPGRADE_DFU,
            recommended = false,
            minutes = 10..15,
        ),
        XLinkFirmwareUpgradeFeatureOption(
            feature = XLinkFeature.FIRMWARE_UPGRADE_PHY,
            recommended = false,
            minutes = 10..15,
        ),
        XLinkFirmwareUpgradeFeatureOption(
            feature = XLinkFeature.FIRMWARE_UPGRADE_OKRA,
            recommended = false,
            minutes = 10..15,
        ),
    )

    fun available(features: Set<XLinkFeature>?): List<XLinkFirmwareUpgradeFeatureOption> {
        // A null set gives an empty list, so primaryFeature returns null and requiresUserSelection
        // returns false.
        val source = features ?: return emptyList()
        return options.filter { it.feature in source }
    }

    fun primaryFeature(features: Set<XLinkFeature>?): XLinkFeature? {
        return available(features).firstOrNull()?.feature
    }

    fun requiresUserSelection(features: Set<XLinkFeature>?): Boolean {
        // True only when two or more methods match; for example, Wi-Fi plus DFU gives size 2.
        return available(features).size > 1
    }
}
