/*
 * Asks for an MTU exchange of the given size and suspends until the MtuResumeCallback wrapping the
 * continuation resumes it with a value.
 */
package bluetooth

import app.bluetooth.device.BaseBluetoothDevice
import app.bluetooth.device.MtuResumeCallback
import kotlinx.coroutines.suspendCancellableCoroutine

class RequestMtuAction(private val manager: BaseBluetoothDevice, private val mtu: Int) :
    suspend () -> Any? {
    override suspend fun invoke(): Any? {
        return suspendCancellableCoroutine { continuation ->
            manager.exchangeMtu(mtu, MtuResumeCallback(continuation))
        }
    }

}
