/*
 * Suspends until the given GATT request's result has completed, then returns that result value.
 */
package bluetooth

import app.bluetooth.device.GattRequest

class AwaitOperationResult(private val operation: GattRequest) : suspend () -> Any? {
    override suspend fun invoke(): Any? {
        return operation.result.await()
    }

}
