/*
 * Stores upload and download listeners on a request builder as class-keyed tags, and wraps Okio
 * sources and sinks so each transfer reports a running byte total that starts from an optional
 * offset.
 */
package im.xingzhe.network

import okhttp3.Request
import okio.Buffer
import okio.ForwardingSink
import okio.ForwardingSource
import okio.Sink
import okio.Source

fun Request.Builder.downloadProgress(listener: OkDownloadListener?) = tag(OkDownloadListener::class.java, listener)

fun Source.progress(after: Long = 0L, readCallback: (Long) -> Unit): ForwardingSource {
    val source = this
    return object : ForwardingSource(source) {
        /**
         * The starting offset is reported once, when the wrapper is built, before any byte moves.
         */
        private var curr = after.also { readCallback.invoke(it) }

        override fun read(sink: Buffer, byteCount: Long): Long {
            val read = super.read(sink, byteCount)
            readCallback.apply {
                // End of stream returns -1 and an empty read returns 0, so neither of them adds to
                // the total or triggers a callback.
                if (read > 0) {
                    curr += read
                    invoke(curr)
                }
            }
            return read
        }
    }
}


fun Request.Builder.uploadProgress(listener: OkUploadListener?) = tag(OkUploadListener::class.java, listener)

fun Sink.progress(after: Long = 0L, writeCallback: (Long) -> Unit): ForwardingSink {
    val sink = this
    return object : ForwardingSink(sink) {
        private var curr = after.also { writeCallback.invoke(it) }

        override fun write(source: Buffer, byteCount: Long) {
            super.write(source, byteCount)
            if (byteCount > 0) {
                curr += byteCount
                writeCallback.invoke(curr)
            }
        }
    }
}
