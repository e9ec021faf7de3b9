/*
 * Supplies the heart-rate setting file for sending. On failure or success it runs the matching
 * handler through execute without a loading indicator, which posts false or true to
 * sendHrSettingLiveData.
 */
package im.xingzhe.activity.bluetooth.x2p.viewmodel

import im.xingzhe.device.sgdevcie.viewmodel.XossSGDeviceViewModel
import java.io.File

/**
 * 发送文件的回调
 */
internal class SendHrSettingFileCallback(private val file: File, private val viewModel: XossHeartrateX2ProViewModel) : XossSGDeviceViewModel.FileSendCallBack {
    override fun getFile(): File {
        return file
    }

    override fun onFileSendFailed() {
        viewModel.execute({
            viewModel.SendHrSettingFileFailedLambda()
        }, showLoading = false)
    }

    override fun onFileSendSuccess() {
        viewModel.execute({
            viewModel.SendHrSettingFileSuccessLambda()
        }, showLoading = false)
    }
}
