/*
 * Reads a synced settings file, logs its text, parses the JSON into CommonSettings and emits the
 * parsed object, then the file itself, on the view model's shared flows.
 */
package im.xingzhe.device.sgdevcie.viewmodel

import android.util.Log
import im.xingzhe.lib.devices.sgsettingentity.setting.CommonSettings
import im.xingzhe.util.ui.GsonUtils
import java.io.File

class CommonSettingFileGetSuccess (private val viewModel: XossSGDeviceViewModel, private val file: File) {
    suspend fun run(){
        file.readText().let {
            Log.d("setting_content",it)
            // Malformed JSON makes Gson throw here, so neither flow receives anything.
            val bean = GsonUtils.getInstance().fromJson(it, CommonSettings::class.java)
            viewModel.commonSettingSharedFlow.emit(bean)
            viewModel.fileSharedFlow.emit(file)
        }
    }
}
