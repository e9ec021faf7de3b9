/*
 * Reads the upload and download listeners tagged on each request. It wraps the request body before
 * the call proceeds and the response body after it, so both directions report progress.
 */
package im.xingzhe.network

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

object ProgressIntercept: Interceptor {

    private fun replaceRequestBody(request: Request, listener: OkUploadListener?): Request {
        // With no body or no listener, the original request passes through unchanged.
        return request.body?.let { body ->
            listener?.let {
                request.newBuilder().method(request.method,
                        ProgressRequestBody(body, listener)).build()
            }
        } ?: request
    }

    private fun replaceResponseBody(response: Response, listener: OkDownloadListener?): Response {
        return response.body?.let { body ->
            listener?.let { response.newBuilder().body(ProgressResponseBody(body, it)).build() }
        } ?: response
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val uploadListener = request.tag(OkUploadListener::class.java)
        val downloadListener = request.tag(OkDownloadListener::class.java)
        return replaceResponseBody(chain.proceed(replaceRequestBody(request, uploadListener)), downloadListener)
    }

}
