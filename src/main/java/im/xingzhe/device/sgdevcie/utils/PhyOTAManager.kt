/*
 * Drives a firmware upgrade through the shared OtaManager instance. upload stores the firmware
 * path and registers OTACallback. It then, in a coroutine, deletes the stored Device row,
 * disconnects, waits 300 ms and scans for the address for up to 120000 ms. When the scan finds the
 * device, a PhyDevice is built and handed to OtaManager to connect. Each device state change
 * re-enters goUpdate, which checks the connection and ready type before parsing the file and
 * starting the upgrade. Progress, completion and errors go to the three constructor callbacks, and
 * completion detaches the callback through _onFinished.
 */
package im.xingzhe.device.sgdevcie.utils

import android.content.Context
import android.util.Log
import com.orm.SugarRecord
import com.phy.otalib.ble.OtaCallback
import com.phy.otalib.ble.OtaManager
import com.phy.otalib.model.ConnectState
import com.phy.otalib.model.OTAType
import im.xingzhe.App
import im.xingzhe.devices.utils.DeviceFacade
import im.xingzhe.lib.devices.base.DeviceContext
import im.xingzhe.lib.devices.core.utils.DeviceHelper
import im.xingzhe.lib.kt.xossCoroutineScope
import im.xingzhe.model.database.Device
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.ota.PhyDevice

/**
 * Wrapper for the PHY OTA library
 */
class PhyOTAManager(
    val context: Context,
    val successCallback: () -> Unit = {  },
    val progressCallback: (Int) -> Unit = {},
    val errorCallback: (String) -> Unit = {}
) {

    // Set only by the scan callback in upload. goUpdate and OTACallback read its connectState,
    // otaType and otaMsg, so they see null until a device has been found.
    var phyDevice: PhyDevice? = null

    // Firmware path copied in upload and parsed later in goUpdate, so upload must run before the
    // device reports a ready state.
    var tempFilePath: String? = null

    // Guards run in order: missing device, then not connected, then an otaType outside the three
    // ready states. Each reports an error and returns before any upgrade work.
    private fun goUpdate() {
        if (phyDevice == null) {
            errorCallback("没有搜索到设备")
            return
        }
        if (phyDevice?.connectState != ConnectState.CONNECTED) {
            // not connected!
            errorCallback("设备未连接或已断开连接")
            return
        }
        when (phyDevice?.otaType) {
            OTAType.SBHAppDeviceReady -> {

            }
            OTAType.SLBDeviceReady -> {

            }
            OTAType.SBHOTADeviceReady -> {

            }
            else -> {
                errorCallback("设备未连接或已断开连接")
                return
            }
        }
        // Returns without reporting anything when an upgrade is already running, because
        // onDeviceStateChange calls this again on each later state change while otaType is a ready
        // type.
        if (OtaManager.getInstance(context).isUpgrade) {
            return
        }
        try {
            OtaManager.getInstance(context).parseFile(tempFilePath)
            OtaManager.startUpgrade()
        } catch (e: Exception) {
            e.printStackTrace()
            // Parse or start failures are caught and reported through errorCallback instead of
            // propagating to the OTA library.
            errorCallback("更新失败，文件解析失败")
        }

    }

    private val OTACallback = object : OtaCallback {
        // The state argument is not used, and the decision rests only on phyDevice.otaType. Any of
        // the three ready types starts goUpdate. Each listed error type reports otaMsg, or a fixed
        // message when otaMsg is null.
        override fun onDeviceStateChange(state: Int) {
            // OTA ready
            if (phyDevice?.otaType == OTAType.SLBDeviceReady) {
                goUpdate()
            } else if (phyDevice?.otaType == OTAType.SBHAppDeviceReady) {
                goUpdate()
            } else if (phyDevice?.otaType == OTAType.SBHOTADeviceReady) {
                goUpdate()
            }

            when (phyDevice?.otaType) {
                OTAType.OTAResponseError,
                OTAType.NotifyEnableError,
                OTAType.ChangeFileFail,
                OTAType.UnbelievableError,
                OTAType.UnexpectedConnection,
                OTAType.OTAServiceNotFound,
                OTAType.DeviceConnectFail -> {
                    Log.d("PhyOTAManager", "error:${phyDevice?.otaType},${phyDevice?.otaMsg}")
                    errorCallback(phyDevice?.otaMsg ?: "未知错误")
                    return
                }
                else -> {}
            }

        }

        override fun onProgress(index: Int, progress: Int) {
            progressCallback(progress)
        }

        // Detaches the callback before reporting success, so later events from the shared manager
        // no longer reach this instance.
        override fun onComplete(index: Int, device: PhyDevice?) {
            _onFinished()
            successCallback()
        }
    }

    /**
     * Stop upgrading
     */
    fun stop() {
        // The local named phyDevice shadows the field and holds the OtaManager instance, not the
        // device.
        val phyDevice = OtaManager.getInstance(context)
        phyDevice.cancelUpgrade()
    }


    fun _onFinished() {
        val phyDevice = OtaManager.getInstance(context)
        phyDevice.setOtaCallback(null)
    }



    /**
     * Upload firmware
     * @param deviceName device name
     * @param address device address
     * @param firmwarePath firmware file path
     */
    fun upload(deviceName: String, address: String, firmwarePath: String) {
        tempFilePath = firmwarePath
        progressCallback(0)
        val otaManager = OtaManager.getInstance(context)
        otaManager.setOtaCallback(OTACallback)

        // When no GATT controller exists for the address, nothing further happens and no error is
        // reported, although progress 0 has already been sent.
        val controller = DeviceFacade.getIGattController(address)
        if (controller != null) {
            // 先断开连接，然后用底层扫描搜索设备
            xossCoroutineScope.launch {
                // Removes the saved Device row for this address and the current user, then
                // disconnects and restarts the auto connector. The 300 ms delay that follows comes
                // before the scan starts.
                SugarRecord.deleteAll(Device::class.java, "address = ? and user_id = ?", address, App.getContext().userId_2.toString())
                DeviceHelper.disconnect(address)
                DeviceContext.startAndRefreshAutoConnector()
                delay(300)
                // Scans for this address with a 120000 ms limit. The first lambda receives the
                // scan result, and the second runs when the device cannot be found.
                BleCompatScannerUtil(address, 120000, {
                    try {
                        // 修复名称中存在非法字符"\u0000"
                        phyDevice = PhyDevice(deviceName.replace("\u0000", ""), address.replace("\u0000", ""), it)
                        OtaManager.getInstance(context).setDevices(listOf(phyDevice))
                        OtaManager.connectDevice(phyDevice)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }, {
                    Log.d("PhyOTAManager", "error: 无法搜索到设备")
                    errorCallback("无法搜索到设备")
                }).scan()
            }
        }
    }

}
