/*
 * On a fetched mapping file, logs its JSON text through the view model and posts the file to
 * xKeyFileLiveData.
 */
package im.xingzhe.device.sgdevcie.viewmodel

import java.io.File

class MappingFileGetSuccess (private val viewModel: XossSGDeviceViewModel,
                             private val file: File) {
    fun run(){
        // A read failure is only printed, so the LiveData then gets no value at all.
        try {
            file.readText().let {
                viewModel.d("get Panel json: $it")
                viewModel.xKeyFileLiveData.postValue(file)
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }
}
