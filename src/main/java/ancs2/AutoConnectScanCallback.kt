/*
 * Handles each scan hit during auto-connect. It skips a hit while the connector is stopped, when
 * the address is not stored, or when the address was already seen this session. Otherwise it
 * identifies the device type, gets or creates the managed device and connects it, working on
 * DeviceAutoConnector's shared fields directly.
 */
package ancs2

import co.lorvodex.xlink.core.XLinkCore
import co.lorvodex.xlink.core.model.data.identity.DeviceIdentification
import co.lorvodex.xlink.core.model.data.identity.DeviceType
import co.lorvodex.xlink.core.model.interfaces.IPeripheralDevice
import co.lorvodex.xlink.core.model.interfaces.IXLinkScannerCallback

/**
 * 自动重连扫描回调
 */
class AutoConnectScanCallback(
    private val connector: DeviceAutoConnector
) : IXLinkScannerCallback {

    override fun onDeviceScan(peripheralDevice: IPeripheralDevice) {
        if (!connector.isRunning) return

        val address = peripheralDevice.deviceAddress

        // 检查设备是否已存储
        if (!connector.deviceStorage.isDeviceStored(address)) {
            return
        }

        // 防止重复处理同一个设备
        if (!connector.foundAddresses.add(address)) {
            return
        }

        XLinkCore.getInstance().logger?.log(
            "XLinkAutoConnector",
            "Found stored device: ${peripheralDevice.deviceName} ($address) auto connecting..."
        )

        // 识别设备类型
        val identification = DeviceIdentification.identify(peripheralDevice)
        val deviceName = peripheralDevice.deviceName
        val deviceTypeId = identification.id

        // 创建或获取设备
        val xlinkDevice = connector.deviceManager.getOrCreateDevice(address, deviceName, deviceTypeId)

        XLinkCore.getInstance().logger?.log(
            "XLinkAutoConnector",
            "Auto connect trigger connect: $address, type=${identification.name}"
        )

        // Bonding is requested only for types that isSelriRelNeedBond accepts and that are not
        // bonded yet.
        val needsBond = DeviceType.isSelriRelNeedBond(identification) &&
                !xlinkDevice.isBond
        xlinkDevice.connect(needsBond)
    }
}
