/*
 * Casts the stored holder to CharacteristicHandler and starts its read, returning the Deferred
 * that read gives back, which may be null.
 */
package app.ble.coroutine

import app.ble.CharacteristicHandler
import kotlinx.coroutines.Deferred

class SubmitReadReference(
    private val holder: Any
) : () -> Deferred<Boolean>? {
    override fun invoke(): Deferred<Boolean>? {
        return (holder as CharacteristicHandler).read()
    }
}
