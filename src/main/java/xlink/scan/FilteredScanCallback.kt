/*
 * Filters scanned peripherals by an optional address and serial number and acts only on the first
 * match. A null or blank address turns the address filter off, and a null or zero serial turns the
 * serial filter off. The address is compared case-insensitively. The shared started flag lets only
 * one DeviceFoundCoroutine be launched on the scanner's scope.
 */
package xlink.scan

import co.lorvodex.xlink.core.XLinkScannerCore
import co.lorvodex.xlink.core.model.interfaces.IPeripheralDevice
import co.lorvodex.xlink.core.model.interfaces.IXLinkDeviceScanCallback
import co.lorvodex.xlink.core.model.interfaces.IXLinkScannerCallback
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.launch
import app.ble.scanner.DeviceFoundCoroutine

class FilteredScanCallback(
  private val filterAddress: String?,
  private val filterSerialNumber: Long?,
  private val started: AtomicBoolean,
  private val scannerCore: XLinkScannerCore,
  private val deviceCallback: IXLinkDeviceScanCallback
) : IXLinkScannerCallback {
  override fun onDeviceScan(peripheralDevice: IPeripheralDevice) {
    val filterAddressValid = filterAddress == null || filterAddress.isBlank() || peripheralDevice.deviceAddress.equals(filterAddress, true)
    // A device with no advertising data never passes a non-zero serial filter, because the
    // null-safe sn is null.
    val filterSerialNumberValid = filterSerialNumber == null || filterSerialNumber == 0L || peripheralDevice.xLinkAdvertisingData?.sn == filterSerialNumber
    if (!filterAddressValid || !filterSerialNumberValid) {
      return
    }
    // Only the call that flips false to true launches; matches arriving afterwards, even
    // concurrently, are dropped.
    if (started.compareAndSet(false, true)) {
      scannerCore.scope.launch(block = DeviceFoundCoroutine(scannerCore, deviceCallback, peripheralDevice))
    }
  }
}
