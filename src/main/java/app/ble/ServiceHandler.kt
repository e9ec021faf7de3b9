/*
 * The base for one GATT service. It registers with its GattDevice when constructed, and once
 * captureServices finds its UUID, lets each registered CharacteristicHandler capture its
 * characteristic and use the device's gatt. handleStatus maps status reports onto the device's
 * motion state.
 */
package app.ble

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattService
import app.ble2.UuidUtils
import co.lorvodex.xlink.core.model.interfaces.XBluetoothDeviceMotionState
import java.io.Closeable
import java.util.UUID

abstract class ServiceHandler(internal val device: GattDevice) : Closeable {
    internal var captured = false
    internal var gatt : BluetoothGatt? = null
    internal val handlers = mutableListOf<CharacteristicHandler>()
    init {
        device.services.add(this)
    }
    abstract val serviceUuid: UUID
    abstract suspend fun awaitNotify() : Any

    fun captureServices(serviceCharacteristicList: List<BluetoothGattService>) : Boolean {
        captured = serviceCharacteristicList.find {
            UuidUtils.matchesShortUuid(it.uuid, serviceUuid)
        } != null
        // gatt is copied from the device even when the service is not found.
        gatt = device.gatt
        log("capture >>> " + this::class.java.name + " 是否捕获：" + captured)
        // The matching service is looked up again for each handler; captured being true means the
        // earlier find succeeded.
        if (captured) {
            handlers.forEach { convert ->
                serviceCharacteristicList.find { subService ->
                    UuidUtils.matchesShortUuid(subService.uuid, serviceUuid)
                }!!.let { service -> convert.capture(service.characteristics) }
            }
        }
        return captured
    }

    override fun close() {
        // After close, GattDevice routing skips this service, and its handlers' requests return
        // null until the next capture.
        captured = false
        gatt = null
    }

    fun log(content: String) {
        device.log(content)
    }

    /**
     * 处理上报的状态字节，并据此更新设备的运动状态。
     */
    fun handleStatus(op: Byte?, payload: ByteArray?) {
        val status = payload?.get(0) ?: (-120).toByte()
        // Only op -84 with a status byte of 0 or 1 sets IN_MOTION; op 17 only logs and leaves the
        // state unchanged, and every other op, including null, sets MOTION_NONE.
        when (op) {
            4.toByte() -> device.motionStateMutable.value = XBluetoothDeviceMotionState.MOTION_NONE
            (-84).toByte() -> {
                when (status) {
                    (-1).toByte() -> device.motionStateMutable.value = XBluetoothDeviceMotionState.MOTION_NONE
                    0.toByte(), 1.toByte() -> device.motionStateMutable.value = XBluetoothDeviceMotionState.IN_MOTION
                    else -> device.motionStateMutable.value = XBluetoothDeviceMotionState.MOTION_NONE
                }
            }
            17.toByte() -> log("CatchStatus >>> checkSum verification failed")
            else -> device.motionStateMutable.value = XBluetoothDeviceMotionState.MOTION_NONE
        }
    }
}
