/*
 * Pushes the lowercased device model and firmware version to the binding, then updates satellite
 * visibility.
 */
package im.xingzhe.device.fgdevice.device

internal suspend fun XossDeviceHomeFGFragment.updateDeviceInfoViews() {
    binding?.setDeviceModel(xossFGDeviceViewModel.deviceModel.lowercase())
    binding?.setFirmwareVersion(xossFGDeviceViewModel.firmwareVersion)
    updateSatelliteVisibility()
}
