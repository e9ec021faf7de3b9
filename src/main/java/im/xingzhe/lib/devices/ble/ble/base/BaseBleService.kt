/*
 * Wraps one GATT service of a sensor device. captureServices picks the first discovered service
 * whose UUID, or keyWord of the UUID, matches targetUUID, then stores the gatt and service for
 * later calls. Subclasses implement initialization and can pace its steps with delayInPeer.
 * Value-change and read callbacks go to every characteristic in bleCharacteristics whose UUID
 * matches the same way.
 */
package im.xingzhe.lib.devices.ble.ble.base

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import im.xingzhe.lib.devices.ble.utils.keyWord
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.delay

abstract class BaseBleService(val device: BaseBleSensorDevice) {

    val bleCharacteristics: MutableList<BaseBleCharacteristic>
    var rawGatt: BluetoothGatt? = null
    var rawService: BluetoothGattService? = null
    var isCaptured = false

    init {
        device.setUpServices(this)
        // The copy-on-write list lets the callback loops iterate while characteristics are added
        // elsewhere.
        bleCharacteristics = CopyOnWriteArrayList()
    }

    abstract fun targetUUID(): UUID

    /**
     * 查找 UUID 或关键字与目标一致的服务，找到则保存 gatt 与服务对象
     */
    fun captureServices(gatt: BluetoothGatt): Boolean {
        val service =
            gatt.services.firstOrNull { it.uuid == targetUUID() || keyWord(it.uuid) == keyWord(targetUUID()) }
        if (service != null) {
            rawGatt = gatt
            rawService = service
            // isCaptured is set again on every call, so a later failed capture reports false but
            // leaves the earlier gatt and service in place.
            isCaptured = true
        } else {
            isCaptured = false
        }
        return isCaptured
    }

    abstract suspend fun initialization()

    /**
     * Suspends for 180 ms without blocking the thread.
     */
    suspend fun delayInPeer() = delay(180)

    fun log(content: String) = device.log(content)

    fun onCharacteristicValueChange(
        gatt: BluetoothGatt,
        characteristic: BluetoothGattCharacteristic
    ) {
        bleCharacteristics.forEach {
            if (characteristic.uuid == it.targetUUID() || keyWord(characteristic.uuid) == keyWord(
                    it.targetUUID()
                )
            ) {
                it.onCharacteristicValueChange(gatt, characteristic)
            }
        }
    }

    open fun onCharacteristicValueRead(
        gatt: BluetoothGatt,
        characteristic: BluetoothGattCharacteristic,
        status: Int
    ) {
        bleCharacteristics.forEach {
            if (characteristic.uuid == it.targetUUID() || keyWord(characteristic.uuid) == keyWord(
                    it.targetUUID()
                )
            ) {
                it.onCharacteristicValueRead(gatt, characteristic, status)
            }
        }
    }
}
