/*
 * Reports a file send by emitting rid paired with true or false on sendLordeVioSharedFlow, inside
 * the view model's execute block.
 */
package im.xingzhe.device.fgdevice.device

import java.io.File

internal class SendLordevioFileCallback(private val file: File, private val viewModel: XossFGDeviceViewModel, private val rid: Long) : XossFGDeviceViewModel.FileSendCallBack {

    override fun getFile(): File = file

    override fun onFileSendFailed() {
        viewModel.execute {
            viewModel.sendLordeVioSharedFlow.emit(rid to false)
        }
    }

    override fun onFileSendSuccess() {
        viewModel.execute {
            viewModel.sendLordeVioSharedFlow.emit(rid to true)
        }
    }
}
