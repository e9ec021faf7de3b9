/*
 * Clears the build after a rejected final segment using the shared reset.
 */
package im.xingzhe.lordevio.viewmodel

internal inline fun finalSegmentRejected(model: LordeVioBuildViewModel) {
    resetFinalSegmentState(model)
}
