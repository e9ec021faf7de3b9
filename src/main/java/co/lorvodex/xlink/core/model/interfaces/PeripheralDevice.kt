/*
 * Builds an immutable snapshot of a scanned BLE peripheral from a Nordic scanner ScanResult. The
 * factory copies device and scan-record fields directly. It also walks the raw advertising bytes
 * itself to get the appearance value and to pass manufacturer-specific data to
 * XLinkAdvertisingData.fromBytes.
 */
package co.lorvodex.xlink.core.model.interfaces

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.os.ParcelUuid
import android.util.SparseArray
import co.lorvodex.xlink.core.XLinkCore
import no.nordicsemi.android.support.v18.scanner.ScanResult
import codec.ByteDecoder

class PeripheralDevice(
	val _rawDevice: BluetoothDevice,
	val _deviceName: String,
	val _deviceAddress: String,
	val _bondState: Int,
	val _rssi: Int,
	val _advertisingSid: Int,
	val _advertiseFlags: Int?,
	val _txPowerLevel: Int?,
	val _serviceUuids: List<ParcelUuid>?,
	val _serviceData: Map<ParcelUuid, ByteArray>?,
	val _appearanceValue: Int?,
	val _manufacturerSpecificData: SparseArray<ByteArray>?,
	val _rawScanResult: ByteArray?,
	val _xLinkAdvertisingData: XLinkAdvertisingData?,
) : IPeripheralDevice {

	override fun getRawBluetoothDevice(): BluetoothDevice
		= this._rawDevice

	override fun getDeviceName(): String
		= this._deviceName

	override fun getDeviceAddress(): String
		= this._deviceAddress

	override fun getBondState(): Int
		= this._bondState

	override fun getRssi(): Int
		= this._rssi

	override fun getAdvertisingSid(): Int
		= this._advertisingSid

	override fun getAdvertiseFlags(): Int?
		= this._advertiseFlags

	override fun getTxPowerLevel(): Int?
		= this._txPowerLevel

	override fun getServiceUuids(): List<ParcelUuid>?
		= this._serviceUuids

	override fun getServiceData(): Map<ParcelUuid, ByteArray>?
		= this._serviceData

	override fun getAppearanceValue(): Int?
		= this._appearanceValue

	override fun getManufacturerSpecificData(): SparseArray<ByteArray>?
		= this._manufacturerSpecificData

	override fun getRawScanResult(): ByteArray?
		= this._rawScanResult

	override fun getXLinkAdvertisingData(): XLinkAdvertisingData?
		= this._xLinkAdvertisingData

	companion object {
		private const val TAG = "XLinkPeripheral"

		@SuppressLint("MissingPermission")
		fun fromScanResult(scanResult: ScanResult): PeripheralDevice {
			// Both stay null unless a matching field is parsed; values set before a parse failure
			// are kept.
			var xLinkAdvData: XLinkAdvertisingData? = null
			var appearance: Int? = null

			val bytes = scanResult.scanRecord?.bytes
			if (bytes != null) {
				// Each advertising structure is a length byte, a type byte, then length-1 data
				// bytes; a zero length ends the walk, so trailing padding is ignored.
				var p = 0
				try {
					while (p < bytes.size) {
						val length = bytes[p++].toInt() and 0xFF
						if (length == 0) {
							break
						}
						val dataLength = length - 1
						val fieldName = bytes[p++].toInt() and 0xFF

						when (fieldName) {
							0x19 -> {    // Appearance
								val asz = dataLength
								// Example: 03 19 40 00 gives length 3, data length 2 and type
								// 0x19, so the appearance is read from the two bytes at p; shorter
								// appearance fields are skipped.
								if (asz >= 2) {
									appearance = ByteDecoder.readInt16(bytes, p)
								}
							}
							0xFF -> {    // Manufacturer Specific Data
								// If there are several such fields, the last result wins, even
								// when it is null; a length that runs past the array makes
								// copyOfRange throw.
								val advData = bytes.copyOfRange(p, p + dataLength)
								xLinkAdvData = XLinkAdvertisingData.fromBytes(advData)
							}
						}
						//move to next
						p += dataLength
					}
				} catch (e: Exception) {
					XLinkCore.instance.logger?.log(TAG, "parse scan record failed: ${e.message}, raw=${bytes.contentToString().take(100)}, ${e.stackTraceToString()}")
				}
			}

			return PeripheralDevice(
				_rawDevice = scanResult.device,
				// A device with no name (common among nearby devices) gets an empty one rather than
				// failing the whole scan callback.
				_deviceName = scanResult.device.name ?: "",
				_deviceAddress = scanResult.device.address,
				_bondState = scanResult.device.bondState,
				_rssi = scanResult.rssi,
				_advertisingSid = scanResult.advertisingSid,
				_advertiseFlags = scanResult.scanRecord?.advertiseFlags,
				_txPowerLevel = scanResult.scanRecord?.txPowerLevel,
				_serviceUuids = scanResult.scanRecord?.serviceUuids,
				_serviceData = scanResult.scanRecord?.serviceData,
				_appearanceValue = appearance,
				_manufacturerSpecificData = scanResult.scanRecord?.manufacturerSpecificData,
				_rawScanResult = bytes,
				_xLinkAdvertisingData = xLinkAdvData,
			)
		}
	}
}
