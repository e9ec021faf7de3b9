/*
 * Wraps one GATT characteristic of a BaseBleService: at construction it registers itself with the
 * service and looks up the matching raw characteristic. Reads, writes and notification setup go
 * through the service's rawGatt. Incoming values arrive through onCharacteristicValueChange or
 * onCharacteristicValueRead and are routed by gattCallback. readSynced pairs a read request with
 * the next incoming value through responseContinuation while holding the device mutex.
 */
package im.xingzhe.lib.devices.ble.ble.base

import android.annotation.SuppressLint
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic

import im.xingzhe.lib.devices.ble.utils.keyWord
import im.xingzhe.lib.devices.sprint.Commands
import im.xingzhe.lib.devices.sprint.Response
import im.xingzhe.lib.devices.utils.enableIndications
import im.xingzhe.lib.devices.utils.enableNotification
import im.xingzhe.lib.devices.utils.read
import im.xingzhe.lib.devices.utils.write
import im.xingzhe.lib.devices.utils.writeWithOutResponse
import im.xingzhe.lib.kt.toHexString

import java.util.UUID

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

import kotlinx.coroutines.delay
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Subclasses must not rely on their own fields inside targetUUID, because the base initializer
 * below calls it before the subclass is initialized.
 */
abstract class BaseBleCharacteristic(val bleService: BaseBleService) {
    init {
        // Runs before rawCharacteristic is resolved, since Kotlin runs initializers in declaration
        // order.
        bleService.bleCharacteristics += this
    }

    /**
     * Resolved once at construction and null when rawService is null or nothing matches. A match
     * is either the same full UUID or an equal keyWord of both UUIDs.
     */
    var rawCharacteristic: BluetoothGattCharacteristic? = bleService.rawService?.characteristics?.find {
        it.uuid == targetUUID() || keyWord(it.uuid) == keyWord(targetUUID())
    }

    /**
     * Set by readSynced and consumed by the next value that gattCallback receives.
     */
    var responseContinuation: Continuation<Response>? = null

    abstract fun targetUUID(): UUID
    abstract fun onValueUpdate(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic)

    fun onCharacteristicValueChange(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
        gattCallback(gatt, characteristic)
    }

    /**
     * The status is ignored, so a read result is handled exactly like a notification.
     */
    fun onCharacteristicValueRead(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
        onCharacteristicValueChange(gatt, characteristic)
    }

    var valueUpdateCallback: ((gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) -> Unit)? = null

    /**
     * Three steps run in order, each in its own try/catch so a failure in one does not skip the
     * later ones. First any waiting readSynced caller is resumed once and then cleared, then
     * onValueUpdate runs, then valueUpdateCallback runs.
     */
    private fun gattCallback(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
        log("${this::class.java.simpleName} Characteristic value change or read ${rawCharacteristic?.uuid}: ${toHexString(characteristic.value)}")
        try {
            responseContinuation?.let {
                val response =
                    Commands.createResponse(characteristic.value)
                it.resume(response)
                responseContinuation = null
            }
        } catch (e: Exception) {
            e.printStackTrace()
            log(e.message ?: "")
            e.printStackTrace()
            log(Unit.toString())
        }

        try {
            onValueUpdate(gatt, characteristic)
        } catch (e: Exception) {
            e.printStackTrace()
            log(e.message ?: "")
            e.printStackTrace()
            log(Unit.toString())
        }
        try {
            valueUpdateCallback?.invoke(gatt, characteristic)
        } catch (e: Exception) {
            e.printStackTrace()
            log(e.message ?: "")
            e.printStackTrace()
            log(Unit.toString())
        }
    }

    /**
     * Suspends for 180 ms.
     */
    suspend fun delayInPeer() = delay(180)


    /**
     * Reads the characteristic under the device lock and waits for the next value; null on timeout
     * or when the characteristic is missing.
     */
    @SuppressLint("MissingPermission")
    suspend fun readSynced(timeMills: Long = 15 * 1000L): Response? = bleService.device.mutex.withLock {
        // Returns null without waiting when the characteristic was not resolved.
        rawCharacteristic?.let { characteristic ->
            bleService.rawGatt?.read(characteristic)
            // With the default of 15 * 1000L, a silent device makes this return null after 15000
            // ms. The mutex stays held for that whole wait.
            withTimeoutOrNull(timeMills) {
                suspendCancellableCoroutine<Response> { con ->
                    responseContinuation = con
                }
            }
        }
    }

    fun log(content: String) {
        bleService.log(content)
    }

    @SuppressLint("MissingPermission")
    fun read() = rawCharacteristic?.let { characteristic ->
        log("${this::class.java.simpleName} do read ${rawCharacteristic?.uuid}")
        // Returns false when either the characteristic or the GATT connection is missing.
        bleService.rawGatt?.read(characteristic) ?: false
    } ?: false


    @SuppressLint("MissingPermission")
    fun write(value: ByteArray) = rawCharacteristic?.let { characteristic ->
        log("${this::class.java.simpleName} do write ${rawCharacteristic?.uuid} value: ${toHexString(value)}")
        bleService.rawGatt?.let {
            // The value is stored on the shared characteristic object before the write is
            // requested.
            characteristic.value = value
            return@let it.write(characteristic)
        } ?: false
    } ?: false


    @SuppressLint("MissingPermission")
    fun writeWithoutResponse(value: ByteArray) = rawCharacteristic?.let { characteristic ->
        log("${this::class.java.simpleName} do write ${rawCharacteristic?.uuid} value: ${toHexString(value, true)}")
        // Unlike write, this has no fallback, so a missing characteristic or GATT yields null
        // rather than false.
        bleService.rawGatt?.let {
            characteristic.value = value
            return@let it.writeWithOutResponse(characteristic)
        }
    }


    fun enableNotify() = rawCharacteristic?.let { characteristic ->
        log("${this::class.java.simpleName} do enable notify ${rawCharacteristic?.uuid}")
        // If the GATT is missing, the inner let yields null, and the outer elvis turns that into
        // false.
        bleService.rawGatt?.let { gatt ->
            gatt.enableNotification(characteristic)
        }
    } ?: false

    fun enableIndications() = rawCharacteristic?.let { characteristic ->
        log("${this::class.java.simpleName} do enable indications ${rawCharacteristic?.uuid}")
        bleService.rawGatt?.let { gatt ->
            gatt.enableIndications(characteristic)
        }
    } ?: false


    companion object {
        fun from(
            targetUUid: UUID,
            bleService: BaseBleService,
            valueUpdateCallback: (gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) -> Unit = { _, _ -> }
        ): BaseBleCharacteristic {

            // The anonymous subclass registers itself with bleService through the base init.
            // Values reach both this lambda and any separately assigned valueUpdateCallback. The
            // default lambda does nothing.
            return object : BaseBleCharacteristic(bleService) {
                override fun targetUUID(): UUID {
                    return targetUUid
                }

                override fun onValueUpdate(
                    gatt: BluetoothGatt,
                    characteristic: BluetoothGattCharacteristic
                ) {
                    valueUpdateCallback(gatt, characteristic)
                }
            }
        }
    }


}
