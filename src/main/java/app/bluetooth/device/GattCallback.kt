/*
 * Receives Android GATT callbacks for one BaseBluetoothDevice and forwards them to it. Every
 * callback except connection-state changes first drops events whose gatt is null or is not the
 * manager's current gatt, so events from another connection are ignored. Read, write and
 * descriptor-write callbacks report to the manager and then, in a finally block, call
 * completeGattOperation, so the pending operation is released even if forwarding throws.
 * Connection-state changes and successful service discovery are handed to coroutines in the
 * manager's state scope.
 */
package app.bluetooth.device

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import app.ble.GattDevice
import app.ble.coroutine.ServiceInitLambda
import app.scope.getStateCloseableScope
import bluetooth.ConnectionStateUpdate
import bluetooth.GattOperation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class GattCallback(private val manager: BaseBluetoothDevice) : BluetoothGattCallback() {
    /**
     * 处理 GATT 状态变化的通用方法
     * @param status GATT 状态码
     */
    internal fun logGattStatus(status: Int?) {
        // Maps the status code to a log line, and null falls to the else branch. The
        // authentication, encryption and 22 branches also call onBondNoneExpired on the manager;
        // every other branch only logs.
        when (status) {
            BluetoothGatt.GATT_SUCCESS -> manager.log("gatt status >>> GATT_SUCCESS")
            BluetoothGatt.GATT_CONNECTION_CONGESTED -> manager.log("gatt status >>> GATT_CONNECTION_CONGESTED")
            BluetoothGatt.GATT_FAILURE -> manager.log("gatt status >>> GATT_FAILURE")
            BluetoothGatt.GATT_INSUFFICIENT_AUTHORIZATION -> manager.log("gatt status >>> GATT_INSUFFICIENT_AUTHORIZATION")
            BluetoothGatt.GATT_INVALID_ATTRIBUTE_LENGTH -> manager.log("gatt status >>> GATT_INVALID_ATTRIBUTE_LENGTH")
            BluetoothGatt.GATT_INVALID_OFFSET -> manager.log("gatt status >>> GATT_INVALID_OFFSET")
            BluetoothGatt.GATT_READ_NOT_PERMITTED -> manager.log("gatt status >>> GATT_READ_NOT_PERMITTED")
            BluetoothGatt.GATT_REQUEST_NOT_SUPPORTED -> manager.log("gatt status >>> GATT_REQUEST_NOT_SUPPORTED")
            BluetoothGatt.GATT_WRITE_NOT_PERMITTED -> manager.log("gatt status >>> GATT_WRITE_NOT_PERMITTED")
            // The literal 5 sits beside the named constant, so either value reaches this branch;
            // 15 below is paired with its constant the same way.
            BluetoothGatt.GATT_INSUFFICIENT_AUTHENTICATION, 5 -> {
                manager.log("gatt status >>> GATT_INSUFFICIENT_AUTHENTICATION")
                manager.onBondNoneExpired()
            }
            BluetoothGatt.GATT_INSUFFICIENT_ENCRYPTION, 15 -> {
                manager.log("gatt status >>> GATT_INSUFFICIENT_ENCRYPTION")
                manager.onBondNoneExpired()
            }
            22 -> {
                manager.log("gatt status >>> GATT_CONN_TERMINATE_LOCAL_HOST (22)")
                manager.onBondNoneExpired()
            }
            else -> manager.log("gatt status >>> UNKNOW status=$status")
        }
    }

    override fun onConnectionStateChange(gatt: BluetoothGatt?, status: Int, newState: Int) {
        manager.log("onConnectionStateChange status:$status,newState: $newState")
        // Does not wait for the update: ConnectionStateUpdate runs later in a coroutine of the
        // manager's state scope, with the raw status and newState passed through unchanged.
        manager.getStateCloseableScope().launch { ConnectionStateUpdate(manager, gatt, status, this@GattCallback, newState)() }
    }

    override fun onServicesDiscovered(gatt: BluetoothGatt?, status: Int) {
        if (gatt == null || gatt != manager.gatt) {
            return
        }
        logGattStatus(status)
        manager.log("onServicesDiscovered status:$status")
        if (status == BluetoothGatt.GATT_SUCCESS) {
            val gattServices = gatt.services
            // Service setup needs the manager as a GattDevice; gatt is read again, and setup is
            // skipped when it is null.
            val device = manager as GattDevice
            val currentGatt = device.gatt
            if (currentGatt != null) {
                // ServiceInitLambda runs on Dispatchers.IO with the service list taken when the
                // callback fired.
                device.getStateCloseableScope().launch(Dispatchers.IO) {
                    ServiceInitLambda(device, currentGatt, gattServices)()
                }
            }
        }
    }

    @Suppress("DEPRECATION")
    override fun onCharacteristicRead(
        gatt: BluetoothGatt?, characteristic: BluetoothGattCharacteristic?, status: Int
    ) {
        if (gatt == null || gatt != manager.gatt || characteristic == null) {
            return
        }
        logGattStatus(status)

        // Success needs both GATT_SUCCESS and a non-null value, so a successful status with null
        // data still completes the READ as failed and forwards nothing.
        val value = characteristic.value
        val success = status == BluetoothGatt.GATT_SUCCESS && value != null
        try {
            if (success) {
                manager.onCharacteristicChanged(
                    characteristic.service.uuid, characteristic.uuid, value!!
                )
            }
        } finally {
            // Reached on every path past the guard, so the READ request is completed even when
            // onCharacteristicChanged throws.
            manager.completeGattOperation(
                gatt, GattOperation.READ, characteristic, success
            )
        }
    }

    override fun onCharacteristicChanged(
        gatt: BluetoothGatt?, characteristic: BluetoothGattCharacteristic?
    ) {
        if (gatt == null || gatt != manager.gatt || characteristic == null) {
            return
        }
        // Notifications go to the same manager.onCharacteristicChanged as reads but complete no
        // operation; a null value is only logged.
        characteristic.value?.let { value ->
            manager.onCharacteristicChanged(
                characteristic.service.uuid, characteristic.uuid, value
            )
            return
        }
        manager.log("onCharacteristicChanged: received null value for characteristic value ${characteristic.uuid}")
    }

    override fun onMtuChanged(gatt: BluetoothGatt?, mtu: Int, status: Int) {
        if (gatt == null || gatt != manager.gatt) {
            return
        }
        logGattStatus(status)
        manager.log("onMtuChanged:$mtu，status:$status")
        // On failure currentMtu keeps its previous value, and that old value is still passed to
        // the callback.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            manager.currentMtu = mtu
        }
        manager.mtuCallback?.onMtuChanged(manager.currentMtu)
        // 回调只通知一次，随后清空
        manager.mtuCallback = null
    }

    override fun onDescriptorWrite(
        gatt: BluetoothGatt?, descriptor: BluetoothGattDescriptor?, status: Int
    ) {
        if (gatt == null || gatt != manager.gatt || descriptor == null) {
            return
        }

        logGattStatus(status)
        // The manager gets the raw status, while the DESCRIPTOR_WRITE request is completed with
        // true only for GATT_SUCCESS; finally keeps that completion even if onDescriptorWrite
        // throws.
        try {
            manager.onDescriptorWrite(
                descriptor.characteristic.service.uuid, descriptor.characteristic.uuid, status
            )
        } finally {
            manager.completeGattOperation(
                gatt, GattOperation.DESCRIPTOR_WRITE, descriptor, status == BluetoothGatt.GATT_SUCCESS
            )
        }
    }

    override fun onCharacteristicWrite(
        gatt: BluetoothGatt?, characteristic: BluetoothGattCharacteristic?, status: Int
    ) {
        if (gatt == null || gatt != manager.gatt || characteristic == null) {
            return
        }
        logGattStatus(status)
        // Same pattern as descriptor writes, completing a WRITE request instead.
        try {
            manager.onCharacteristicWrite(
                characteristic.service.uuid, characteristic.uuid, status
            )
        } finally {
            manager.completeGattOperation(
                gatt, GattOperation.WRITE, characteristic, status == BluetoothGatt.GATT_SUCCESS
            )
        }
    }


}
