/*
 * Posts null to xKeyFileLiveData when fetching the mapping file fails.
 */
package im.xingzhe.device.sgdevcie.viewmodel

class MappingFileGetFailed (private val viewModel: XossSGDeviceViewModel) {
    fun run(){
        viewModel.xKeyFileLiveData.postValue(null)
    }
}
