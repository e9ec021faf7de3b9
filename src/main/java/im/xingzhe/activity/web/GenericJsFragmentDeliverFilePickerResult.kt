/*
 * Converts a picker result Intent into URIs for the upload callback, preferring clip data over the
 * single data URI, and cancels the callback on empty results or any exception.
 */
package im.xingzhe.activity.web

import android.content.Intent
import android.net.Uri

internal fun GenericJsFragment.deliverFilePickerResult(data: Intent) {
    try {
        val candidates = ArrayList<Uri?>()

        val clipData = data.clipData
        if (clipData != null) {
            // Caps multi-select at nine: picking 12 files keeps indices 0 to 8.
            val max = minOf(clipData.itemCount, 9)
            for (i in 0 until max) {
                val item = clipData.getItemAt(i)
                candidates.add(item?.uri)
            }
        } else {
            val uri = data.data
            if (uri != null) {
                candidates.add(uri)
            }
        }

        val uris = candidates.filterNotNull().toTypedArray()
        if (uris.isEmpty()) {
            safeCancelUploadCallback()
            return
        }
        safeCallUploadCallback(uris)
    } catch (e: Exception) {
        safeCancelUploadCallback()
    }
}
