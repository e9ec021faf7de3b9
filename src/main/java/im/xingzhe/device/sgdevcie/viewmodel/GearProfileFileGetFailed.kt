/*
 * Emits null on the gear profile flow when fetching the profile file fails.
 */
package im.xingzhe.device.sgdevcie.viewmodel

class GearProfileFileGetFailed (private val viewModel: XossSGDeviceViewModel) {
    suspend fun run(){
        viewModel.gearProfileSharedFlow.emit(null)
    }
}
