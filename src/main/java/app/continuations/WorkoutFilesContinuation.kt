/*
 * Frame that keeps a suspended syncWorkoutFiles alive across resumes; alongside the callbacks, it
 * has fields for a loop in progress (a source and a target collection, an iterator, the current
 * String and a count), so this state can outlive each suspension.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.continuations

import app.ble.service.DeviceService
import co.lorvodex.xlink.core.model.interfaces.ErrorCallback
import co.lorvodex.xlink.core.model.interfaces.WorkoutFilesProgressCallback
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.jvm.internal.Ref

/**
 * Continuation of [DeviceService.syncWorkoutFiles].
 */
internal class WorkoutFilesContinuation(
    @JvmField val service: DeviceService,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
    @JvmField
    var cachedService: DeviceService? = null

    @JvmField
    var errorCallback: ErrorCallback? = null

    @JvmField
    var progressCallback: WorkoutFilesProgressCallback? = null

    /**
     * A mutable box from kotlin.jvm.internal whose element can be read and changed by code that
     * shares the box.
     */
    @JvmField
    var ref: Ref.ObjectRef<Any?>? = null

    @JvmField
    var collection: Collection<*>? = null

    /**
     * Stored so that a resumed call can continue from the iterator's current position instead of
     * restarting.
     */
    @JvmField
    var iterator: Iterator<*>? = null

    @JvmField
    var current: String? = null

    @JvmField
    var targetCollection: Collection<*>? = null

    /**
     * Starts at 0 and keeps its last value between resumes.
     */
    @JvmField
    var count: Int = 0

    var result: Result<Any?> = Result.success(null)

    @JvmField
    var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // The step stays in the low bits under the sign bit, so step 1 becomes 0x80000001.
        label = label or Integer.MIN_VALUE
        // All three ordinary arguments are null, so on resume every input, including the loop
        // state, comes from this frame.
        return service.syncWorkoutFiles(null, null, null, this)
    }
}
