/*
 * Bridges an OkHttp callback to a suspended coroutine, resuming it once with the response body
 * text or with an error.
 */
package im.xingzhe.workout.detail

import kotlinx.coroutines.CancellableContinuation
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

internal class EnqueueCallback(private val continuation: CancellableContinuation<String>) : Callback {
    override fun onFailure(call: Call, e: IOException) {
        // The isActive check skips a coroutine that was already cancelled or resumed.
        if (continuation.isActive) continuation.resumeWithException(e)
    }

    override fun onResponse(call: Call, response: Response) {
        // use closes the response on every path, thrown errors included.
        response.use {
            try {
                if (!it.isSuccessful) throw IOException("Estimated power HTTP ${it.code}")
                val body = it.body?.string() ?: throw IOException("Missing estimated power response")
                if (continuation.isActive) continuation.resume(body)
            } catch (error: Exception) {
                if (continuation.isActive) continuation.resumeWithException(error)
            }
        }
    }
}
