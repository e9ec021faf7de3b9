package app.ble.coroutine

import app.ble.CharacteristicHandler
import kotlinx.coroutines.Deferred

class SubmitReadReference(
    private val holder: Any
) {
    fun invoke(): Deferred<*> {
        // holder must be a CharacteristicHandler, otherwise this cast throws ClassCastException.
        return (holder as CharacteristicHandler).submitRead()
    }
}
