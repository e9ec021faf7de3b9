/*
 * Runs a Bluetooth LE scan through the Nordic scanner library and passes each named device to
 * listeners. The first sighting of an address goes to deviceArrivalCallback, and later sightings
 * go to the optional deviceUpdateCallback. tempDevice holds the addresses already seen and is
 * cleared on every start and stop, so each new scan reports every device as new again.
 * scanCallBack learns whether the scan started and also hears of later failures. onCleared stops
 * the scan when the view model is discarded.
 */
package im.xingzhe.device.sgdevcie.xpair.viewmodel

import android.util.Log

import com.nostra13.universalimageloader.utils.L

import im.xingzhe.device.sgdevcie.xpair.uimodel.BleDescriptionDevice
import im.xingzhe.mvvm.base.viewmodel.BaseViewModel
import im.xingzhe.util.AppLog

import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat
import no.nordicsemi.android.support.v18.scanner.ScanCallback
import no.nordicsemi.android.support.v18.scanner.ScanResult
import no.nordicsemi.android.support.v18.scanner.ScanSettings

class SearchDeviceViewModel : BaseViewModel() {
    var deviceUpdateCallback: ((BleDescriptionDevice) -> Unit)? = null
    var scanCallBack: (Boolean) -> Unit = { _ -> }
    var deviceArrivalCallback: (BleDescriptionDevice) -> Unit = { _ -> }
    /**
     * Addresses already reported in the current scan, kept as a list, so each lookup scans every
     * entry.
     */
    private val tempDevice = mutableListOf<String>()
    private val scanner: BluetoothLeScannerCompat = BluetoothLeScannerCompat.getScanner()
    /**
     * Non-legacy, balanced-mode settings reused by every startScan call.
     */
    private val settings = ScanSettings.Builder()
        .setLegacy(false)
        .setScanMode(ScanSettings.SCAN_MODE_BALANCED)
        .setUseHardwareBatchingIfSupported(true)
        .build()

    override fun onCleared() {
        // Stops the scan before teardown so results stop reaching this view model's listeners.
        scanner.stopScan(scanCallback)
        super.onCleared()
    }

    fun startScan() {
        try {
            // Clearing first makes every device in this scan count as an arrival, even one
            // reported in an earlier scan.
            tempDevice.clear()
            // A null filter list asks for every advertiser, and the name check in onScanResult
            // does the filtering.
            scanner.startScan(null, settings, scanCallback)
            // Reports true only if startScan did not throw. A thrown error is logged and reported
            // as false.
            scanCallBack(true)

        } catch (e: Exception) {
            L.e(e.message)
            scanCallBack(false)
            return
        }
    }

    fun stopScan() {
        tempDevice.clear()
        scanner.stopScan(scanCallback)
    }

    private var scanCallback = object : ScanCallback() {
        override fun onScanResult(callbackType: Int, result: ScanResult) {
            val bname = result.device.name
            // Unnamed devices are dropped before the bookkeeping, so they never enter tempDevice.
            if (bname.isNullOrEmpty()) return
            Log.d("ScanCallbackName",bname)
            // For example, the first result for address A is recorded and sent as an arrival, and
            // later results for A go out as updates with fresh rssi and scan record.
            if (!tempDevice.contains(result.device.address)) {
                tempDevice.add(result.device.address)
                deviceArrivalCallback(
                    BleDescriptionDevice(
                        result.device.address,
                        bname,
                        result.rssi,
                        result.device,
                        result.scanRecord?.bytes
                    )
                )

                AppLog.debugTagged("SearchDeviceViewModel", "On scan device:$bname address: ${result.device.address}")
            } else {
                // This listener may be null, and in that case repeat sightings are dropped.
                deviceUpdateCallback?.invoke(
                    BleDescriptionDevice(
                        result.device.address ?: "",
                        bname,
                        result.rssi,
                        result.device,
                        result.scanRecord?.bytes
                    )
                )
            }

        }

        // A failure reaches the listener as false, the same value it gets for a failed start.
        override fun onScanFailed(errorCode: Int) {
            scanCallBack(false)
            AppLog.debugTagged("SearchDeviceViewModel", "On scan failed: errorCode=$errorCode")
        }
    }


}
