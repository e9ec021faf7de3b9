/*
 * Marks a pushed segment visible for its workout, sent as a one-segment list with no medals.
 */
package im.xingzhe.honor

internal suspend fun markPushedSegmentVisible(
    repository: HonorRepository,
    segment: HonorHost.Companion.SegmentPush
) {
    repository.markVisible(
        emptyList<HonorMedal>(),
        listOf(HonorSegment(0L, segment.routeId, segment.title, "")),
        segment.workoutId
    )
}
