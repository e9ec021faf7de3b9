/*
 * Drives a glasses device's settings through file transfers and exposes the results as one-shot UI
 * events. autoInitDevice holds the shared mutex, marks the UI as initialising, and then fetches
 * the panel file either at once or from the controller's init-done callback. Fetched JSON is
 * parsed with Gson. Panel data is cached and handed to the device controller, while user profile
 * settings are posted together with their source file. The two send methods upload a given file
 * and report true or false on their own event.
 */
package im.xingzhe.activity.bluetooth.display

import im.xingzhe.device.sgdevcie.tool.XossDeviceConstants
import im.xingzhe.device.sgdevcie.viewmodel.XossSGDeviceViewModel
import im.xingzhe.devices.utils.DeviceFacade
import im.xingzhe.lib.devices.ble.XOSSSGFileHelper
import im.xingzhe.lib.devices.ble.glass.panel.GlassPanelData
import im.xingzhe.lib.kt.model.GlassUserProfileSettings
import im.xingzhe.mvvm.base.viewmodel.SingleLiveEvent
import im.xingzhe.util.ui.GsonUtils
import java.io.File
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.withLock

class GlassViewModel : XossSGDeviceViewModel() {

    val sendProfileSettingLiveData = SingleLiveEvent<Boolean>()
    /**
     * Carries the downloaded file with its parsed settings, so an observer gets both from a single
     * event.
     */
    val getProfileSettingLiveData = SingleLiveEvent<Pair<File,GlassUserProfileSettings>>()
    val sendPanelLiveData = SingleLiveEvent<Boolean>()
    /**
     * Set only by a successful panel fetch, so it stays null until a panel file has been read.
     */
    var panelData : GlassPanelData? = null

    override fun autoInitDevice(isReconnect:Boolean) {
        execute {
            // Every coroutine that locks this mutex waits its turn, so two init runs, such as one
            // started by a reconnect, cannot overlap inside this block.
            mutex.withLock {
                applyUIState(XossDeviceConstants.DeviceUIState.INITIALZING)
                delay(delayInPeer)
                val controller = DeviceFacade.getGlassDeviceController(address)
                if(!controller.isInitDone()){
                    // read the panel settings once the device has finished initialising
                    controller.setInitDoneCallBack {
                        getPanelSettingFile()
                        // The callback removes itself after starting the fetch, so this
                        // registration does not trigger the fetch a second time.
                        controller.clearDoneCallBack()
                    }
                }else{
                    getPanelSettingFile()
                }
            }
        }
    }

    fun getPanelSettingFile(){
        execute {
            // Each fetch waits delayInPeer before requesting the file, as autoInitDevice does
            // before it reaches the controller.
            delay(delayInPeer)
            getFile(object : FileGetCallBack{
                override fun getFileName(): String {
                    return XOSSSGFileHelper.FILE.PANEL.fileName
                }

                override fun onFileGetFailed() {
                    execute {

                    }
                }

                override fun onFileGetSuccess(file: File) {
                    execute {
                        val content = file.readText()
                        d(content)
                        val panelData = GsonUtils.getInstance().fromJson(content, GlassPanelData::class.java)
                        // The qualified this is needed because the local val panelData shadows the
                        // property; the cache and the controller then hold the same object.
                        this@GlassViewModel.panelData = panelData
                        DeviceFacade.getGlassDeviceController(address).setPanelData(panelData)
                    }
                }

            })
        }


    }

    fun getUserSettingFile(){
        execute {
            delay(delayInPeer)
            getFile(object : FileGetCallBack{
                override fun getFileName(): String {
                    return XOSSSGFileHelper.FILE.USERPROFILE.fileName
                }

                override fun onFileGetFailed() {
                    execute {

                    }
                }

                override fun onFileGetSuccess(file: File) {
                    execute {
                        val content = file.readText()
                        d(content)
                        val mUserProfileSettings = GsonUtils.getInstance().fromJson(content, GlassUserProfileSettings::class.java)
                        getProfileSettingLiveData.postValue(Pair(file,mUserProfileSettings))
                    }
                }

            })
        }


    }

    /**
     * Starts the upload right away, with no delayInPeer wait, and posts the result to
     * sendPanelLiveData.
     */
    fun sendPanelSettingFile(file : File){
        sendFile(
            object : FileSendCallBack {
                override fun getFile(): File {
                    return file
                }
                override fun onFileSendFailed() {
                    execute {
                        sendPanelLiveData.postValue(false)
                    }
                }
                override fun onFileSendSuccess() {
                    execute {
                        sendPanelLiveData.postValue(true)
                    }
                }
            }
        )
    }
    /**
     * Follows the same flow as sendPanelSettingFile, but posts results to
     * sendProfileSettingLiveData.
     */
    fun sendSettingFile(file : File){
        sendFile(
            object : FileSendCallBack {
                override fun getFile(): File {
                    return file
                }
                override fun onFileSendFailed() {
                    execute {
                        sendProfileSettingLiveData.postValue(false)
                    }
                }
                override fun onFileSendSuccess() {
                    execute {
                        sendProfileSettingLiveData.postValue(true)
                    }
                }
            }
        )
    }
}
