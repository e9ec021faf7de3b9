/*
 * Drives a download-then-send sync. DownloadUtil gets the bean's file_url and targetFile's path, a
 * finished download goes to the view model's sendFile under SYNCING_GNSS, and doneCallBack reports
 * the outcome. Each ending puts the UI back to CONNECTED.
 */
package im.xingzhe.device.sgdevcie.viewmodel

import im.xingzhe.device.sgdevcie.tool.XossDeviceConstants
import im.xingzhe.device.sgdevcie.utils.DownloadUtil
import im.xingzhe.model.device.GNSSInfoBean
import java.io.File

/**
 * 同步卫星文件回调
 */
class SyncSatelliteGnssDateListener(
    val gnssInfoServerBean: GNSSInfoBean,
    val targetFile: File,
    val viewModel: XossSGDeviceViewModel,
    val doneCallBack: (Boolean) -> Unit
) :DownloadUtil.DownloadUtilListener {

    override fun onGetDownloadUrl(): String {
        return gnssInfoServerBean.file_url
    }

    override fun onGetTargetFilePath(): String {
        return targetFile.absolutePath
    }

    /**
     * The file sent is built from the path the downloader reports, not from targetFile.
     */
    override fun onDownloadSuccess(path: String) {
        viewModel.sendFile(object : XossSGDeviceViewModel.FileSendCallBack{
            override fun getFile(): File {
                return File(path)
            }

            override fun onFileSendSuccess() {
                viewModel.applyUIState(XossDeviceConstants.DeviceUIState.CONNECTED)
                // True is reported only from the expiry refresh's completion lambda, after
                // CONNECTED is applied.
                viewModel.refreshGNSSExpiredTimeFromDevice {
                    doneCallBack.invoke(true)
                }
            }

            override fun onFileSendFailed() {
                viewModel.applyUIState(XossDeviceConstants.DeviceUIState.CONNECTED)
                doneCallBack.invoke(false)
            }
        }, XossDeviceConstants.DeviceUIState.SYNCING_GNSS)
    }

    override fun onDownloadProgressUpdate(progress: Int) {

    }

    override fun onDownloadFailed(errorCode: Int) {
        // Unlike the send paths, a failed download reports false before restoring CONNECTED.
        doneCallBack.invoke(false)
        viewModel.applyUIState(XossDeviceConstants.DeviceUIState.CONNECTED)
    }

}
