/*
 * Handles a failed final-segment request by running the shared reset.
 */
package im.xingzhe.lordevio.viewmodel

internal fun resetFinalSegmentAfterFailure(model: LordeVioBuildViewModel) {
    resetFinalSegmentState(model)
}
