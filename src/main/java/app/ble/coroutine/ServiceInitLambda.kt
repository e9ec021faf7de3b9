/*
 * Runs per-service setup after GATT service discovery for one connection, then marks the device
 * initialized. The device is held busy during the work. Each service handler that accepts the
 * discovered services waits for its notification setup, with a 180 ms pause after it. A newer
 * connection can replace bleService.gatt while this suspends, so the gatt is checked again before
 * and after the loop and before busy is cleared.
 */
package app.ble.coroutine

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattService
import app.ble.GattDevice
import co.lorvodex.xlink.core.model.interfaces.XBluetoothDeviceInitialState
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay

class ServiceInitLambda(
    private val bleService: GattDevice,
    private val gatt: BluetoothGatt,
    private val peripherals: List<BluetoothGattService>
) {
    suspend operator fun invoke() {
        if (bleService.gatt != gatt) return
        try {
            bleService.setBusy(true)
            bleService.log("onServiceDiscovered >>> preInitialize")
            if (bleService.isConnected) {
                bleService.awaitReady()
            }
            bleService.services.forEach { handler ->
                if (bleService.gatt != gatt) return
                if (!bleService.isConnected) return@forEach
                if (handler.captureServices(peripherals)) {
                    try {
                        handler.awaitNotify()
                        delay(180)
                    } catch (e: Exception) {
                        // Cancellation is rethrown; any other per-service failure is logged, and
                        // the next handler still runs.
                        if (e is CancellationException) throw e
                        bleService.log("onServiceDiscovered >>> service init failed: ${e.message}", e.stackTraceToString())
                    }
                }
            }
            if (bleService.gatt != gatt) return
            if (bleService.isConnected) {
                bleService.initialize()
            }
            bleService.log("onServiceDiscovered >>> initializeDone")
            if (bleService.gatt == gatt && bleService.isConnected) {
                bleService.setBusy(false)
                bleService.initialStateMutable.value = XBluetoothDeviceInitialState.DEVICE_INITIALIZED
            }
        } catch (e: Exception) {
            // Busy is released only while this gatt is still current, so a failing stale run
            // leaves the newer connection's busy flag alone.
            if (bleService.gatt == gatt) bleService.setBusy(false)
            bleService.log("onServiceDiscovered >>> initialization failed: ${e.message}", e.stackTraceToString())
        }
    }
}
