/*
 * Carries a device's identity and firmware-version strings; normalized returns a copy with each of
 * the six fields passed through cleanText.
 */
package im.xingzhe.xlink.home.selrirel.firmware

data class XLinkFirmwareDeviceInfo(
    val deviceName: String,
    val model: String,
    val serialNumber: String,
    val manufacturer: String,
    val hardwareVersion: String,
    val currentFirmwareVersion: String,
) {
    /**
     * Leaves the receiver untouched, so callers must keep the returned copy.
     */
    fun normalized(): XLinkFirmwareDeviceInfo {
        return copy(
            deviceName = deviceName.cleanText(),
            model = model.cleanText(),
            serialNumber = serialNumber.cleanText(),
            manufacturer = manufacturer.cleanText(),
            hardwareVersion = hardwareVersion.cleanText(),
            currentFirmwareVersion = currentFirmwareVersion.cleanText(),
        )
    }
}
