package com.garnefen.ota.interfaces

/**
 * The BLE link that OtaTask sends its frames through; the app adapts it to its BLE client. The
 * UUIDs are strings, each response proxy gets OtaTask.REQUEST_SUCCESS (0) or REQUEST_FAILED (-1).
 */
interface OtaProxy {
    fun write(mac: String, data: ByteArray, serviceUUId: String, chrUUId: String, rspProxy: BleRequestResponseProxy)

    fun writeNoRsp(mac: String, data: ByteArray, serviceUUId: String, chrUUId: String, rspProxy: BleRequestResponseProxy)

    /** Drops the requests still queued for the device. */
    fun clearRequest(mac: String)

    fun notify(mac: String, serviceUUID: String, chrUUID: String, proxy: BleNotifyResponseProxy)

    fun unnotify(mac: String, serviceUUID: String, chrUUID: String, proxy: BleRequestResponseProxy)
}
