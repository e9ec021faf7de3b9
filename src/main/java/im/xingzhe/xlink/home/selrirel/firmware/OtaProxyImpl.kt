/*
 * Bridges the OTA library's proxy interface onto the shared Bluetooth client held by
 * XlensClientManager. Each call turns the string service and characteristic UUIDs into UUID
 * objects, forwards the request to the client, and passes result codes back to the caller's proxy.
 * Writes, notifications and their cancellation all go through the same client, which is looked up
 * on every call rather than stored.
 */
package im.xingzhe.xlink.home.selrirel.firmware

import com.garnefen.ota.interfaces.BleNotifyResponseProxy
import com.garnefen.ota.interfaces.BleRequestResponseProxy
import com.garnefen.ota.interfaces.OtaProxy
import com.garnefen.ota.library.BluetoothClient
import com.garnefen.ota.library.connect.response.BleNotifyResponse

import im.xingzhe.device.sgdevcie.update.XlensClientManager

import java.util.UUID

/**
 * Adapts OtaProxy calls to XlensClientManager.INSTANCE.client. While that client is null, every call is
 * dropped and no response callback ever fires.
 */
class OtaProxyImpl : OtaProxy {
    override fun write(
        mac: String,
        data: ByteArray,
        serviceUUId: String,
        chrUUId: String,
        rspProxy: BleRequestResponseProxy
    ) {
        // The client is read again on each call, so a client that is set or cleared later is
        // picked up by the next write.
        val client: BluetoothClient? = XlensClientManager.INSTANCE.client
        // UUID.fromString throws IllegalArgumentException for a malformed string, before anything
        // is sent.
        client?.write(
            mac,
            UUID.fromString(serviceUUId),
            UUID.fromString(chrUUId),
            data
        ) { code ->
            when (code) {
                // Only codes 0 and -1 are passed on, and any other code from the client leaves
                // rspProxy without a callback.
                0 -> {
                    rspProxy.onResponse(0)
                }

                -1 -> {
                    rspProxy.onResponse(-1)
                }
            }
        }
    }

    override fun writeNoRsp(
        mac: String,
        data: ByteArray,
        serviceUUId: String,
        chrUUId: String,
        rspProxy: BleRequestResponseProxy
    ) {
        // Uses the same code mapping as write: 0 and -1 are forwarded and anything else is
        // ignored.
        XlensClientManager.INSTANCE.client?.writeNoRsp(
            mac,
            UUID.fromString(serviceUUId),
            UUID.fromString(chrUUId),
            data
        ) { code ->
            when (code) {
                0 -> {
                    rspProxy.onResponse(0)
                }

                -1 -> {
                    rspProxy.onResponse(-1)
                }
            }
        }
    }

    override fun clearRequest(mac: String) {
        XlensClientManager.INSTANCE.client?.clearRequest(mac, 0);
    }

    override fun notify(
        mac: String,
        serviceUUID: String,
        chrUUID: String,
        proxy: BleNotifyResponseProxy
    ) {
        // Each call registers a new listener that wraps proxy, and the UUIDs of incoming
        // notifications are turned back into strings with toString.
        XlensClientManager.INSTANCE.client?.notify(
            mac,
            UUID.fromString(serviceUUID),
            UUID.fromString(chrUUID),
            object : BleNotifyResponse {
                override fun onNotify(
                    service: UUID?,
                    character: UUID?,
                    value: ByteArray?
                ) {
                    proxy.onNotify(service.toString(), character.toString(), value)
                }

                override fun onResponse(code: Int) {
                    proxy.onResponse(code)
                }
            }
        )
    }

    override fun unnotify(
        mac: String,
        serviceUUID: String,
        chrUUID: String,
        proxy: BleRequestResponseProxy
    ) {
        // Unlike write, every result code reaches proxy unfiltered.
        XlensClientManager.INSTANCE.client?.unnotify(
            mac,
            UUID.fromString(serviceUUID),
            UUID.fromString(chrUUID)
        ) { code ->
            proxy.onResponse(code)
        }
    }

}
