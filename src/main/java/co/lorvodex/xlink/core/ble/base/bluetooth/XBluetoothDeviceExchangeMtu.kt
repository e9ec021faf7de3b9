package co.lorvodex.xlink.core.ble.base.bluetooth

import kotlinx.coroutines.suspendCancellableCoroutine

suspend fun XBluetoothDevice.exchangeMtuCoroutine(mtu: Int): Int {
    // Suspends until ExchangeMtuCallback resumes cont with the returned Int.
    return suspendCancellableCoroutine { cont ->
        this.exchangeMtu(mtu, ExchangeMtuCallback(cont))
    }
}
