/*
 * Presents a GATT glass device through IXLinkGlassDevice by creating a DeviceInformationService
 * and a BatteryService2 bound to itself and exposing their readers' flows. Each property is a
 * getter, so every access fetches the flow from the service's reader instead of a reference stored
 * at construction.
 */
package app.selrirel.device

import app.ble.GattDevice
import app.ble.service.BatteryService2
import app.ble.service.DeviceInformationService
import co.lorvodex.xlink.core.model.interfaces.device.IXLinkGlassDevice

internal class GlassDevice2(
    address: String,
    name: String,
    deviceType: Int
) : GattDevice(address, name, deviceType), IXLinkGlassDevice {
    private val deviceInfoService = DeviceInformationService(this)
    private val batteryService = BatteryService2(this)

    /**
     * Each property is paired with a reader exactly as written here, so when tracing a value,
     * follow the reader rather than the property name.
     */
    override val disFirmwareVersion
        get() = deviceInfoService.serialReader.stateFlow

    override val disHardwareVersion
        get() = deviceInfoService.pnpReader.stateFlow

    override val disManufacture
        get() = deviceInfoService.modelReader.stateFlow

    override val disModel
        get() = deviceInfoService.hardwareReader.stateFlow

    override val disSerialNumber
        get() = deviceInfoService.systemIdReader.stateFlow

    override val disSoftwareVersion
        get() = deviceInfoService.firmwareReader.stateFlow

    override val batteryLevel
        get() = batteryService.levelReader.levelFlow

    override val batteryStatus
        get() = batteryService.statusReader.statusFlow
}
