/*
 * Wraps a file as a send callback tagged with rid, so each outcome is emitted on
 * sendLordeVioSharedFlow as a Pair of that rid with true or false.
 */
package im.xingzhe.device.sgdevcie.viewmodel

import java.io.File

class XossSGDeviceViewModelSendLordevioFile(
    private val file: File,
    private val viewModel: XossSGDeviceViewModel,
    private val rid: Long
) : XossSGDeviceViewModel.FileSendCallBack {
    override fun getFile(): File = file

    override fun onFileSendFailed() {
        viewModel.execute {
            viewModel.sendLordeVioSharedFlow.emit(Pair(rid, false))
        }
    }

    override fun onFileSendSuccess() {
        viewModel.execute {
            viewModel.sendLordeVioSharedFlow.emit(Pair(rid, true))
        }
    }
}
