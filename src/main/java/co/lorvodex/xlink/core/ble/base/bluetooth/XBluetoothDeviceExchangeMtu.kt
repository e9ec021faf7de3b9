package co.lorvodex.xlink.core.ble.base.bluetooth

import app.bluetooth.device.BaseBluetoothDevice as XBluetoothDevice
import app.bluetooth.device.MtuResumeCallback as ExchangeMtuCallback
import kotlinx.coroutines.suspendCancellableCoroutine

suspend fun XBluetoothDevice.exchangeMtuCoroutine(mtu: Int): Int {
    // Suspends until ExchangeMtuCallback resumes cont with the returned Int.
    return suspendCancellableCoroutine { cont ->
        this.exchangeMtu(mtu, ExchangeMtuCallback(cont))
    }
}
