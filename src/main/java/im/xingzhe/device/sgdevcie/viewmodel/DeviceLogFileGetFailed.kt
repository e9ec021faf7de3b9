/*
 * Reports a failed device log fetch by emitting (false, null) on the error log flow.
 */
package im.xingzhe.device.sgdevcie.viewmodel

import kotlin.Pair

class DeviceLogFileGetFailed (private val viewModel: XossSGDeviceViewModel) {
    suspend fun run() {
        viewModel.errorLogSharedFlow.emit(Pair(false, null))
    }
}
