/*
 * Builds firmware file names as the model, an underscore, the version and a suffix chosen by
 * upgrade feature. For example, FIRMWARE_UPGRADE_FILE with model "M" and version "2.1" gives
 * "M_2.1.fw"; unlisted features get ".unknown".
 */
package app.device.features

import im.xingzhe.xlink.device.ability.XLinkFeature

fun XLinkFeature.firmwareFileName(model: String, version: String): String {
    return "$model" + "_" + version + getFirmwareFileSuffix()
}

fun XLinkFeature.getFirmwareFileSuffix(): String {
    return when (this) {
        XLinkFeature.FIRMWARE_UPGRADE -> ".unknown"
        XLinkFeature.FIRMWARE_UPGRADE_DFU -> ".zip"
        XLinkFeature.FIRMWARE_UPGRADE_FILE -> ".fw"
        XLinkFeature.FIRMWARE_UPGRADE_WIFI -> ".unknown"
        XLinkFeature.FIRMWARE_UPGRADE_PHY -> ".cbl"
        XLinkFeature.FIRMWARE_UPGRADE_OKRA -> ".zip"
        else -> ".unknown"
    }
}
