/*
 * Gives each BaseBluetoothDevice two coroutine scopes, each created on first use and stored on the
 * device under its own key, so later calls return the same scope. Both scopes run on
 * Dispatchers.Main.immediate under a SupervisorJob. Uncaught coroutine exceptions go to the device
 * log with a fixed prefix. Only the state scope is a CloseableLogScope, so only it can be closed
 * to cancel its coroutines.
 */
package app.scope

import app.bluetooth.device.BaseBluetoothDevice
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

// Reuses the scope cached on the device, otherwise stores a new one there.
fun BaseBluetoothDevice.getCloseableScope(): CoroutineScope {
    var scope = getObj<CoroutineScope>("xlink.scope.closeable.key")
    if (scope != null) {
        return scope
    }
    scope = LogScope(Dispatchers.Main.immediate) {
        logCaughtException(this, it)
    }
    return putObj("xlink.scope.closeable.key", scope) as CoroutineScope
}

/**
 * Follows the same lookup-then-store steps as getCloseableScope but uses a separate key, so the
 * two scopes are never the same object.
 */
fun BaseBluetoothDevice.getStateCloseableScope(): CoroutineScope {
    var scope = getObj<CoroutineScope>("xlink.state.scope.closeable.key")
    if (scope != null) {
        return scope
    }
    scope = CloseableLogScope(Dispatchers.Main.immediate) {
        logStateCaughtException(this, it)
    }
    return putObj("xlink.state.scope.closeable.key", scope) as CoroutineScope
}

private fun logCaughtException(device: BaseBluetoothDevice, message: String) {
    device.log("CaughtCoroutineException >>> $message")
}

private fun logStateCaughtException(device: BaseBluetoothDevice, message: String) {
    device.log("CaughtCoroutineException >>> $message")
}
