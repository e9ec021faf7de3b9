/*
 * Wraps a panel file as a send callback that reports the outcome on sendPanelResultFlow, true on
 * success and false on failure, through viewModel.execute.
 */
package im.xingzhe.device.sgdevcie.viewmodel

import java.io.File

class XossSGDeviceViewModelSendPanelFile(
    private val file: File, private val viewModel: XossSGDeviceViewModel
) : XossSGDeviceViewModel.FileSendCallBack {
    override fun getFile(): File = file

    override fun onFileSendFailed() {
        viewModel.execute {
            viewModel.sendPanelResultFlow.emit(false)
        }
    }

    override fun onFileSendSuccess() {
        viewModel.execute {
            viewModel.sendPanelResultFlow.emit(true)
        }
    }

}
