/*
 * Wraps WifiManager scanning around one stored callback and one lazily registered receiver for the
 * scan-results-available broadcast. Each broadcast hands the manager's current scanResults to the
 * callback. startScan sets the callback and requests a scan, startObserverWifiList only sets the
 * callback and listens, and startScanWifi only requests a scan. When a scan request is refused,
 * the cached results are posted to the main thread. stopScan and release clear the callback, any
 * pending posts and the receiver. Because there is a single callback slot, a later call replaces
 * any earlier callback.
 */
package im.xingzhe.util

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Handler
import android.os.Looper

class WifiScanHelper(context: Context) {

    /**
     * The application context is used, so registrations are not tied to the lifetime of the
     * component that was passed in.
     */
    private val appContext = context.applicationContext
    private val wifiManager: WifiManager =
        appContext.getSystemService(Context.WIFI_SERVICE) as WifiManager

    private val handler = Handler(Looper.getMainLooper())
    private var receiver: BroadcastReceiver? = null
    /**
     * A single callback slot; startScan, startObserverWifiList and stopScan each overwrite it.
     */
    private var onResult: ((List<ScanResult>) -> Unit)? = null

    private fun registerScanReceiver() {
        // The guard keeps one receiver for every start call; a new one is built only after
        // unregisterScanReceiver has cleared this field.
        if (receiver != null) return
        receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Reads the scanResults property when the broadcast arrives instead of reading the
                // intent, so a failed scan still delivers the manager's latest cached list.
                onResult?.invoke(scanResults)
            }
        }
        val filter = IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            appContext.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED)
        } else {
            appContext.registerReceiver(receiver, filter)
        }
    }

    private fun unregisterScanReceiver() {
        receiver?.let {
            try {
                appContext.unregisterReceiver(it)
            } catch (_: Exception) {
            }
        }
        // The field is cleared even if unregistering throws, so the next registration always
        // builds a fresh receiver.
        receiver = null
    }

    val isWifiEnabled: Boolean get() = wifiManager.isWifiEnabled

    val scanResults: List<ScanResult>
        @SuppressLint("MissingPermission")
        get() = try {
            // A null list from the platform and a SecurityException both become an empty list, so
            // callers never receive null from this property.
            wifiManager.scanResults ?: emptyList()
        } catch (_: SecurityException) {
            emptyList()
        }

    @SuppressLint("MissingPermission")
    fun startScan(onResult: (List<ScanResult>) -> Unit) {
        // The callback is stored before the receiver is registered, so a broadcast that arrives
        // right after registration reaches the new callback.
        this.onResult = onResult
        registerScanReceiver()
        if (!wifiManager.startScan()) {
            // Scan could not be started: deliver the cached results instead
            handler.post { this.onResult?.invoke(scanResults) }
        }
    }

    /**
     * Sets the callback that every scan-results broadcast feeds (as startScan's onResult does),
     * without asking for a scan; startScanWifi asks for one.
     */
    fun startObserverWifiList(onResult: (List<ScanResult>?) -> Unit) {
        this.onResult = onResult
        registerScanReceiver()
    }

    /**
     * Asks WifiManager for a scan; the observer set by startObserverWifiList (or startScan) gets
     * the results, the cached ones when the scan can't start.
     */
    @SuppressLint("MissingPermission")
    fun startScanWifi() {
        registerScanReceiver()
        if (!wifiManager.startScan()) {
            // Posting instead of calling directly means the callback runs on the main thread after
            // this method has returned.
            handler.post { this.onResult?.invoke(scanResults) }
        }
    }

    fun stopScan() {
        onResult = null
        // Removes any posted cached-result deliveries that have not run yet.
        handler.removeCallbacksAndMessages(null)
        unregisterScanReceiver()
    }

    fun release() {
        stopScan()
    }
}
