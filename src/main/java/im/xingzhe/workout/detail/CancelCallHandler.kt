/*
 * Cancels the wrapped OkHttp call whenever invoked, ignoring the cause.
 */
package im.xingzhe.workout.detail

import okhttp3.Call

internal class CancelCallHandler(private val call: Call) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) = call.cancel()
}
