package com.garnefen.ota.interfaces

/** The result code of one request: 0 for success, -1 for failure. */
interface BleRequestResponseProxy {
    fun onResponse(code: Int)
}
