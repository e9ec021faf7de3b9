/*
 * Drives a satellite GNSS file download and passes the result on to the device. The downloader
 * reads the URL from the server bean and the local path from targetFile. On success the downloaded
 * file is sent to the device under the syncing state. Each failure restores the connected state
 * and reports false through doneCallBack.
 */
package im.xingzhe.device.fgdevice.device

import im.xingzhe.device.sgdevcie.tool.XossDeviceConstants
import im.xingzhe.device.sgdevcie.utils.DownloadUtil
import im.xingzhe.model.device.GNSSInfoBean
import java.io.File

class SatelliteGnssDownloadListener(
    private val gnssInfoServerBean: GNSSInfoBean,
    private val targetFile: File,
    private val viewModel: XossFGDeviceViewModel,
    private val doneCallBack: (Boolean) -> Unit
) : DownloadUtil.DownloadUtilListener {
    override fun onDownloadFailed(errorCode: Int) {
        doneCallBack(false)
        viewModel.applyUIState(XossDeviceConstants.DeviceUIState.CONNECTED)
    }

    override fun onDownloadProgressUpdate(progress: Int) {
    }

    override fun onDownloadSuccess(path: String) {

        viewModel.sendFile(object : XossFGDeviceViewModel.FileSendCallBack {
            override fun getFile(): File {
                // Uses the path the downloader reports, not targetFile.
                return File(path)
            }

            override fun onFileSendFailed() {
                viewModel.applyUIState(XossDeviceConstants.DeviceUIState.CONNECTED)
                doneCallBack(false)
            }

            override fun onFileSendSuccess() {
                viewModel.applyUIState(XossDeviceConstants.DeviceUIState.CONNECTED)
                // True is reported only inside the expiry-time refresh callback, so on this path
                // doneCallBack runs only if that callback does.
                viewModel.refreshGNSSExpiredTimeFromDevice {
                    doneCallBack(true)
                }

            }

        }, XossDeviceConstants.DeviceUIState.SYNCING_GNSS)


    }

    override fun onGetDownloadUrl(): String {
        return gnssInfoServerBean.file_url
    }

    override fun onGetTargetFilePath(): String {
        return targetFile.absolutePath
    }
}
