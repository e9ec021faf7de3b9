/*
 * Builds the immutable state for the XLink firmware upgrade screen from device information and a
 * FirmwareDetailEntity. The companion offers four factories: initial before any device is known,
 * loading while firmware details are being fetched, loaded once they arrive, and error for a
 * failed fetch. Each factory sets the button's text, visibility, enabled flag and action together,
 * so the action always matches what the button shows. Blank values are replaced with a default
 * device name or the "--" placeholder, so no field ever renders empty except the changelog when no
 * update is needed.
 */
package im.xingzhe.xlink.home.selrirel.firmware

import im.xingzhe.model.firmware.FirmwareDetailEntity

/** Presentation state for the XLink firmware upgrade screen. */
data class XLinkFirmwareUpgradeUiState(
    val loading: Boolean,
    val deviceName: String,
    val modelSerialText: String,
    val hardwareFirmwareText: String,
    val versionTitle: String,
    val changeLogText: String,
    val changeLogVisible: Boolean,
    val actionText: String,
    val updateActionVisible: Boolean,
    val updateActionEnabled: Boolean,
    val action: XLinkFirmwareUpgradeAction
) {
    companion object {
        private const val DEFAULT_DEVICE_NAME = "未知设备"
        private const val PLACEHOLDER = "--"
        private const val LOADING_TEXT = "获取固件…"
        private const val UPDATE_ACTION_TEXT = "立即更新"
        private const val RETRY_TEXT = "重试"
        private const val FETCH_FAILED_MESSAGE = "获取固件失败"
        private const val NO_CHANGELOG_TEXT = "暂无更新内容"
        private const val UP_TO_DATE_TEXT = "已是最新版本"

        /**
         * With no device known, both info lines show "--" for all four values, and the update
         * button stays hidden with action NONE.
         */
        fun initial(): XLinkFirmwareUpgradeUiState = XLinkFirmwareUpgradeUiState(
            loading = false,
            deviceName = DEFAULT_DEVICE_NAME,
            modelSerialText = formatModelSerial("", ""),
            hardwareFirmwareText = formatHardwareFirmware("", ""),
            versionTitle = LOADING_TEXT,
            changeLogText = LOADING_TEXT,
            changeLogVisible = false,
            actionText = UPDATE_ACTION_TEXT,
            updateActionVisible = false,
            updateActionEnabled = false,
            action = XLinkFirmwareUpgradeAction.NONE
        )

        /**
         * The two info lines already come from the device, while the version title, changelog and
         * hidden button wait for the fetch result.
         */
        fun loading(deviceInfo: XLinkFirmwareDeviceInfo): XLinkFirmwareUpgradeUiState {
            val normalizedInfo = deviceInfo.normalized()
            return XLinkFirmwareUpgradeUiState(
                loading = true,
                deviceName = normalizedInfo.deviceName.ifBlank { DEFAULT_DEVICE_NAME },
                modelSerialText = formatModelSerial(normalizedInfo.model, normalizedInfo.serialNumber),
                hardwareFirmwareText = formatHardwareFirmware(
                    normalizedInfo.hardwareVersion,
                    normalizedInfo.currentFirmwareVersion
                ),
                versionTitle = LOADING_TEXT,
                changeLogText = LOADING_TEXT,
                changeLogVisible = false,
                actionText = UPDATE_ACTION_TEXT,
                updateActionVisible = false,
                updateActionEnabled = false,
                action = XLinkFirmwareUpgradeAction.NONE
            )
        }

        fun loaded(
            deviceInfo: XLinkFirmwareDeviceInfo,
            firmware: FirmwareDetailEntity
        ): XLinkFirmwareUpgradeUiState {
            val normalizedInfo = deviceInfo.normalized()
            // The version reported by the device is preferred, and the server's current version is
            // used only when the device's value is blank.
            val currentVersion = normalizedInfo.currentFirmwareVersion.ifBlank {
                firmware.current_firmware_version.cleanText()
            }
            val latestVersion = firmware.latest_firmware_version.cleanText()
            // This one flag decides changelog visibility, button visibility, the enabled flag and
            // the action. When it is false, the title shows the up-to-date text and the changelog
            // is empty.
            val needUpdate = firmware.need_update

            // The version title falls back from the latest version to the current version and then
            // to "--". For example, a blank latest version with a current version of "1.2.0" gives
            // the title "1.2.0".
            return XLinkFirmwareUpgradeUiState(
                loading = false,
                deviceName = normalizedInfo.deviceName.ifBlank { DEFAULT_DEVICE_NAME },
                modelSerialText = formatModelSerial(normalizedInfo.model, normalizedInfo.serialNumber),
                hardwareFirmwareText = formatHardwareFirmware(
                    normalizedInfo.hardwareVersion.ifBlank { firmware.hardware_version.cleanText() },
                    currentVersion
                ),
                versionTitle = if (needUpdate) latestVersion.ifBlank { currentVersion.ifBlank { PLACEHOLDER } } else UP_TO_DATE_TEXT,
                changeLogText = if (needUpdate) {
                    // A description that is blank or contains only NUL characters becomes the
                    // no-changelog text.
                    firmware.latest_firmware_description.cleanText().ifBlank { NO_CHANGELOG_TEXT }
                } else {
                    ""
                },
                changeLogVisible = needUpdate,
                actionText = UPDATE_ACTION_TEXT,
                updateActionVisible = needUpdate,
                updateActionEnabled = needUpdate,
                action = if (needUpdate) XLinkFirmwareUpgradeAction.UPDATE else XLinkFirmwareUpgradeAction.NONE
            )
        }

        /**
         * deviceInfo may be null, so an error state can be built before the device is known; then
         * the default name and placeholders are shown. The title is always the fetch-failed text,
         * whatever message is passed. A blank message falls back to that same text in the
         * changelog.
         */
        fun error(
            deviceInfo: XLinkFirmwareDeviceInfo?,
            message: String = FETCH_FAILED_MESSAGE
        ): XLinkFirmwareUpgradeUiState {
            val normalizedInfo = deviceInfo?.normalized()
            return XLinkFirmwareUpgradeUiState(
                loading = false,
                deviceName = normalizedInfo?.deviceName?.ifBlank { DEFAULT_DEVICE_NAME } ?: DEFAULT_DEVICE_NAME,
                modelSerialText = formatModelSerial(normalizedInfo?.model.orEmpty(), normalizedInfo?.serialNumber.orEmpty()),
                hardwareFirmwareText = formatHardwareFirmware(
                    normalizedInfo?.hardwareVersion.orEmpty(),
                    normalizedInfo?.currentFirmwareVersion.orEmpty()
                ),
                versionTitle = FETCH_FAILED_MESSAGE,
                changeLogText = message.cleanText().ifBlank { FETCH_FAILED_MESSAGE },
                changeLogVisible = true,
                actionText = RETRY_TEXT,
                updateActionVisible = true,
                updateActionEnabled = true,
                action = XLinkFirmwareUpgradeAction.RETRY
            )
        }

        /**
         * Blank values become "--", and the two parts are separated by two spaces. For example,
         * model "X1" with a blank serial gives "型号: X1  SN: --".
         */
        private fun formatModelSerial(model: String, serialNumber: String): String {
            val safeModel = model.ifBlank { PLACEHOLDER }
            val safeSerial = serialNumber.ifBlank { PLACEHOLDER }
            return "型号: $safeModel  SN: $safeSerial"
        }

        /**
         * This follows the same rule as formatModelSerial: blank values become "--", and the two
         * parts are separated by two spaces.
         */
        private fun formatHardwareFirmware(hardwareVersion: String, currentVersion: String): String {
            val safeHardware = hardwareVersion.ifBlank { PLACEHOLDER }
            val safeFirmware = currentVersion.ifBlank { PLACEHOLDER }
            return "硬件版本: $safeHardware  固件版本: $safeFirmware"
        }
    }
}
