/*
 * Keeps the state of a suspended sendDeviceFileCall and re-enters it on resume; the suppression
 * grants access to the internal ContinuationImpl base class.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.continuations

import app.ble.service.DeviceService
import app.selrirel.device.ErrorForwarder
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Continuation of [DeviceService.sendDeviceFileCall].
 */
internal class DeviceCallContinuation(
    @JvmField val service: DeviceService,
    completion: ContinuationImpl?
) : ContinuationImpl(completion) {
    @JvmField
    var cachedService: DeviceService? = null

    @JvmField
    var errorForwarder: ErrorForwarder? = null

    var result: Result<Any?> = Result.success(null)

    /**
     * The step reached in the suspended call; on resume the top bit is also set.
     */
    @JvmField
    var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // ORing with Integer.MIN_VALUE turns step 1 into 0x80000001 while leaving the step number
        // readable in the low bits.
        label = label or Integer.MIN_VALUE
        return service.sendDeviceFileCall(null, null, this)
    }
}
