package app.io

import app.ble.CharacteristicHandler

// Callable reference to CharacteristicHandler.writeAsync bound to a receiver.
class WriteBytesReference(private val receiver: CharacteristicHandler) {
    /**
     * Operator lets ref(bytes) call it, passing writeSuspend's result through untyped.
     */
    suspend operator fun invoke(bytes: ByteArray): Any? {
        return receiver.writeAsync(bytes)
    }
}
