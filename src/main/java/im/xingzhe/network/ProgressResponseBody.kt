package im.xingzhe.network

import okhttp3.MediaType
import okhttp3.ResponseBody
import okio.BufferedSource
import okio.buffer

/**
 * Reading this body's source reports cumulative bytes read against the length captured when the
 * wrapper was created.
 */
class ProgressResponseBody(private val body: ResponseBody, private val listener: OkDownloadListener): ResponseBody() {

    private val contentLength = body.contentLength()

    /**
     * This is built once at construction, so every source() call returns the same counting buffer
     * and the total keeps growing.
     */
    private val progressSource = body.source().progress {bytesRead ->
        listener.download(bytesRead, contentLength)
    }.buffer()

    override fun contentLength(): Long = contentLength

    override fun contentType(): MediaType? = body.contentType()

    override fun source(): BufferedSource = progressSource

    override fun toString(): String = "ProgressResponseBody:$body"
}
