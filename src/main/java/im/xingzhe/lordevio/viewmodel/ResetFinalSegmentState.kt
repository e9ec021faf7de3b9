/*
 * Updates the selected waypoint, if any, with false, empties the wrapper's points, then posts a
 * false build state.
 */
package im.xingzhe.lordevio.viewmodel

internal fun resetFinalSegmentState(model: LordeVioBuildViewModel) {
    model.currentSelectedWayPoint?.let {
        model.updateWayPoint(it, false) {
        }
    }
    model.lordeVioWrapper.points = listOf()
    model.postBuildState(false, true)
}
