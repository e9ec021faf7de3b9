package im.xingzhe.lordevio.viewmodel

import android.util.Log
import kotlin.jvm.internal.Ref

/**
 * isSuccess is a shared box, so the caller sees the cleared flag.
 */
internal fun requestFinalSegment(
    index: Int,
    isSuccess: Ref.BooleanRef
) {
    Log.w("LordeVioBuildViewModel", "Failed to fix segment $index")
    // marks the whole validation as failed
    isSuccess.element = false
}
