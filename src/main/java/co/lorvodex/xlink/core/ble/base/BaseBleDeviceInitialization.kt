package co.lorvodex.xlink.core.ble.base

import android.bluetooth.BluetoothGattService
import app.ble.GattDevice
import co.lorvodex.xlink.core.model.interfaces.XBluetoothDeviceInitialState
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay

suspend fun GattDevice.initializeServices(services: List<BluetoothGattService>) {
    try {
        // If preInitialize or postInitialize throws, the outer catch logs and clears busy,
        // but DEVICE_INITIALIZED is never set.
        setBusy(true)

        // Device-specific pre-initialization
        log("onServiceDiscovered >>> preInitialize")
        this.awaitReady()

        // Initialize each session
        for (session in this.services) {
            val matches = session.captureServices(services)

            if (matches) {
                try {
                    // Execute the initialization lambda
                    session.awaitNotify()

                    // Pause before initializing the next session
                    delay(180)
                } catch (e: Exception) {
                    if (e is CancellationException) throw e
                    // A failing session is logged and skipped without the pause, and the loop goes
                    // on with the next matching session.
                    log("onServiceDiscovered >>> initialization failed: ${e.message}")
                }
            }
        }

        this.initialize()

        log("onServiceDiscovered >>> initializeDone")
        setBusy(false)
        initialStateMutable.value = XBluetoothDeviceInitialState.DEVICE_INITIALIZED
    } catch (e: Exception) {
        setBusy(false)
        if (e is CancellationException) throw e
        log(e.message.toString())
        log(e.stackTraceToString())
    }
}
