package co.lorvodex.xlink.core.model.interfaces.device

import co.lorvodex.xlink.core.model.data.BatteryStatus
import kotlinx.coroutines.flow.StateFlow

/**
 * A Bluetooth device with the battery and device information services. Each flow holds null
 * until its characteristic has been read.
 */
interface IXLinkServiceDevice : IXLinkBluetoothDevice {
    val batteryStatus: StateFlow<BatteryStatus?>
    val batteryLevel: StateFlow<Int?>
    val disModel: StateFlow<String?>
    val disSerialNumber: StateFlow<String?>
    val disHardwareVersion: StateFlow<String?>
    val disFirmwareVersion: StateFlow<String?>
    val disSoftwareVersion: StateFlow<String?>
    val disManufacture: StateFlow<String?>
}
