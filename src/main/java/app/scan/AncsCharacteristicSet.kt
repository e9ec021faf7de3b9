package app.scan

import android.bluetooth.BluetoothGattCharacteristic
import app.ble.ancs.service.AncsServiceTable
import app.ble.subscription.Subscription2
import app.ble2.BleUuids

/**
 * The three ANCS characteristics: the device writes commands to the control point and subscribes
 * to the notification source and the data source.
 */
class AncsCharacteristicSet : AncsServiceTable() {
    val controlPoint = Subscription2(
        BleUuids.BLE_ANCS_CONTROL_POINT,
        BluetoothGattCharacteristic.PROPERTY_WRITE,
        BluetoothGattCharacteristic.PERMISSION_WRITE,
    )

    val notificationSource = Subscription2(
        BleUuids.BLE_ANCS_NOTIFICATION_SOURCE,
        BluetoothGattCharacteristic.PROPERTY_NOTIFY,
        BluetoothGattCharacteristic.PERMISSION_READ,
    )

    val dataSource = Subscription2(
        BleUuids.BLE_ANCS_DATA_SOURCE,
        BluetoothGattCharacteristic.PROPERTY_NOTIFY,
        BluetoothGattCharacteristic.PERMISSION_READ,
    )

    override val characteristics: List<Subscription2> = listOf(controlPoint, notificationSource, dataSource)
}
