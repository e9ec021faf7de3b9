/*
 * Saves device information to storage once a device reports it is initialized, unless saving is
 * paused for that address. start registers this object as an initial-state listener on the device
 * manager, and stop removes it and clears all pauses. Pauses are kept per address in
 * pausedAddresses. Resuming a paused address saves it at once, and an uninitialized event drops
 * the pause so the next initialization saves again. Saving reads the manager's cached device
 * record, derives product data through DeviceSerial and writes all fields in one storage call.
 */
package ancs2

import co.lorvodex.xlink.core.XLinkCore
import co.lorvodex.xlink.core.model.data.identity.DeviceSerial
import co.lorvodex.xlink.core.model.data.identity.DeviceType
import co.lorvodex.xlink.core.model.interfaces.IInitialStateChangeListener
import co.lorvodex.xlink.core.model.interfaces.IXLinkDeviceAutoSaver
import co.lorvodex.xlink.core.model.interfaces.XBluetoothDeviceInitialState
import java.util.concurrent.ConcurrentHashMap

/**
 * 设备自动保存器实现
 *
 * 监听设备初始化事件，在初始化成功后自动保存设备信息
 */
class DeviceAutoSaver(
    private val deviceManager: DeviceManager2,
    private val storage: DeviceStorage2
) : IXLinkDeviceAutoSaver, IInitialStateChangeListener {

    companion object {
        private val _instance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            DeviceAutoSaver(DeviceManager2.instance, DeviceStorage2.instance)
        }
        fun getInstance() = _instance.value
    }

    // 暂停自动保存的设备地址集合
    private val pausedAddresses = ConcurrentHashMap.newKeySet<String>()

    override fun isAutoSavePaused(deviceAddress: String): Boolean {
        return pausedAddresses.contains(deviceAddress)
    }

    /**
     * A paused address stays unsaved through any number of initialized events until resumeAutoSave
     * or an uninitialized event clears the pause.
     */
    override fun onInitialStateChange(deviceAddress: String, xBluetoothDeviceInitialState: XBluetoothDeviceInitialState) {
        when (xBluetoothDeviceInitialState) {
            XBluetoothDeviceInitialState.DEVICE_INITIALIZED -> {
                // 检查是否处于暂停状态
                if (pausedAddresses.contains(deviceAddress)) {
                    XLinkCore.getInstance().logger?.log(
                        "XLinkAutoSaver",
                        "Auto save paused for $deviceAddress, skipping"
                    )
                    return
                }
                XLinkCore.getInstance().logger?.log(
                    "XLinkAutoSaver",
                    "Device initialized, auto saving: $deviceAddress"
                )
                saveDevice(deviceAddress)
            }

            XBluetoothDeviceInitialState.DEVICE_UNINITIALIZED -> {
                // 设备未初始化时清除暂停状态
                // 这样下次初始化时能正常保存
                pausedAddresses.remove(deviceAddress)
                XLinkCore.getInstance().logger?.log(
                    "XLinkAutoSaver",
                    "Device uninitialized, removed pause marker: $deviceAddress"
                )
            }
        }
    }

    override fun pauseAutoSave(deviceAddress: String) {
        pausedAddresses.add(deviceAddress)
        XLinkCore.getInstance().logger?.log(
            "XLinkAutoSaver",
            "pauseAutoSave: $deviceAddress"
        )
    }

    override fun resumeAutoSave(deviceAddress: String) {
        // remove returns true only if the address was paused, so resuming an unpaused address
        // neither logs nor saves.
        if (pausedAddresses.remove(deviceAddress)) {
            XLinkCore.getInstance().logger?.log(
                "XLinkAutoSaver",
                "resumeAutoSave: $deviceAddress"
            )
            // 恢复后立即保存一次
            saveDevice(deviceAddress)
        }
    }

    override fun start() {
        deviceManager.registerInitialStateChangeListener(this)
        XLinkCore.getInstance().logger?.log(
            "XLinkAutoSaver",
            "Auto saver started"
        )
    }

    override fun stop() {
        deviceManager.unregisterInitialStateChangeListener(this)
        // Clearing on stop means pauses set before a restart do not carry over.
        pausedAddresses.clear()
        XLinkCore.getInstance().logger?.log(
            "XLinkAutoSaver",
            "Auto saver stopped and paused devices cleared"
        )
    }

    private fun saveDevice(deviceAddress: String) {
        val deviceCache = deviceManager.getDeviceCache(deviceAddress)
        // With no cached record there is nothing to save, so the event is logged and dropped, and
        // a later initialized event or resume can try again.
        if (deviceCache == null) {
            XLinkCore.getInstance().logger?.log(
                "XLinkAutoSaver",
                "saveDeviceInfo skipped, device missing in cache: $deviceAddress"
            )
            return
        }

        // The stored numeric type id is turned back into a DeviceType so DeviceSerial can read the
        // model number for that type.
        val deviceType = DeviceType.fromId(deviceCache.deviceType)
        val modelNumber = deviceCache.disModel.value

        // 使用 DeviceSerial 提取真实信息
        val serial = DeviceSerial.from(deviceType, modelNumber)

        // Name, type id and the device-information strings come straight from the cache, while the
        // product ids and location source come from DeviceSerial.
        storage.saveDevice(
            address = deviceAddress,
            name = deviceCache.name,
            deviceTypeId = deviceCache.deviceType,
            productId = serial.productID,
            fitProductId = serial.fitProductID,
            locationSource = serial.locationSource?.toInt() ?: -1,
            serialNumber = deviceCache.disSerialNumber.value,
            firmwareVersion = deviceCache.disFirmwareVersion.value,
            hardwareVersion = deviceCache.disHardwareVersion.value,
            softwareVersion = deviceCache.disSoftwareVersion.value,
            modelNumber = modelNumber,
            manufacturer = deviceCache.disManufacture.value
        )

        XLinkCore.getInstance().logger?.log(
            "XLinkAutoSaver",
            "Device info saved: $deviceAddress, type=${deviceType.name}, model=${serial.name}, sn=${deviceCache.disSerialNumber.value}"
        )
    }
}
