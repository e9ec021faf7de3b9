/*
 * Moves the segmentSeen check onto the IO dispatcher and hands its result back to the caller.
 */
package im.xingzhe.honor

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun HonorHost.pushedSegmentSeen(segment: HonorHost.Companion.SegmentPush): Boolean =
    withContext(Dispatchers.IO) { segmentSeen(segment) }
