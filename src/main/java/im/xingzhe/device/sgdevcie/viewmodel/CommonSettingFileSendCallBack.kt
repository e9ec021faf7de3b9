/*
 * Reports the outcome of a common-settings file send by emitting false on failure or true on
 * success to sendCommonSettingSharedFlow, inside viewModel.execute because emit suspends.
 */
package im.xingzhe.device.sgdevcie.viewmodel

import java.io.File

class CommonSettingFileSendCallBack(private val file : File, private val viewModel: XossSGDeviceViewModel) : XossSGDeviceViewModel.FileSendCallBack {
    override fun getFile(): File = file

    override fun onFileSendFailed() {
        viewModel.execute {
            viewModel.sendCommonSettingSharedFlow.emit(false)
        }
    }

    override fun onFileSendSuccess() {
        viewModel.execute {
            viewModel.sendCommonSettingSharedFlow.emit(true)
        }
    }
}
