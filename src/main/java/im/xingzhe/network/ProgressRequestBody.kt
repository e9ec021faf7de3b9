package im.xingzhe.network

import okhttp3.RequestBody
import okio.BufferedSink
import okio.buffer

/**
 * Writing this body to the network reports cumulative bytes written against the wrapped body's
 * content length.
 */
class ProgressRequestBody(private val body: RequestBody, private val listener: OkUploadListener) : RequestBody() {

    override fun contentLength() = body.contentLength()

    override fun contentType() = body.contentType()

    override fun toString() = "ProgressRequestBody:$body"

    override fun writeTo(sink: BufferedSink) {
        val totalLength = contentLength()
        val s = sink.progress()  { bytesWritten ->
            listener.upload(bytesWritten, totalLength)
        }.buffer()
        this@ProgressRequestBody.body.writeTo(s)
        // The flush moves the bytes still held in the added buffer into the real sink before
        // writeTo returns.
        s.flush()
    }
}
