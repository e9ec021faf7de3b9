/*
 * Emits (true, file) on the error log flow once a device log arrives.
 */
package im.xingzhe.device.sgdevcie.viewmodel

import java.io.File
import kotlin.Pair

class DeviceLogFileGetSuccess (private val viewModel: XossSGDeviceViewModel,
                               private val file: File) {
    suspend fun run(){
        viewModel.errorLogSharedFlow.emit(Pair(true, file))
    }
}
