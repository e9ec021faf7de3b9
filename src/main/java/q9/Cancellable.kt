/*
 * Starts coroutines through their context's interceptor with a cancellable first resumption. There
 * are three forms: a suspend lambda, a suspend lambda with a receiver and an optional
 * onCancellation callback, and an already created Continuation<Unit>. All three go through
 * runSafely. Any exception thrown while starting is first given to the completion as a failure and
 * then rethrown to the caller.
 */
@file:JvmName("Cancellable")
@file:OptIn(InternalCoroutinesApi::class)

package q9

import kotlin.Result
import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlinx.coroutines.internal.resumeCancellableWith
import kotlinx.coroutines.InternalCoroutinesApi

@InternalCoroutinesApi
public fun <T> (suspend () -> T).startCoroutineCancellable(completion: Continuation<T>) = runSafely(completion) {
    // The coroutine is created without an interceptor, wrapped by intercepted() so it is
    // dispatched, and then resumed once with Unit to start its body.
    createCoroutineUnintercepted(completion).intercepted().resumeCancellableWith(Result.success(Unit))
}

public fun <R, T> (suspend R.() -> T).startCoroutineCancellable(
    receiver: R, completion: Continuation<T>,
    onCancellation: ((Throwable) -> Unit)? = null
) = runSafely(completion) {
    val coroutine = createCoroutineUnintercepted(receiver, completion)
    // 1.10's resumeCancellableWith takes no onCancellation: a start that cancellation refuses is the first resumption's failure
    val start = onCancellation?.let { Continuation<Unit>(coroutine.context) { r -> r.exceptionOrNull()?.let(it); coroutine.resumeWith(r) } }
    (start?.let { it.context[ContinuationInterceptor]?.interceptContinuation(it) } ?: coroutine.intercepted()).resumeCancellableWith(Result.success(Unit))
}

/**
 * The receiver is the continuation that gets resumed; errorCompletion only receives a failure if
 * starting throws.
 */
public fun Continuation<Unit>.startCoroutineCancellable(errorCompletion: Continuation<*>) = runSafely(errorCompletion) {
    intercepted().resumeCancellableWith(Result.success(Unit))
}

private inline fun runSafely(completion: Continuation<*>, block: () -> Unit) {
    try {
        block()
    } catch (e: Throwable) {
        resumeWithFailure(completion, e)
    }
}

// Reports the failure to the completion and then rethrows it to the caller.
private fun resumeWithFailure(completion: Continuation<*>, e: Throwable) {
    completion.resumeWith(Result.failure(e))
    throw e
}
