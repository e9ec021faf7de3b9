/*
 * Writes a fixed value to the session's command characteristic. The given action runs only when
 * write returns non-null, and the result reports that outcome as true or false.
 */
package app.ble.coroutine

import app.ble.BleCommandSession

class CheckCharacteristicLambda(
    private val owner: BleCommandSession,
    private val value: ByteArray,
    private val action: () -> Unit
) : suspend () -> Boolean {
    override suspend operator fun invoke(): Boolean {
        val cmdCharacteristic = owner.cmdCharacteristic
        if (cmdCharacteristic.write(value) != null) {
            action()
            return true
        }
        return false
    }
}
