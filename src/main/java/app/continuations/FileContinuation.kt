/*
 * Frame for a suspended performOta that re-enters it on resume; besides the service, it carries a
 * file, a callback result, an ErrorCallback and two Long positions across suspensions, and the
 * suppression permits the internal ContinuationImpl base.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.continuations

import app.ble.service.DeviceService
import co.lorvodex.xlink.core.model.interfaces.ErrorCallback
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Continuation of [DeviceService.performOta].
 */
internal class FileContinuation(
    @JvmField val service: DeviceService,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
    @JvmField
    var cachedService: DeviceService? = null

    @JvmField
    var file: Any? = null

    @JvmField
    var callbackResult: Any? = null

    @JvmField
    var errorCallback: ErrorCallback? = null

    /**
     * Both positions start at 0 and keep whatever value they last held between resumes.
     */
    @JvmField
    var offset: Long = 0

    @JvmField
    var length: Long = 0

    var result: Result<Any?> = Result.success(null)

    @JvmField
    var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // The sign bit marks the frame as resumed; step 1 becomes 0x80000001.
        label = label or Integer.MIN_VALUE
        // All three ordinary arguments are null, so the call's inputs come from this frame.
        return service.performOta(null, null, null, this)
    }
}
