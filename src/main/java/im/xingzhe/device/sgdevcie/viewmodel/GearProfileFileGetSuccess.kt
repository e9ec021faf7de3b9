/*
 * Reads a synced gear profile file, logs it, parses its JSON into GearProfileSettings and emits
 * the result, then the file, on the view model's shared flows.
 */
package im.xingzhe.device.sgdevcie.viewmodel

import android.util.Log
import im.xingzhe.lib.devices.sgsettingentity.gearprofile.GearProfileSettings
import im.xingzhe.util.ui.GsonUtils
import java.io.File

class GearProfileFileGetSuccess (private val viewModel: XossSGDeviceViewModel,
                                 private val file: File) {
    suspend fun run(){
        file.readText().let {
            Log.d("setting_content",it)
            // Malformed JSON makes Gson throw here, so neither flow receives anything.
            val bean = GsonUtils.getInstance().fromJson(it, GearProfileSettings::class.java)
            viewModel.gearProfileSharedFlow.emit(bean)
            viewModel.fileSharedFlow.emit(file)
        }
    }
}
