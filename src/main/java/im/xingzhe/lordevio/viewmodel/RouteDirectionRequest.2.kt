/*
 * Fetches a routed path between two geo points for one leg of the edited route and merges it into
 * the view model's direction state. The model's route type picks the repository call. The first
 * path of the response is tagged with that type and checked for points. It then replaces or
 * appends a path in the existing direction, or seeds a new one. Waypoint states are then marked
 * successful, loading is hidden, and the callback gets the new path plus a flag saying whether a
 * forced rebuild is needed.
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
import im.xingzhe.storage.room.entity.lordevio.direction.LordeVioDirectionPath
import im.xingzhe.storage.room.entity.lordevio.direction.LordevioPathResponse
import kotlinx.coroutines.CoroutineScope

class RouteDirectionRequest(
    private val from: IGeoPoint,
    private val to: IGeoPoint,
    private val model: LordeVioEditViewModel,
    val callback: suspend CoroutineScope.(direction: ILordeVioDirection, changed: Boolean) -> Unit,
    private val replaceFirst: Boolean,
    private val pathIndex: Int,
) {
    suspend operator fun invoke(scope: CoroutineScope): Unit {
        // Both ends are sent as "latitude,longitude" text, latitude first.
        val pointStr = "${from.latitude},${from.longitude}"
        val pointStr1 = "${to.latitude},${to.longitude}"

        val type = model.getRouteType()
        // route type: 0 = bike, 2 = foot, 3 = Gaode, anything else = custom
        val direction: LordevioPathResponse = when (type) {
            0 -> {
                Log.e("pointStr", "p= $pointStr p1=$pointStr1")
                model.lordeVioBuildRepository.requestLordevioBikeDirection(
                    pointStr, pointStr1,  "bike"
                )
            }
            2 -> {
                model.lordeVioBuildRepository.requestLordevioBikeDirection(
                    pointStr, pointStr1, "foot"
                )
            }
            3 -> {
                model.lordeVioBuildRepository.requestLordevioGaodeDirection(
                    pointStr, pointStr1
                )
            }
            else -> {
                Log.e("pointStr1", "p= $pointStr p1=$pointStr1")

                model.lordeVioBuildRepository.requestLordevioCustomDirection(
                    pointStr, pointStr1
                )
            }
        }
        // Only the first returned path is used; an empty paths list throws here before any state
        // changes, and an element of another path type fails the cast.
        val path = (direction.paths[0] as LordeVioDirectionPath).apply {
            this.type = type
        }
        val points = path.convertToLordeVioPoints()
        // A null or empty point list aborts with UnKnownResponseException, leaving the wrapper's
        // direction and points untouched.
        if (points.isNullOrEmpty()) {
            throw UnKnownResponseException(Exception())
        }
        // falls back to a new direction when there is none yet or it yields no points
        val updated = model.lordeVioWrapper.direction?.let {
            val d = (it as LordeVioDirection)
            // replaceFirst ignores pathIndex and always overwrites path 0.
            if (replaceFirst) {
                d.updatePath(path, 0)
            } else {
                // pathIndex is 1-based: with 2 stored paths, pathIndex 3 appends a third path,
                // while pathIndex 2 overwrites slot 1.
                if (d.paths.size < this.pathIndex) {
                    d.addPath(path)
                } else {
                    d.updatePath(path, this.pathIndex - 1)
                }
            }
            model.lordeVioWrapper.direction = d
            d.convertToLordeVioPoints()?.let {
                model.lordeVioWrapper.setPoints(it)
            }
        }
        if (updated == null) {
            val d = LordeVioDirection().apply {
                this.addPath(path)
            }
            model.lordeVioWrapper.direction = d
            d.convertToLordeVioPoints()?.let {
                model.lordeVioWrapper.setPoints(it)
            }
        }

        // calculateEachWaypointValue is always called first; its result counts only when the
        // wrapper already has a nonzero distance.
        val changed = model.calculateEachWaypointValue()
            .let { changed ->
                model.lordeVioWrapper.distance != 0.0 && changed
            }

        model.currentSelectedWayPoint?.apply {
            this.state = LordeVioWayPointState.TYPE_POI_SEARCH_SUCCESS
            Log.d(
                "LordeVioEditViewModel",
                "Set waypoint ${model.currentSelectedIndex} state to SUCCESS (API success)"
            )
            model.updateWayPoint(this, block = ::ignoreWayPoint)
        }

        // With exactly two waypoints and the second one selected, there is only one leg, so the
        // start point is marked successful too.
        if (model.currentSelectedIndex == 1 && model.lordeVioWrapper.wayPoints.size == 2) {
            model.lordeVioWrapper.getWayPoint(0)?.apply {
                this.state = LordeVioWayPointState.TYPE_POI_SEARCH_SUCCESS
                Log.d(
                    "LordeVioEditViewModel",
                    "Set start point state to SUCCESS (API success)"
                )
                model.updateWayPoint(this, block = ::ignoreStartPoint)
            }
        }
        // needForce is true only once the direction holds one path per leg and the distance check
        // above passed, e.g. 3 waypoints and 2 paths.
        val pathSize = model.lordeVioWrapper.wayPoints.size - 1
        val comp = (model.lordeVioWrapper.direction as LordeVioDirection).paths.size
        val needForce = pathSize == comp && changed
        // 计算完成后隐藏加载提示
        model.actionLiveData.postValue(ContextAction(ContextAction.ACTION_HIDE_LOADING))
        // The callback receives the fetched path, not the merged direction.
        callback(scope, path, needForce)
    }

    /**
     * No-op blocks passed to updateWayPoint.
     */
    private fun ignoreStartPoint(currentSelectedWayPoint: LordeVioWayPoint) {}

    private fun ignoreWayPoint(currentSelectedWayPoint: LordeVioWayPoint) {
    }
}
