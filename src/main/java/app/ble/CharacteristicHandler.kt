/*
 * Binds one GATT characteristic, found by short UUID inside its owning service, and offers reads,
 * writes, notification enabling and delivery of incoming values. Constructing a handler registers
 * it with its ServiceHandler, whose captureServices then calls capture. The suspend variants go
 * through runGattOperation, which holds the device's bondMutex so only one request runs at a time.
 * Incoming values enter through dispatchValue, which feeds onValueUpdate and then every registered
 * ValueChangeCallback.
 */
package app.ble

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import app.ble2.BleUuids
import app.ble2.UuidUtils
import codec.ByteDecoder
import co.lorvodex.xlink.core.model.interfaces.ValueChangeCallback
import java.io.Closeable
import java.util.UUID
import java.util.concurrent.CopyOnWriteArraySet
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.withLock

abstract class CharacteristicHandler(val service: ServiceHandler) : Closeable {
    /**
     * Null until capture finds a match, and set back to null by a later capture that finds none;
     * every request checks it first.
     */
    private var characteristic : BluetoothGattCharacteristic? = null

    private val mutableValue = MutableStateFlow<ByteArray?>(null)
    val valueFlow: StateFlow<ByteArray?> = mutableValue.asStateFlow()

    /**
     * A copy-on-write set, so callbacks may be added or removed while dispatchValue iterates, and
     * adding the same callback twice has no effect.
     */
    internal val callbacks = CopyOnWriteArraySet<ValueChangeCallback>()

    init {
        // Registration happens at construction, so a handler must exist before its service's
        // captureServices runs in order to be captured.
        service.handlers.add(this)
    }

    abstract fun getCharacteristicUuid(): UUID
    abstract fun onValueUpdate(value: ByteArray)
    fun onWriteResult(status: Int) {
        if (status == BluetoothGatt.GATT_SUCCESS) {
            log("Write characteristic successfully")
        } else {
            log("Failed to write characteristic: " + status)
        }
    }
    fun onDescriptorWriteResult(status: Int) {
        if (status == BluetoothGatt.GATT_SUCCESS) {
            log("Write characteristic descriptor successfully")
        } else {
            log("Failed to write characteristic descriptor: " + status)
        }
    }

    fun capture(serviceCharacteristics: List<BluetoothGattCharacteristic>) {
        // Keeps the first characteristic whose UUID matches under UuidUtils.matchesShortUuid; an
        // empty or non-matching list leaves it null.
        characteristic = serviceCharacteristics.find {
            UuidUtils.matchesShortUuid(it.uuid, getCharacteristicUuid())
        }
        log("captureCharacteristics >>> " + this::class.java.name + " 是否捕获：" + (characteristic != null))
    }

    val isCaptured: Boolean
        get() = characteristic != null

    fun read(): CompletableDeferred<Boolean>? {
        // Needs both the captured characteristic and the service's gatt; if either is null it logs
        // and returns null, the same check that write and enableNotifyRequest use.
        val (gatt, characteristic) = characteristic?.let { characteristic ->
            service.gatt?.let { gatt -> gatt to characteristic }
        } ?: kotlin.run {
            log("Characteristic or GATT is null")
            return null
        }
        // Bit 1 (0x02) is the platform's read property flag; without it the call returns null
        // without logging.
        if ((characteristic.properties and (1 shl 1)) == 0) return null
        log("try to read")
        return service.device.readCharacteristicAsync(gatt, characteristic)
    }

    fun write(data: ByteArray): Deferred<Boolean>? {
        val (gatt, characteristic) = characteristic?.let { characteristic ->
            service.gatt?.let { gatt -> gatt to characteristic }
        } ?: kotlin.run {
            log("Characteristic or GATT is null")
            return null
        }
        // Passes if bit 2 (0x04) or bit 3 (0x08) is set, the write-without-response and write
        // flags; for example, properties 0x0A passes through bit 3.
        if ((characteristic.properties and ((1 shl 2) or (1 shl 3))) == 0) return null
        log("try to write: " + ByteDecoder.toHex(data))
        return service.device.writeCharacteristicAsync(gatt, characteristic, data)
    }

    suspend fun enableNotifyAsync(): Boolean = runGattOperation("Enable notify or indication") {
        enableNotifyRequest(this)
    }

    suspend fun writeAsync(data: ByteArray): Boolean = runGattOperation("Write characteristic") {
        writeRequest(this, data)
    }

    fun dispatchValue(value: ByteArray) {
        log("onCharacteristicValueChange >>> value: 0x" + ByteDecoder.toHex(value))
        try {
            onValueUpdate(value)
        } catch (e: Exception) {
            log("onCharacteristicValueChange >>> onValueUpdate failed:" + e.message)
        }
        // One try covers the whole loop, so an exception from one callback ends delivery to the
        // callbacks after it.
        try {
            callbacks.forEach { callback ->
                callback.onValueChanged(value)
            }
        } catch (e: Exception) {
            log("onCharacteristicValueChange" + callbacks + " >>> onValueUpdate failed:" + e.message)
        }
    }

    /** Runs one GATT request under the device lock and waits up to 800 ms for its result. */
    suspend fun runGattOperation(message: String, action: () -> Deferred<Boolean>?): Boolean {
        // bondMutex serializes every runGattOperation on the same device, so waiting for the
        // previous operation and issuing the next request are not interleaved.
        val mutex = service.device.bondMutex
        return mutex.withLock {
            if (!service.device.awaitOperationCompletion()) {
                log("$message timeout waiting for previous GATT operation")
                return@withLock false
            }
            val deferred = action() ?: return@withLock false
            // withTimeoutOrNull gives null after 800 ms, so result is true, false or null, and
            // only true counts as success; a null Deferred from action returns false before this
            // point.
            val result = withTimeoutOrNull(800) { deferred.await() }
            when (result) {
                true -> log("$message suspend successfully")
                false -> log("$message suspend failed")
                else -> log("$message suspend timeout")
            }
            return@withLock result == true
        }
    }

    private companion object {
        private fun enableNotifyRequest(handler: CharacteristicHandler) : Deferred<Boolean>? {
            val (gatt, characteristic) = handler.characteristic?.let { characteristic ->
                handler.service.gatt?.let { gatt -> gatt to characteristic }
            } ?: kotlin.run {
                handler.log("Characteristic or GATT is null")
                return null
            }
            val config = characteristic.getDescriptor(BleUuids.clientConfigDescriptor) ?: return null
            return handler.service.device.writeDescriptorAsync(
                gatt,
                config,
                if ((characteristic.properties and (1 shl 5)) != 0) {
                    BluetoothGattDescriptor.ENABLE_INDICATION_VALUE
                } else {
                    BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                }
            )
        }

        private fun writeRequest(handler: CharacteristicHandler, data: ByteArray) : Deferred<Boolean>? {
            return handler.write(data)
        }
    }

    fun log(vararg strings: String) {
        service.log("${javaClass.name} ${strings.joinToString(",")}")
    }
}
