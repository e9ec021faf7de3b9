/*
 * Scans for one Bluetooth LE device by its address and reports the result through one of two
 * callbacks. scan() starts a job that holds the mutex, starts an unfiltered scan and waits on a
 * deferred. The scan callback completes that deferred with the matching device, or with null when
 * the scan fails. The scanner is stopped on every exit path, and then isFound is set. cancel()
 * cancels the job asynchronously.
 */
package im.xingzhe.device.sgdevcie.utils

import android.bluetooth.BluetoothDevice
import im.xingzhe.lib.kt.xossCoroutineScope
import im.xingzhe.util.AppLog
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat
import no.nordicsemi.android.support.v18.scanner.ScanCallback
import no.nordicsemi.android.support.v18.scanner.ScanResult
import no.nordicsemi.android.support.v18.scanner.ScanSettings

class BleCompatScannerUtil(
    private val targetAddress: String,
    private val duration: Long,
    private val foundCallback: (BluetoothDevice) -> Unit = { _ -> },
    private val notFoundCallback: () -> Unit = {}
) {

    private val scanner = BluetoothLeScannerCompat.getScanner()
    private val scanMutex = Mutex()

    private val settings: ScanSettings = ScanSettings.Builder()
        .setLegacy(false)
        .setScanMode(ScanSettings.SCAN_MODE_BALANCED)
        .setUseHardwareBatchingIfSupported(true)
        .build()

    // Set by scan() and cleared by cancel(). While it is active, further scan() calls return
    // without starting another scan.
    private var scanJob: Job? = null

    // Once true, every later scan() call returns early. Since it is reset only inside a started
    // scan, it stays true.
    var isFound = false
        private set

    // Passes no filters, so every advertising device reaches the callback. It then suspends until
    // the deferred completes.
    private suspend fun startAndAwait(callback: ScanCallback, result: CompletableDeferred<BluetoothDevice?>): BluetoothDevice? {
        withContext(Dispatchers.IO) {
            scanner.startScan(null, settings, callback)
        }
        return result.await();
    }

    // Cancels from a new coroutine, so the job may still be running when this returns.
    fun cancel() {
        xossCoroutineScope.launch {
            scanJob?.cancel();
            scanJob = null;
        }
    }

    fun scan() {
        xossCoroutineScope.launch {
            if (isFound || scanJob?.isActive == true) {
                return@launch
            }

            scanJob = launch {
                val device = scanMutex.withLock {
                    isFound = false;

                    val result = CompletableDeferred<BluetoothDevice?>();
                    val callback = object : ScanCallback() {
                        override fun onScanFailed(errorCode: Int) {
                            AppLog.d("BleManagerScanUtil", "Scan failed: $errorCode")
                            result.complete(null);
                        }

                        override fun onScanResult(callbackType: Int, scanResult: ScanResult) {
                            if (scanResult.device.address == targetAddress) {
                                result.complete(scanResult.device)
                            }
                        }
                    };

                    var device: BluetoothDevice? = null;

                    try {
                        if (duration > 0) {
                            // With a duration of 5000, no match within 5000 ms gives null, so
                            // notFoundCallback runs. A duration of zero or less waits for a match,
                            // a failure or cancellation.
                            device = withTimeoutOrNull(duration) {
                                startAndAwait(callback, result)
                            }
                        } else {
                            device = startAndAwait(callback, result)
                        }
                    }catch (ce: CancellationException) {
                        // Rethrown so that cancellation is not logged as a start failure. Other
                        // exceptions leave device null.
                        throw ce;
                    } catch (e: Exception) {
                        AppLog.e("BleManagerScanUtil", "Unable to start scan", e);
                    } finally {
                        // NonCancellable lets stopScan run even while the job is being cancelled.
                        withContext(NonCancellable + Dispatchers.IO) {
                            try {
                                scanner.stopScan(callback)
                            } catch (e: Exception) {
                                AppLog.e("BleManagerScanUtil", "Unable to stop scan", e)
                            }
                        }
                    }

                    device
                }

                // A job cancelled after the scan ends fires neither callback.
                ensureActive();
                isFound = device != null

                if (device != null) {
                    foundCallback(device);
                } else {
                    notFoundCallback();
                }

            }
        }
    }
}
