/*
 * Lets coroutines wait on the outcome of a GATT characteristic's reads, writes and notify or
 * indication setup. Each suspend method takes the device's bondMutex, parks its continuation in
 * pendingRead or pending, and waits up to 800 ms for a GATT callback elsewhere to resume it with a
 * Boolean. Because every method holds the same device's mutex, only one of these waits per device
 * runs at a time. Writes and all three enable methods share the pending slot.
 */
package co.lorvodex.xlink.core.ble.base

import android.bluetooth.BluetoothGattCharacteristic
import app.ble.ServiceHandler
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeoutOrNull

class BaseBleCharacteristic(
    /** The service session the characteristic was captured in; its device's lock serialises the GATT requests. */
    internal val session: ServiceHandler,
    private val characteristic: BluetoothGattCharacteristic
){
    /** The waiting read, for the GATT read callback to resume. */
    internal var pendingRead: CancellableContinuation<Boolean>? = null

    /** The waiting write or descriptor write, for the GATT write callbacks to resume. */
    internal var pending: CancellableContinuation<Boolean>? = null

    /**
     * Tests the notify bit of the property mask, e.g. properties 0x12 and PROPERTY_NOTIFY 0x10
     * gives 0x10, so true.
     */
    fun supportsNotify() = (characteristic.properties and BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0

    fun supportsIndication() = (characteristic.properties and BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0

    /**
     * The class name prefix tags the line in the session's log.
     */
    fun log(content: String) = session.log("${javaClass.name} $content")

    /**
     * Returns whatever Boolean the read callback resumes with, or null if none arrives within 800
     * ms.
     */
    suspend fun readSuspend(): Boolean? {
        return session.device.bondMutex.withLock {
            try {
                // On expiry this cancels the suspended continuation and yields null instead of
                // throwing.
                withTimeoutOrNull(800) {
                    suspendCancellableCoroutine { cont ->
                        pendingRead = cont
                    }
                }
            } finally {
                // Runs after success, timeout or cancellation, so a late callback finds no
                // continuation to resume.
                pendingRead = null
            }
        }
    }

    /**
     * Same wait as readSuspend, but parked in pending, the slot the write callbacks resume.
     */
    suspend fun writeSuspend(value: ByteArray): Boolean? {
        return session.device.bondMutex.withLock {
            try {
                withTimeoutOrNull(800) {
                    suspendCancellableCoroutine { cont ->
                        pending = cont
                    }
                }
            } finally {
                pending = null
            }
        }
    }

    /**
     * Folds the outcomes into a Boolean: only a true resume within 800 ms gives true. A timeout, a
     * false resume or a missing notify property all give false, each with its own log line.
     */
    suspend fun enableNotifySuspend(): Boolean {
        var result = false
        session.device.bondMutex.withLock {
            try {
                // Without the notify bit nothing waits and the mutex is released at once.
                if (supportsNotify()) {
                    when (
                        withTimeoutOrNull(800) {
                            suspendCancellableCoroutine { cont ->
                                pending = cont
                            }
                        }
                    ) {
                        null -> {
                            log("Enable notify timeout")
                        }

                        true -> {
                            log("Enable notify successfully")
                            result = true
                        }

                        false -> {
                            log("Enable notify failed")
                        }
                    }
                } else {
                    log("Failed to enable notify")
                }
            } finally {
                pending = null
            }
        }

        // The result is carried out in a local because this withLock block yields Unit.
        return result
    }

    suspend fun enableIndicationSuspend(): Boolean {
        var result = false
        session.device.bondMutex.withLock {
            try {
                if (supportsIndication()) {
                    when (
                        withTimeoutOrNull(800) {
                            suspendCancellableCoroutine { cont ->
                                pending = cont
                            }
                        }
                    ) {
                        null -> {
                            log("Enable indication timeout")
                        }

                        true -> {
                            log("Enable indication successfully")
                            result = true
                        }

                        false -> {
                            log("Enable indication failed")
                        }
                    }
                } else {
                    log("Failed to enable indication")
                }
            } finally {
                pending = null
            }
        }

        return result
    }

    /**
     * Checks neither property and returns the raw outcome, null on timeout.
     */
    suspend fun enableNotifyOrIndicationSuspend(): Boolean? {
        return session.device.bondMutex.withLock {
            try {
                withTimeoutOrNull(800) {
                    suspendCancellableCoroutine { cont ->
                        pending = cont
                    }
                }
            } finally {
                pending = null
            }
        }
    }
}
