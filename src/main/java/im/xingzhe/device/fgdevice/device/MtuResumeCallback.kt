/*
 * Lets a coroutine suspend on an MTU request and resume with Unit whatever the outcome; the
 * success flag and MTU are ignored.
 */
package im.xingzhe.device.fgdevice.device

import im.xingzhe.lib.devices.core.ble.MtuRequestCallback
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class MtuResumeCallback(
    private val continuation: Continuation<Unit>
) : MtuRequestCallback {
    override fun onMtuResult(isSuccess: Boolean, mtu: Int) {
        // 无论结果如何都继续
        continuation.resume(Unit)
    }
}
