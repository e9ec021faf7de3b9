/*
 * Requests a route between two points from the repository call selected by model.routeType and
 * takes the first returned path. It merges that path into the wrapper's direction and refreshes
 * the wrapper's points. It marks the selected waypoint as successful, and also the start point
 * when only two waypoints exist. Last, it hides the loading indicator and hands the path to the
 * callback together with a ready-to-save flag.
 */
package im.xingzhe.lordevio.viewmodel

import android.util.Log
import im.xingzhe.lib.kt.model.geo.IGeoPoint
import im.xingzhe.mvvm.base.viewmodel.ContextAction
import im.xingzhe.net.retrofit.exception.UnKnownResponseException
import im.xingzhe.storage.room.entity.lordevio.LordeVioWayPoint
import im.xingzhe.storage.room.entity.lordevio.LordeVioWayPointState
import im.xingzhe.storage.room.entity.lordevio.direction.ILordeVioDirection
import im.xingzhe.storage.room.entity.lordevio.direction.LordeVioDirection
import kotlinx.coroutines.CoroutineScope

/**
 * 请求导航数据的逻辑
 */
class RouteDirectionRequest(
    private val start: IGeoPoint,
    private val end: IGeoPoint,
    private val model: LordeVioBuildViewModel,
    private val callback: suspend CoroutineScope.(ILordeVioDirection, Boolean) -> Unit,
    private val replacePath: Boolean,
    private val index: Int
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        val pointStr = "${start.latitude},${start.longitude}"
        val pointStr1 = "${end.latitude},${end.longitude}"
        // Coordinates are sent as "latitude,longitude". routeType 0 uses the bike profile and 2
        // the foot profile. 3 calls the Gaode request, and any other value calls the custom
        // request.
        val response = when (model.routeType) {
            0 -> {
                Log.e("pointStr", "p= $pointStr p1=$pointStr1")
                model.lordeVioBuildRepository.requestLordevioBikeDirection(
                    pointStr,
                    pointStr1,
                    "bike"
                )
            }

            2 -> {
                model.lordeVioBuildRepository.requestLordevioBikeDirection(
                    pointStr,
                    pointStr1,
                    "foot"
                )
            }

            3 -> {
                model.lordeVioBuildRepository.requestLordevioGaodeDirection(
                    pointStr,
                    pointStr1
                )
            }

            else -> {
                Log.e("pointStr1", "p= $pointStr p1=$pointStr1")
                model.lordeVioBuildRepository.requestLordevioCustomDirection(
                    pointStr,
                    pointStr1
                )
            }
        }

        // Only the first path is used, and it is tagged with the current routeType. A null
        // response or an empty paths list throws here, before the wrapper is changed.
        val pathsWrapper = response!!.paths[0].apply {
            type = model.routeType
        }

        val lordeVioPoints = pathsWrapper.convertToLordeVioPoints()

        // When the path yields no points, the indicator is hidden and an exception is thrown, so
        // the direction stays as it was and the callback never runs.
        if (lordeVioPoints.isNullOrEmpty()) {
            model.actionLiveData.postValue(ContextAction(ContextAction.ACTION_HIDE_LOADING))
            throw UnKnownResponseException(Exception())
        }

        // 已有路线则更新或追加路段, 否则新建路线
        model.lordeVioWrapper.direction?.let {
            // The cast requires the stored direction to be a LordeVioDirection, otherwise it
            // throws ClassCastException.
            val direction = it as LordeVioDirection
            // With replacePath the path overwrites path 0. Otherwise, 2 paths and index 3 appends
            // a third path, while 3 paths and index 2 overwrites path 1.
            if (replacePath) {
                direction.updatePath(pathsWrapper, 0)
            } else if (direction.paths.size < index) {
                direction.addPath(pathsWrapper)
            } else {
                direction.updatePath(pathsWrapper, index - 1)
            }
            model.lordeVioWrapper.setDirection(direction)

            direction.convertToLordeVioPoints()?.let { l ->
                model.lordeVioWrapper.points = l
            }
        } ?: LordeVioDirection().let {
            it.addPath(pathsWrapper)
            model.lordeVioWrapper.setDirection(it)

            it.convertToLordeVioPoints()?.let { l ->
                model.lordeVioWrapper.points = l
            }
        }

        // 所有路点的数据计算完成且总距离不为0
        val isSilenceSave =
            model.calculateEachWaypointValue() && model.lordeVioWrapper.getDistance() != 0.0
        // Only the currently selected waypoint is marked, and it is passed to updateWayPoint with
        // a callback that does nothing.
        val currentWayPointIndex = model.currentSelectedWayPoint?.apply {
            state = LordeVioWayPointState.TYPE_POI_SEARCH_SUCCESS
            Log.d("LordeVioBuildViewModel", "Set waypoint ${model.currentSelectedIndex} state to SUCCESS (API success)")
        }
        if (currentWayPointIndex != null) {
            model.updateWayPoint(currentWayPointIndex) {
                ignoreWayPointUpdate(it)
            }
        }

        // 确保起始点状态被正确设置为 SUCCESS
        if (model.currentSelectedIndex == 1 && model.lordeVioWrapper.wayPoints.size == 2) {
            model.lordeVioWrapper.getWayPoint(0)?.apply {
                state = LordeVioWayPointState.TYPE_POI_SEARCH_SUCCESS
                Log.d("LordeVioBuildViewModel", "Set start point state to SUCCESS (API success)")
            }?.let {
                model.updateWayPoint(it) {
                    ignoreStartPointUpdate(it)
                }
            }
        }

        // Saving is ready when there is one path for each gap between waypoints and isSilenceSave
        // holds. For example, 4 waypoints need 3 paths.
        val isReadyForSave =
            model.lordeVioWrapper.wayPoints.size - 1 == (model.lordeVioWrapper.direction as LordeVioDirection).paths.size && isSilenceSave
        model.actionLiveData.postValue(ContextAction(ContextAction.ACTION_HIDE_LOADING))
        // The callback runs with scope as its receiver and gets the merged path plus the readiness
        // flag.
        callback.invoke(scope, pathsWrapper, isReadyForSave)
    }

    /**
     * 路点更新后无需处理
     */
    private fun ignoreWayPointUpdate(receive: LordeVioWayPoint) {
    }

    /**
     * Does nothing. It is the update callback used for the start point.
     */
    private fun ignoreStartPointUpdate(receive: LordeVioWayPoint) {
    }
}
