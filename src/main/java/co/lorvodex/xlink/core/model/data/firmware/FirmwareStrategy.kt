/*
 * Builds a firmware file name from model, version and an extension picked from the device's
 * upgrade features.
 */
package co.lorvodex.xlink.core.model.data.firmware

import im.xingzhe.xlink.device.ability.XLinkFeature

object FirmwareStrategy {

    @JvmStatic
    fun getFirmwareFileName(model: String, version: String, features: Set<XLinkFeature>?): String {
        // Checks run in order and the first match wins, so a set holding both DFU and FILE gets
        // ".zip".
        val ext = when {
            features == null -> ".unknown"
            features.contains(XLinkFeature.FIRMWARE_UPGRADE_DFU) -> ".zip"
            features.contains(XLinkFeature.FIRMWARE_UPGRADE_FILE) -> ".fw"
            features.contains(XLinkFeature.FIRMWARE_UPGRADE_WIFI) -> ".unknown"
            features.contains(XLinkFeature.FIRMWARE_UPGRADE_PHY) -> ".cbl"
            features.contains(XLinkFeature.FIRMWARE_UPGRADE_OKRA) -> ".zip"
            else -> ".unknown"
        }
        // For example, model "A1", version "2.0" and DFU give "A1_2.0.zip".
        return "${model}_$version$ext"
    }
}
