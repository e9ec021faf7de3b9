/*
 * Resumes the waiting coroutine on any MTU result; success and mtu are ignored, so a failed
 * request does not stop the caller.
 */
package im.xingzhe.device.sgdevcie.viewmodel

import im.xingzhe.lib.devices.core.ble.MtuRequestCallback
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class MtuResultCallback(private val continuation: Continuation<Unit>) : MtuRequestCallback {
    override fun onMtuResult(success: Boolean, mtu: Int) {
        continuation.resume(Unit)
    }
}
