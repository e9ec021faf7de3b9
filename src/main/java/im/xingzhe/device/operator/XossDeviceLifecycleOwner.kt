/*
 * Gives each device its own LifecycleOwner backed by a LifecycleRegistry. Its state is moved
 * either explicitly through setLifeCycleState or by a connection listener that reacts only to
 * events for the captured address.
 */
package im.xingzhe.device.operator

import androidx.annotation.MainThread
import androidx.annotation.NonNull
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import im.xingzhe.lib.devices.api.ConnectionListener

class XossDeviceLifecycleOwner(address: String) : LifecycleOwner {

    private val lifecycleRegistry = LifecycleRegistry(this)

    override fun getLifecycle(): Lifecycle = lifecycleRegistry

    /**
     * Follows the connection state of the device with this address.
     */
    val xossConnectListener: ConnectionListener = ConnectionListener { device, connectState, errorReason ->
        if (device?.address == address) {
            // Events for other addresses or a null device are ignored. Codes 2, 8 and 4 map to
            // CREATED, STARTED and DESTROYED, and any other code leaves the state unchanged.
            when (connectState) {
                2 -> {
                    lifecycleRegistry.currentState = Lifecycle.State.CREATED
                }
                8 -> {
                    lifecycleRegistry.currentState = Lifecycle.State.STARTED
                }

                4 -> {
                    lifecycleRegistry.currentState = Lifecycle.State.DESTROYED
                }
            }
        }
    }

    @MainThread
    fun setLifeCycleState(@NonNull state: Lifecycle.State) {
        lifecycleRegistry.currentState = state
    }

}
