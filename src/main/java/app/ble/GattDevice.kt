/*
 * A base Bluetooth device that owns its ServiceHandlers and routes GATT callbacks to them. Each
 * callback picks the first captured service that matches the service UUID, then the first of its
 * handlers that matches the characteristic UUID, both by UuidUtils.matchesShortUuid; events with
 * no match are dropped silently. Disconnection marks the device uninitialized and closes every
 * handler and service, so they must be captured again before use.
 */
package app.ble

import app.ble2.UuidUtils
import app.bluetooth.device.BaseBluetoothDevice
import co.lorvodex.xlink.core.model.interfaces.XBluetoothDeviceInitialState
import java.io.Closeable
import java.util.UUID

abstract class GattDevice(
    address: String,
    name: String,
    deviceType: Int
) : BaseBluetoothDevice(address, name, deviceType), Closeable {
    /**
     * Filled by each ServiceHandler's constructor; insertion order decides which service wins when
     * more than one matches a UUID.
     */
    internal val services = mutableListOf<ServiceHandler>()

    final override fun onDescriptorWrite(
        serviceUuid: UUID,
        characteristicUuid: UUID,
        status: Int
    ) {
        services.find {
            // Uncaptured services are skipped, so events for a service that captureServices did
            // not find, or that has since been closed, go nowhere.
            it.captured && UuidUtils.matchesShortUuid(serviceUuid, it.serviceUuid)
        }?.let { serviceHandler ->
            serviceHandler.handlers.find {
                UuidUtils.matchesShortUuid(
                    characteristicUuid,
                    it.getCharacteristicUuid()
                )
            }?.onDescriptorWriteResult(status)
        }
    }

    final override fun onCharacteristicWrite(
        serviceUuid: UUID,
        characteristicUuid: UUID,
        status: Int
    ) {
        services.find {
            it.captured && UuidUtils.matchesShortUuid(serviceUuid, it.serviceUuid)
        }?.let { serviceHandler ->
            serviceHandler.handlers.find {
                UuidUtils.matchesShortUuid(
                    characteristicUuid,
                    it.getCharacteristicUuid()
                )
            }?.onWriteResult(status)
        }
    }

    final override fun onCharacteristicChanged(
        serviceUuid: UUID,
        characteristicUuid: UUID,
        value: ByteArray
    ) {
        services.find {
            it.captured && UuidUtils.matchesShortUuid(serviceUuid, it.serviceUuid)
        }?.let { serviceHandler ->
            serviceHandler.handlers.find {
                UuidUtils.matchesShortUuid(
                    characteristicUuid,
                    it.getCharacteristicUuid()
                )
            }?.dispatchValue(value)
        }
    }

    final override fun close() {
        // Only resets the initial state; handlers and services are closed in onDisconnected.
        initialStateMutable.value = XBluetoothDeviceInitialState.DEVICE_UNINITIALIZED
    }

    public override fun onDisconnected() {
        super.onDisconnected()
        close()
        services.forEach { service ->
            service.handlers.forEach {
                it.close()
            }
            service.close()
        }
    }

    open fun initialize() {
    }
    open suspend fun awaitReady() {
    }
}
