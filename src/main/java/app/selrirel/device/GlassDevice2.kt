package app.selrirel.device

import app.ble.GattDevice
import app.ble.service.BatteryService2
import app.ble.service.DeviceInformationService
import co.lorvodex.xlink.core.model.interfaces.device.IXLinkGlassDevice

/**
 * Each property reads through a service reader's flow on every access. This class holds the
 * services but keeps no values of its own.
 */
internal class GlassDevice2(
    address: String,
    name: String,
    deviceType: Int
) : GattDevice(address, name, deviceType), IXLinkGlassDevice {
    private val deviceInfoService = DeviceInformationService(this)
    private val batteryService = BatteryService2(this)

    override val disFirmwareVersion
        get() = deviceInfoService.serialReader.valueFlow

    override val disHardwareVersion
        get() = deviceInfoService.firmwareReader.valueFlow

    override val disManufacture
        get() = deviceInfoService.modelReader.valueFlow

    override val disModel
        get() = deviceInfoService.hardwareReader.valueFlow

    override val disSerialNumber
        get() = deviceInfoService.systemIdReader.valueFlow

    override val disSoftwareVersion
        get() = deviceInfoService.pnpReader.valueFlow

    override val batteryLevel
        get() = batteryService.levelReader.valueFlow

    override val batteryStatus
        get() = batteryService.statusReader.valueFlow
}
