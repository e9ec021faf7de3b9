/*
 * Scans for BLE devices through the Nordic scanner compat library, as a shared singleton or as
 * separate instances. start, stop and find only launch work on scope, whose single-parallelism
 * dispatcher runs one coroutine at a time, so they return at once. Their bodies interleave only
 * where one suspends, as in find's 300 ms delay. startScanInternal and stopScanInternal wrap the
 * real scanner and keep scanning in step with it. find installs a FilteredScanCallback as callback
 * before starting, and may start a timeout job that shares an AtomicBoolean with that filter.
 */
package co.lorvodex.xlink.core

import androidx.annotation.Keep
import app.ble.scanner.ScanCancelCoroutine
import app.ble.scanner.ScanTimeoutCoroutine
import co.lorvodex.xlink.core.model.interfaces.IXLinkDeviceScanCallback
import co.lorvodex.xlink.core.model.interfaces.IXLinkScanner
import co.lorvodex.xlink.core.model.interfaces.IXLinkScannerCallback
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.LazyThreadSafetyMode
import kotlin.jvm.JvmStatic
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat
import no.nordicsemi.android.support.v18.scanner.ScanSettings
import xlink.scan.FilteredScanCallback
import xlink.scan.ScanResultForwarder

class XLinkScannerCore : IXLinkScanner {

    /**
     * SupervisorJob keeps one failed launch from cancelling the scope and later calls.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO.limitedParallelism(1))

    @Volatile
    var scanning = false

    @Volatile
    var callback: IXLinkScannerCallback? = null

    /**
     * Timeout job of the latest find; the next find cancels it before starting.
     */
    var scanJob: Job? = null

    val bleScanner: BluetoothLeScannerCompat = BluetoothLeScannerCompat.getScanner()

    /**
     * Non-legacy mode also reports extended advertisements. Low-power mode and hardware batching
     * favour battery over latency.
     */
    val scanSettings: ScanSettings = ScanSettings.Builder()
        .setLegacy(false)
        .setScanMode(ScanSettings.SCAN_MODE_LOW_POWER)
        .setUseHardwareBatchingIfSupported(true)
        .build()

    val scanCallback = ScanResultForwarder(this)

    override fun start(timeoutMillis: Long, scannerCallback: IXLinkScannerCallback) {
        scope.launch {
            startScannerCoroutine(this@XLinkScannerCore, scannerCallback, timeoutMillis)
        }
    }

    fun startScanInternal() {
        try {
            // Null filters report every advertisement. scanning becomes true only if startScan did
            // not throw.
            bleScanner.startScan(null, scanSettings, scanCallback)
            scanning = true
        } catch (e: Exception) {
            XLinkCore.getInstance().logger?.log("XLinkScanner", "startScanInternal failed: ${e.message}, ${e.stackTraceToString()}")
        }
    }

    fun stopScanInternal(clearCallback: Boolean) {
        try {
            // stopScan is called only while scanning. With clearCallback false, as find uses, the
            // current callback survives until it is replaced.
            if (scanning) {
                bleScanner.stopScan(scanCallback)
                scanning = false
            }
            if (clearCallback) {
                callback = null
            }
        } catch (e: Exception) {
            XLinkCore.getInstance().logger?.log("XLinkScanner", "stopScanInternal failed: ${e.message}, ${e.stackTraceToString()}")
        }
    }

    override fun stop() {
        scope.launch {
            ScanCancelCoroutine(this@XLinkScannerCore).run()
        }
    }

    override fun isScanning(): Boolean = scanning

    override fun find(
        timeoutMillis: Long,
        deviceName: String?,
        deviceIdentifier: Long?,
        scannerCallback: IXLinkDeviceScanCallback
    ) {
        scope.launch {
            try {
                // Nothing to match, so not-found is reported at once with no scan. Example:
                // deviceName " " and deviceIdentifier 0L give onDeviceNotFound(" ", null).
                if (deviceName.isNullOrBlank() && (deviceIdentifier == null || deviceIdentifier == 0L)) {
                    scannerCallback.onDeviceNotFound(deviceName, null)
                    return@launch
                }

                // Cancelling the previous timeout keeps it from reporting against the new search.
                scanJob?.cancel()
                scanJob = null

                stopScanInternal(false)
                delay(300)

                // Shared by the filter callback and the timeout coroutine so both see whether the
                // caller was already notified.
                val notified = AtomicBoolean(false)

                this@XLinkScannerCore.callback = FilteredScanCallback(deviceName, deviceIdentifier, notified, this@XLinkScannerCore, scannerCallback)

                startScanInternal()

                // A negative timeout such as -1 starts no timeout job, so this find puts no time
                // limit on the scan.
                if (timeoutMillis >= 0L) {
                    // Launched in the find coroutine's scope, so it is a child of that job and
                    // runs on the same one-at-a-time dispatcher.
                    scanJob = launch {
                        ScanTimeoutCoroutine(timeoutMillis, notified, this@XLinkScannerCore, scannerCallback, deviceName, deviceIdentifier).run()
                    }

                }
            } catch (e: Exception) {
                XLinkCore.getInstance().logger?.log("XLinkScanner", "find failed: ${e.message}, ${e.stackTraceToString()}")
            }
        }
    }

    companion object {

        /**
         * SYNCHRONIZED, so concurrent first calls share one scanner.
         */
        private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            XLinkScannerCore()
        }

        @JvmStatic
        @Keep
        fun getInstance(): XLinkScannerCore = instanceLazy.value

        /**
         * Returns a separate scanner with its own scope, state and callback, not shared with
         * getInstance().
         */
        @Keep
        @JvmStatic
        fun newInstance() = XLinkScannerCore()
    }

}
