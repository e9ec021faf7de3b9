/*
 * Asks the repository whether this user, workout and route were recorded as visible.
 */
package im.xingzhe.honor

internal fun HonorHost.segmentSeen(segment: HonorHost.Companion.SegmentPush): Boolean =
    HonorRepository.wasSegmentVisible(
        activity,
        segment.account.userId,
        segment.workoutId,
        segment.routeId
    )
