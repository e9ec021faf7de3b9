/*
 * Posts null to panelsFileLiveData when fetching the panels file fails.
 */
package im.xingzhe.device.sgdevcie.viewmodel

class PanelsFileGetFailed (private val viewModel: XossSGDeviceViewModel) {
    fun run(){
        viewModel.panelsFileLiveData.postValue(null)
    }
}
