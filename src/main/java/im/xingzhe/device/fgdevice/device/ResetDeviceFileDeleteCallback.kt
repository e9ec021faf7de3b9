/*
 * Delete callback for the device's setting file: on success it flags this address as a first
 * connect in app preferences, and a failure is ignored.
 */
package im.xingzhe.device.fgdevice.device

import im.xingzhe.lib.devices.ble.XOSSFGFileHelper
import im.xingzhe.manager.AppPreferences

/**
 * 重置设备文件删除回调
 */
internal class ResetDeviceFileDeleteCallback(private val viewModel: XossFGDeviceViewModel) : XossFGDeviceViewModel.FileDeleteCallBack {
    override fun getFileName(): String = XOSSFGFileHelper.FILE.SETTING.fileName

    override fun onFileDeleteFailed() {
    }

    override fun onFileDeleteSuccess() {
        AppPreferences.getInstance().setThisDeviceFirstConnect(viewModel.address, true)
    }
}
