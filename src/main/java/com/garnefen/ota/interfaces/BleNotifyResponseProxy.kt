package com.garnefen.ota.interfaces

/**
 * onResponse tells whether notifications were turned on; onNotify then gets each value the
 * characteristic notifies.
 */
interface BleNotifyResponseProxy {
    fun onNotify(service: String, character: String, value: ByteArray?)

    fun onResponse(code: Int)
}
