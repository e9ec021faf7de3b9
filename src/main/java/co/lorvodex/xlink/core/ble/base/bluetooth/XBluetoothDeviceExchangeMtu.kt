package co.lorvodex.xlink.core.ble.base.bluetooth

import app.bluetooth.device.BaseBluetoothDevice
import app.bluetooth.device.MtuResumeCallback
import kotlinx.coroutines.suspendCancellableCoroutine

suspend fun BaseBluetoothDevice.exchangeMtuCoroutine(mtu: Int): Int {
    // Suspends until MtuResumeCallback resumes cont with the returned Int.
    return suspendCancellableCoroutine { cont ->
        this.exchangeMtu(mtu, MtuResumeCallback(cont))
    }
}
