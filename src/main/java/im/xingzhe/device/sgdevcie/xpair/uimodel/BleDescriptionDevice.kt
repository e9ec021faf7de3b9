/*
 * Holds one scanned BLE device for the list adapter, combining advertisement data with device
 * information strings filled in later. itemType picks the row layout. convertToSmartDevice hands
 * the data to the device provider. isDisRead reports whether all five information strings have
 * arrived.
 */
package im.xingzhe.device.sgdevcie.xpair.uimodel

import android.bluetooth.BluetoothDevice
import com.chad.library.adapter.base.entity.MultiItemEntity
import im.xingzhe.lib.devices.api.SmartDevice
import im.xingzhe.lib.devices.core.utils.DeviceHelper
import java.io.Serializable
import java.util.Locale

/**
 *
 *@description: 用于显示设备相关信息
 *
 */
data class BleDescriptionDevice(
    // ble相关信息
    val address: String,
    var name: String,
    val rssi: Int,
    val device: BluetoothDevice,
    val scanRecord: ByteArray?,

    // ble device设备相关信息,dis所读取
    var sn: String = "",
    var manufacturer: String = "",
    var model: String = "",
    var hwVersion: String = "",
    var fwVersion: String = "",
    // 当前设备类型
    var deviceType: Int = 0,


    // 其他相关数据
    override var itemType: Int = getViewDeviceType(name)
) : MultiItemEntity, Serializable {

    companion object {

        /**
         * The name is trimmed and lowercased first, so " My-DFU " becomes "my-dfu", contains "dfu"
         * and gives 1; any other name gives 2. itemType uses this only at construction, so a later
         * change to name does not update it.
         */
        fun getViewDeviceType(deviceName: String): Int {
            val realName = deviceName.lowercase(Locale.ROOT).trim()
            return if (realName.contains("dfu")) {
                1
            } else {
                2
            }
        }
        fun getSmartDeviceType() {
        }

    }


    /**
     * Reuses the provider's device for this address if one exists, otherwise creates one, then
     * overwrites its scan fields and type.
     */
    fun convertToSmartDevice(): SmartDevice {
        var smartDevice =
            DeviceHelper.getDeviceProvider().getDeviceByAddress(address)
        if (smartDevice == null) {
            smartDevice = DeviceHelper.getDeviceProvider().create()
        }

        smartDevice.name = name
        smartDevice.address = address
        smartDevice.rssi = rssi
        smartDevice.scanRecord = scanRecord

        smartDevice.type = deviceType
        smartDevice.protocol = 1
        return smartDevice
    }

    /**
     * True only when sn, manufacturer, model, hwVersion and fwVersion are all non-empty.
     */
    fun isDisRead(): Boolean {
        return sn.isNotEmpty() && manufacturer.isNotEmpty() && model.isNotEmpty() && hwVersion.isNotEmpty() && fwVersion.isNotEmpty()
    }
}
