/*
 * Marks a pushed segment visible for its workout, with no medals, but runs the repository call
 * through honorRequest.
 */
package im.xingzhe.honor

private suspend fun pushSegmentVisible(
    repository: HonorRepository,
    segment: HonorHost.Companion.SegmentPush
) {
    honorRequest {
        repository.markVisible(
            emptyList<HonorMedal>(),
            listOf(HonorSegment(0L, segment.routeId, segment.title, "")),
            segment.workoutId
        )
    }
}
