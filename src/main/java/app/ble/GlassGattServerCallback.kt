/*
 * Receives Android GATT server callbacks for one advertising session, identified by connectionId,
 * and routes them to the GattAdvertiser. Every handler locks advertiser.state and returns early
 * unless that state still reports this connectionId as active, so callbacks that arrive after the
 * session changed do nothing. Read and write requests are resolved through the advertiser's
 * characteristic lookups, logged before and after, and answered with sendResponse. Descriptor
 * writes track each device's subscription set and disconnects clear it, while a successful service
 * registration in the REGISTERING state leads on to startAdvertising.
 */
package app.ble

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattServerCallback
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothProfile
import app.ble.coroutine.AdvertiseState
import app.ble2.BleUuids
import co.lorvodex.xlink.core.model.data.GattServerReadResult

/**
 * connectionId ties this instance to one session; the handlers compare it with advertiser.state
 * and keep no state of their own.
 */
internal class GlassGattServerCallback(
    private val advertiser: GattAdvertiser,
    private val connectionId: Long
) : BluetoothGattServerCallback() {

    override fun onConnectionStateChange(device: BluetoothDevice?, status: Int, newState: Int): Unit =
        synchronized(advertiser.state) {
            // Checked before the super call and the null device check, so a stale callback neither
            // logs nor touches subscriptions.
            if (!advertiser.state.isActive(connectionId)) return
            super.onConnectionStateChange(device, status, newState)
            device ?: return
            advertiser.log(
                "Gatt connection changed",
                "status=$status",
                "state=$newState"
            )
            // Only disconnection is acted on; connecting and other states are logged and otherwise
            // ignored.
            when (newState) {
                BluetoothProfile.STATE_DISCONNECTED -> {
                    // Removes the device from every subscribed characteristic's device set, so
                    // later notifications skip it; a null service makes this do nothing.
                    advertiser.service?.subscriptions?.forEach { it.devices.remove(device) }
                    advertiser.onDeviceEvent(device)
                }
            }
        }

    override fun onCharacteristicReadRequest(
        device: BluetoothDevice?,
        requestId: Int,
        offset: Int,
        characteristic: BluetoothGattCharacteristic?
    ): Unit = synchronized(advertiser.state) {
        if (!advertiser.state.isActive(connectionId)) return
        device ?: return
        advertiser.log(
            "Gatt characteristic read request",
            "device=${device.address}",
            "uuid=${characteristic?.uuid}",
            "requestId=$requestId",
            "offset=$offset"
        )
        // Characteristic reads are always answered with "read not permitted".
        val result = advertiser.findCharacteristic(characteristic)
            ?.let { GattServerReadResult(BluetoothGatt.GATT_READ_NOT_PERMITTED) }
        // When the characteristic is not found, result is null, so the status falls back to the
        // same code and no value is sent.
        advertiser.sendResponse(
            device,
            requestId,
            result?.status ?: BluetoothGatt.GATT_READ_NOT_PERMITTED,
            offset,
            result?.value
        )
    }

    override fun onCharacteristicWriteRequest(
        device: BluetoothDevice?,
        requestId: Int,
        characteristic: BluetoothGattCharacteristic?,
        preparedWrite: Boolean,
        responseNeeded: Boolean,
        offset: Int,
        value: ByteArray?
    ): Unit = synchronized(advertiser.state) {
        if (!advertiser.state.isActive(connectionId)) return
        device ?: return
        val advCharacteristic = advertiser.findCharacteristic(characteristic)
        // A null payload is treated as an empty array, so logging and the write handlers always
        // get bytes; for example, a null value logs bytes=0.
        val bytes = value ?: ByteArray(0)
        advertiser.log(
            "Gatt characteristic write request",
            "device=${device.address}",
            "uuid=${characteristic?.uuid}",
            "requestId=$requestId",
            "offset=$offset",
            "bytes=${bytes.size}",
            "valueHex=${bytes.toHex()}",
            "preparedWrite=$preparedWrite",
            "responseNeeded=$responseNeeded"
        )

        val status = when {
            advCharacteristic == null -> {
                BluetoothGatt.GATT_WRITE_NOT_PERMITTED
            }

            else -> {
                // The advertiser's own write hook goes first; only when it returns null does the
                // characteristic handle the write itself, with the offset passed through.
                advertiser.onCharacteristicWrite(device, advCharacteristic, bytes, offset)
                    ?: advCharacteristic.writeCharacteristic(device, bytes, offset)
            }
        }
        advertiser.log(
            "Gatt characteristic write result",
            "device=${device.address}",
            "uuid=${characteristic?.uuid}",
            "status=$status"
        )
        // Writes without response get no reply, but the status is still computed and logged.
        if (responseNeeded) {
            advertiser.sendResponse(device, requestId, status, offset, null)
        }
    }

    override fun onDescriptorReadRequest(
        device: BluetoothDevice?,
        requestId: Int,
        offset: Int,
        descriptor: BluetoothGattDescriptor?
    ): Unit = synchronized(advertiser.state) {
        if (!advertiser.state.isActive(connectionId)) return
        device ?: return
        advertiser.log(
            "Gatt descriptor read request",
            "device=${device.address}",
            "descriptor=${descriptor?.uuid}",
            "characteristic=${descriptor?.characteristic?.uuid}",
            "requestId=$requestId",
            "offset=$offset"
        )
        // Both the owning characteristic and the descriptor must be non-null for a read; otherwise
        // result is null and the client gets GATT_REQUEST_NOT_SUPPORTED.
        val result = advertiser.findCharacteristicForDescriptor(descriptor)
            ?.let { descriptor?.let { value -> it.readDescriptor(device, value, offset) } }
        advertiser.sendResponse(
            device,
            requestId,
            result?.status ?: BluetoothGatt.GATT_REQUEST_NOT_SUPPORTED,
            offset,
            result?.value
        )
    }

    override fun onDescriptorWriteRequest(
        device: BluetoothDevice?,
        requestId: Int,
        descriptor: BluetoothGattDescriptor?,
        preparedWrite: Boolean,
        responseNeeded: Boolean,
        offset: Int,
        value: ByteArray?
    ): Unit = synchronized(advertiser.state) {
        if (!advertiser.state.isActive(connectionId)) return
        device ?: return
        val characteristic = advertiser.findCharacteristicForDescriptor(descriptor)
        // Membership in the characteristic's devices set is sampled before and after
        // writeDescriptor, so onSubscription can tell a subscribe from an unsubscribe; for
        // example, false then true means the write added the device.
        val wasSubscribed = characteristic?.devices?.contains(device) == true
        val bytes = value ?: ByteArray(0)
        advertiser.log(
            "Gatt descriptor write request",
            "device=${device.address}",
            "descriptor=${descriptor?.uuid}",
            "characteristic=${descriptor?.characteristic?.uuid}",
            "requestId=$requestId",
            "offset=$offset",
            "bytes=${bytes.size}",
            "valueHex=${bytes.toHex()}",
            "preparedWrite=$preparedWrite",
            "responseNeeded=$responseNeeded"
        )

        val status =
            if (descriptor == null || characteristic == null)
                BluetoothGatt.GATT_REQUEST_NOT_SUPPORTED
            else
                characteristic.writeDescriptor(device, descriptor, bytes, offset)

        val isSubscribed = characteristic?.devices?.contains(device) == true
        advertiser.log(
            "Gatt descriptor write result",
            "device=${device.address}",
            "descriptor=${descriptor?.uuid}",
            "characteristic=${descriptor?.characteristic?.uuid}",
            "status=$status",
            "wasSubscribed=$wasSubscribed",
            "isSubscribed=$isSubscribed"
        )

        if (responseNeeded) {
            advertiser.sendResponse(device, requestId, status, offset, null)
        }
        // onSubscription runs after the response is sent and receives the status, so it is called
        // even when the descriptor write failed.
        if (characteristic != null) {
            advertiser.onSubscription(device, characteristic, wasSubscribed, isSubscribed, status)
        }
    }

    override fun onMtuChanged(device: BluetoothDevice?, mtu: Int): Unit = synchronized(advertiser.state) {
        if (!advertiser.state.isActive(connectionId)) return
        super.onMtuChanged(device, mtu)
        device ?: return
        advertiser.log("Gatt mtu changed", "mtu=$mtu")
        // The negotiated MTU is handed to the advertiser for this device; nothing in this class
        // stores it.
        advertiser.onDeviceStatus(device, mtu)
    }

    override fun onServiceAdded(status: Int, service: BluetoothGattService?): Unit =
        synchronized(advertiser.state) {
            if (!advertiser.state.isActive(connectionId)) return
            service ?: return
            if (!advertiser.state.isActive(connectionId)) return
            // Registration results are ignored unless the advertiser is still REGISTERING, so a
            // late callback after advertising has started or failed has no effect.
            if (advertiser.state.state != AdvertiseState.REGISTERING) return
            // Goes on only when the advertiser holds a service and the added one has the
            // BLE_ANCS_SERVICE UUID; with a null advertiser service the comparison is against null
            // and the handler returns.
            if (service.uuid != advertiser.service?.let { BleUuids.BLE_ANCS_SERVICE }) return
            advertiser.log(
                "Gatt service registration completed",
                "uuid=${service.uuid}",
                "status=$status"
            )
            // A failed registration is reported as retryable for this connectionId; success moves
            // straight on to advertising.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                advertiser.handleFailure(
                    connectionId,
                    "gatt service registration failed: $status",
                    retryable = true
                )
            } else {
                advertiser.startAdvertising(connectionId)
            }
        }
}
