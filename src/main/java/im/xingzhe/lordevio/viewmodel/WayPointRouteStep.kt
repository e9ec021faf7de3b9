/*
 * Chains two directions requests, current to selected and then selected to next, giving the second
 * leg weight + 1. A true build state is possible only when both legs report a route; every other
 * outcome resets the selected waypoint, empties the wrapper's points and posts false. Each branch
 * ends by hiding the loading indicator.
 */
package im.xingzhe.lordevio.viewmodel

import im.xingzhe.lib.kt.model.geo.IGeoPoint
import im.xingzhe.mvvm.base.viewmodel.ContextAction

/**
 * 依次请求当前锚点到选中锚点、选中锚点到下一个锚点的路线
 */
internal fun LordeVioBuildViewModel.requestWayPointRouteStep(
    currentPoint: IGeoPoint,
    selectedPoint: IGeoPoint,
    currentWayPointWeight: Int,
    nextPoint: IGeoPoint
) {
    // The second leg starts only after the first callback reports hasRoute, so the legs run
    // strictly in order.
    requestRouteDirection(currentPoint, selectedPoint, false, currentWayPointWeight, {_, hasRoute ->
        if (hasRoute) {
            requestRouteDirection(selectedPoint, nextPoint, false, currentWayPointWeight + 1, { _, _hasRoute ->
                val newTrack = _hasRoute && calculateEachWaypointValue()
                postBuildState(newTrack, true)

                // 取消加载进度
                actionLiveData.postValue(ContextAction(ContextAction.ACTION_HIDE_LOADING))
            }, {
                // A failed second leg also discards the first: the selected waypoint is updated
                // with false and the route points are cleared.
                currentSelectedWayPoint?.apply {
                    updateWayPoint(this, false) { }
                }
                lordeVioWrapper.points = listOf()
                postBuildState(false, true)

                // 取消加载进度
                actionLiveData.postValue(ContextAction(ContextAction.ACTION_HIDE_LOADING))
            })
        } else {
            currentSelectedWayPoint?.apply {
                updateWayPoint(this, false) { }
            }
            lordeVioWrapper.points = listOf()
            postBuildState(false, true)

            // 取消加载进度
            actionLiveData.postValue(ContextAction(ContextAction.ACTION_HIDE_LOADING))
        }
    }, {
        // The first request's error callback does the same reset as its no-route case.
        currentSelectedWayPoint?.apply {
            updateWayPoint(this, false) { }
        }
        lordeVioWrapper.points = listOf()
        postBuildState(false, true)

        // 取消加载进度
        actionLiveData.postValue(ContextAction(ContextAction.ACTION_HIDE_LOADING))
    })
}
