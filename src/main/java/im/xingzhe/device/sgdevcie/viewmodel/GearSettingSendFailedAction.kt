/*
 * Emits false on sendGearProfileSharedFlow to report a failed gear-profile send.
 */
package im.xingzhe.device.sgdevcie.viewmodel

internal class GearSettingSendFailedAction(
    private val viewModel: XossSGDeviceViewModel
) {
    suspend operator fun invoke() {
        viewModel.sendGearProfileSharedFlow.emit(false)
    }
}
