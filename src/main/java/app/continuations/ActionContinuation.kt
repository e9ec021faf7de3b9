/*
 * Holds the suspended state of runAction and re-enters it when resumed; the suppressed checks let
 * it extend the standard library's internal ContinuationImpl.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.continuations

import app.ble.service.DeviceService
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Continuation of [DeviceService.runAction].
 */
internal class ActionContinuation(
    @JvmField val service: DeviceService,
    completion: ContinuationImpl?
) : ContinuationImpl(completion) {
    @JvmField
    var cachedService: DeviceService? = null

    var result: Result<Any?> = Result.success(null)

    @JvmField
    var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // The sign bit marks a resume while the low bits keep the step, so step 2 becomes
        // 0x80000002 (-2147483646).
        label = label or Integer.MIN_VALUE
        return service.runAction(this)
    }
}
