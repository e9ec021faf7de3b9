/*
 * Checks which of the phone's Bluetooth-bonded devices of one logic type also appear in the
 * server's bound list. inspect first fetches the server list through getServiceBoundedDevice. It
 * then filters the local bonded devices from getLocalPairedDevice by name against that list. The
 * database lookup runs apart from this flow.
 */
package im.xingzhe.device.sgdevcie.xpair.viewmodel

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import im.xingzhe.device.sgdevcie.xpair.net.XPairRepository
import im.xingzhe.device.sgdevcie.xpair.uimodel.XossBoundedDevice
import im.xingzhe.lib.devices.sprint.utils.BleBondUtil
import im.xingzhe.lib.devices.utils.BleUtils
import im.xingzhe.manager.AppPreferences
import im.xingzhe.model.database.Device
import im.xingzhe.mvvm.base.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class XPairInspectorViewModel : BaseViewModel() {

    /**
     * On success the callback gets the server list on the main thread. On any error it gets null,
     * which makes inspect report no devices.
     */
    private fun getServiceBoundedDevice(callBack: (List<XossBoundedDevice>?) -> Unit) {
        executeWithErrorCallBack({
            val boundedDevices = XPairRepository.getInstance().boundedList()
            withContext(Dispatchers.Main) {
                callBack(boundedDevices.data)
            }
        }, {
            callBack(null)
        })
    }

    @SuppressLint("MissingPermission")
    fun getLocalPairedDevice(logicType: Int): List<BluetoothDevice> {
        try {
            val pairedList = mutableListOf<BluetoothDevice>()
            val manager = AppPreferences.getInstance().removeFailedDevices
            val devices = BleBondUtil.instance.getBoundedDevice()
            // 类型匹配或在解绑失败列表中的设备都算作已配对
            for (device in devices) {
                // The address test is an exact string compare. So a bonded device of another type
                // is kept as long as its address is in removeFailedDevices.
                if (BleUtils.getDeviceType(device.name, null) == logicType || manager.devices.find { it.address == device.address } != null) {
                    pairedList.add(device)
                }
            }
            return pairedList
        } catch (e: Exception) {
            // Any exception while reading bonds or preferences yields an empty list, so inspect
            // then returns nothing.
            e.printStackTrace()
            return emptyList()
        }
    }

    // 获取本地相同逻辑类型的设备
    fun getLocalPairedDeviceFromDB(logicType: Int): List<Device>? {
        // The result may be null and is passed on unchanged.
        return Device.getDevicesByLogicType(logicType)
    }

    fun inspect(logicType: Int, callBack: (List<BluetoothDevice>) -> Unit) {
        getServiceBoundedDevice {
            val bookKeepingDevices = mutableListOf<BluetoothDevice>()
            val bluetoothBoundedDevices = getLocalPairedDevice(logicType) // 获取蓝牙配对里面该类型的设备列表
            if (!bluetoothBoundedDevices.isNullOrEmpty()) {
                for (btDevice in bluetoothBoundedDevices) {
                    // A paired device is added once if any server entry has the same ble_name.
                    // Matching uses the name only, not the address.
                    if (it?.any { entry -> entry.ble_name == btDevice.name } == true) {
                        bookKeepingDevices.add(btDevice)
                    }
                }
            }
            // The callback always runs, with an empty list rather than null when nothing matches.
            callBack(bookKeepingDevices)
        }
    }
}
