/*
 * Finishes an optimized route by posting the build state and hiding the loading indicator.
 */
package im.xingzhe.lordevio.viewmodel

import im.xingzhe.mvvm.base.viewmodel.ContextAction
import im.xingzhe.storage.room.entity.lordevio.direction.ILordeVioDirection
import kotlinx.coroutines.CoroutineScope

class WayPointRouteOptimizedFinish(
    private val model: LordeVioEditViewModel
) {
    suspend operator fun invoke(
        scope: CoroutineScope,
        lordeVioDirection: ILordeVioDirection,
        changed: Boolean
    ) {
        // Because && short-circuits, waypoint values are recalculated only when changed is true;
        // the direction argument and scope are never read.
        val needForce = (changed && model.calculateEachWaypointValue())

        model.postBuildState(needForce, true)
        // 计算完成后隐藏加载提示
        model.actionLiveData.postValue(
            ContextAction(
                ContextAction.ACTION_HIDE_LOADING
            )
        )
    }
}
