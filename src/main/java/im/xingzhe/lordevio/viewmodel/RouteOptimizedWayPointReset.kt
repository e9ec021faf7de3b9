/*
 * Resets the route after optimization. The selected waypoint is reported as failed and every route
 * point is cleared. A build state is then posted and the loading indicator is hidden.
 */
package im.xingzhe.lordevio.viewmodel

import im.xingzhe.mvvm.base.viewmodel.ContextAction
import im.xingzhe.storage.room.entity.lordevio.LordeVioWayPoint
import kotlinx.coroutines.CoroutineScope

class RouteOptimizedWayPointReset(
    private val model: LordeVioEditViewModel
) {
    suspend operator fun invoke(scope: CoroutineScope): Unit {
        model.currentSelectedWayPoint?.let { point ->
            model.updateWayPoint(point, isSuccess = false, block = ::ignoreWayPoint)
        }
        // 清除全部点
        model.lordeVioWrapper.points = listOf()
        // Posted only after the point list is emptied, so the build state reflects the cleared
        // route.
        model.postBuildState(false, true)

        // 计算完成后隐藏加载提示
        model.actionLiveData.postValue(
            ContextAction(
                ContextAction.ACTION_HIDE_LOADING
            )
        )
    }

    private fun ignoreWayPoint(currentSelectedWayPoint: LordeVioWayPoint) {
    }
}
