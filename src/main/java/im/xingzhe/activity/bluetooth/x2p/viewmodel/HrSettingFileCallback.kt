/*
 * Fetches the user-profile file from the device and parses its text as JSON into
 * HRUserProfileSettings. It posts the file and the settings together to hrSettingLiveData.
 */
package im.xingzhe.activity.bluetooth.x2p.viewmodel

import im.xingzhe.device.sgdevcie.viewmodel.XossSGDeviceViewModel
import im.xingzhe.lib.devices.ble.XOSSSGFileHelper
import im.xingzhe.lib.kt.model.HRUserProfileSettings
import im.xingzhe.util.ui.GsonUtils
import java.io.File

class HrSettingFileCallback(private val model: XossHeartrateX2ProViewModel) : XossSGDeviceViewModel.FileGetCallBack {
    override fun getFileName(): String {
        return XOSSSGFileHelper.FILE.USERPROFILE.fileName
    }

    override fun onFileGetFailed() {
        model.execute({
            // A pair of nulls marks the failure, so observers get neither a file nor settings.
            model.hrSettingLiveData.postValue(Pair(null, null))
        }, showLoading = false)
    }

    override fun onFileGetSuccess(file: File) {
        model.execute({
            val fileContent = file.readText()
            model.d(fileContent)
            val hrSetting = GsonUtils.getInstance().fromJson(fileContent, HRUserProfileSettings::class.java)
            model.hrSettingLiveData.postValue(Pair(file, hrSetting))
        }, showLoading = false)
    }

}
