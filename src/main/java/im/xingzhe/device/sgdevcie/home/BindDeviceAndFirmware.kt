/*
 * Copies the view model's device model and firmware version into the fragment's binding; when the
 * binding is null, both assignments are skipped.
 */
package im.xingzhe.device.sgdevcie.home

/** 更新绑定的设备信息 */
internal fun bindDeviceAndFirmware(fragment: XossDeviceHomeSGFragment) {
    fragment.binding?.deviceModel = fragment.xossSGDeviceViewModel.deviceModel
    fragment.binding?.firmwareVersion = fragment.xossSGDeviceViewModel.firmwareVersion
}
