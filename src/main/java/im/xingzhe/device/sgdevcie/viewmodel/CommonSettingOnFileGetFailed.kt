/*
 * Emits null to commonSettingSharedFlow's collectors, suspending if emission cannot proceed.
 */
package im.xingzhe.device.sgdevcie.viewmodel

internal suspend fun XossSGDeviceViewModel.commonSettingOnFileGetFailed() {
    commonSettingSharedFlow.emit(null)
}
