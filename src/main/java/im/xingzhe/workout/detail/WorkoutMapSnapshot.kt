/*
 * Polls a map screenshot every 200 ms until two stable frames in a row are pixel-identical, all
 * within a 5000 ms limit. Every rejected or superseded bitmap is recycled along the way, so only
 * the returned one stays alive.
 */
package im.xingzhe.workout.detail

import android.graphics.Bitmap
import kotlinx.coroutines.delay
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.coroutines.resume

/**
 * Takes map screenshots until two consecutive fully rendered ones are identical,
 * or returns null when the map is no longer current or the timeout elapses.
 */
internal suspend fun awaitWorkoutMapSnapshot(
    isCurrent: () -> Boolean,
    takeSnapshot: ((Bitmap?, Int) -> Unit) -> Unit,
): Bitmap? = withTimeoutOrNull(5000L) {
    var stableBitmap: Bitmap? = null
    var returnedBitmap: Bitmap? = null
    try {
        while (isCurrent()) {
            val (bitmap, state) = suspendCancellableCoroutine<Pair<Bitmap?, Int>> { cont ->
                var delivered = false
                takeSnapshot { bitmap, state ->
                    if (!delivered) {
                        delivered = true
                        if (cont.isActive) {
                            cont.resume(bitmap to state)
                        } else {
                            bitmap?.recycle()
                        }
                    }
                }
            }
            // A frame counts only if it has a bitmap, has status 1 and the map is still current;
            // any other frame also discards the held candidate, so matching starts over.
            val stable = isCurrent() &&
                state == 1 && bitmap != null
            if (!stable) {
                bitmap?.recycle()
                stableBitmap?.recycle()
                stableBitmap = null
            } else {
                val stableSnapshot = stableBitmap
                // Example: frames A and B differ, so A is recycled and B kept; then C equals B, so
                // C is returned and B is recycled in finally.
                if (stableSnapshot != null && stableSnapshot.sameAs(bitmap)) {
                    returnedBitmap = bitmap
                    break
                }
                stableSnapshot?.recycle()
                stableBitmap = bitmap
            }
            delay(200L)
        }
        returnedBitmap
    } finally {
        // On timeout, cancellation or a match, this frees the held candidate unless it is the
        // bitmap being returned.
        if (stableBitmap !== returnedBitmap) stableBitmap?.recycle()
    }
}
