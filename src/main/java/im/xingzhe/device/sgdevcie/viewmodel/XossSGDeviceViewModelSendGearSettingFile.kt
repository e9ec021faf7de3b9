/*
 * Wraps a gear-setting file as a send callback: failure goes to the view model's own handler, and
 * success emits true on sendGearProfileSharedFlow, both through viewModel.execute.
 */
package im.xingzhe.device.sgdevcie.viewmodel

import java.io.File

class XossSGDeviceViewModelSendGearSettingFile(
    private val file: File, private val viewModel: XossSGDeviceViewModel
) : XossSGDeviceViewModel.FileSendCallBack {
    override fun getFile(): File = file

    override fun onFileSendFailed() {
        viewModel.execute {
            viewModel.onGearSettingFileSendFailed()
        }
    }

    override fun onFileSendSuccess() {
        viewModel.execute {
            viewModel.sendGearProfileSharedFlow.emit(true)
        }
    }

}
