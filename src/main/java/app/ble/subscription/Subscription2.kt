package app.ble.subscription

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import co.lorvodex.xlink.core.model.data.GattServerReadResult
import java.util.Collections
import java.util.UUID

/**
 * One characteristic of a GATT service the app serves (GattAdvertiser). A characteristic that
 * notifies carries a Client Characteristic Configuration descriptor; the devices that enabled
 * notifications or indications through it are its [subscribers].
 */
class Subscription2(
    private val uuid: UUID,
    properties: Int,
    permissions: Int,
) {
    val rawCharacteristic: BluetoothGattCharacteristic? =
        BluetoothGattCharacteristic(uuid, properties, permissions).also {
            if (properties and (BluetoothGattCharacteristic.PROPERTY_NOTIFY or BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0) {
                it.addDescriptor(
                    BluetoothGattDescriptor(
                        CLIENT_CONFIG,
                        BluetoothGattDescriptor.PERMISSION_READ or BluetoothGattDescriptor.PERMISSION_WRITE
                    )
                )
            }
        }

    /** The devices subscribed to this characteristic; also read as [devices]. */
    val subscribers: MutableSet<BluetoothDevice> = Collections.synchronizedSet(LinkedHashSet())

    val devices: MutableSet<BluetoothDevice>
        get() = subscribers

    fun uuid(): UUID = uuid

    /** Writes not taken by the advertiser itself are refused. */
    fun writeCharacteristic(device: BluetoothDevice, value: ByteArray, offset: Int): Int =
        BluetoothGatt.GATT_WRITE_NOT_PERMITTED

    /** A write of the client configuration subscribes the device (notify or indicate) or unsubscribes it (zeros). */
    fun writeDescriptor(device: BluetoothDevice, descriptor: BluetoothGattDescriptor, value: ByteArray, offset: Int): Int {
        if (descriptor.uuid != CLIENT_CONFIG) return BluetoothGatt.GATT_WRITE_NOT_PERMITTED
        if (offset != 0) return BluetoothGatt.GATT_INVALID_OFFSET
        if (value.size != 2) return BluetoothGatt.GATT_INVALID_ATTRIBUTE_LENGTH
        when {
            value.contentEquals(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE) -> subscribers.remove(device)
            value.contentEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE) ||
                value.contentEquals(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE) -> subscribers.add(device)
            else -> return BluetoothGatt.GATT_REQUEST_NOT_SUPPORTED
        }
        return BluetoothGatt.GATT_SUCCESS
    }

    /** The client configuration reads back whether this device is subscribed. */
    fun readDescriptor(device: BluetoothDevice, descriptor: BluetoothGattDescriptor, offset: Int): GattServerReadResult {
        if (descriptor.uuid != CLIENT_CONFIG) return GattServerReadResult(BluetoothGatt.GATT_READ_NOT_PERMITTED)
        if (offset > 2) return GattServerReadResult(BluetoothGatt.GATT_INVALID_OFFSET)
        val value = if (device in subscribers) BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
        else BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE
        return GattServerReadResult(BluetoothGatt.GATT_SUCCESS, value.copyOfRange(offset, value.size))
    }

    companion object {
        /** Client Characteristic Configuration (0x2902). */
        val CLIENT_CONFIG: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
    }
}
