package app.ble.ancs.service

import android.bluetooth.BluetoothGattService
import app.ble.subscription.Subscription2
import app.ble2.BleUuids
import java.io.Closeable

/**
 * The ANCS GATT service that GattAdvertiser opens on its GATT server: the service is built from
 * [characteristics]; closing it drops every subscriber.
 */
abstract class AncsServiceTable : Closeable {
    abstract val characteristics: List<Subscription2>

    val subscriptions: List<Subscription2>
        get() = characteristics

    fun createService(): BluetoothGattService {
        val service = BluetoothGattService(BleUuids.BLE_ANCS_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY)
        characteristics.forEach { it.rawCharacteristic?.let(service::addCharacteristic) }
        return service
    }

    override fun close() {
        characteristics.forEach { it.subscribers.clear() }
    }
}
