/*
 * Logs at debug level that the segment at index was fixed.
 */
package im.xingzhe.lordevio.viewmodel

import android.util.Log

internal fun requestFinalSegment(index: Int) {
    Log.d("LordeVioBuildViewModel", "Fixed segment $index successfully")
}
