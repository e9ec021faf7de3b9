/*
 * Asks the map view model for a direction, then refreshes the landed marker's list row.
 */
package im.xingzhe.lordevio.detail

import im.xingzhe.lordevio.detail.fragment.LordeVioEditMapFragment
import im.xingzhe.storage.room.entity.lordevio.LordeVioWayPoint

import kotlin.Pair

/**
 * 标记落定方向处理器
 * 
 * 请求方向并更新点位数据
 */
internal fun MarkerLandingDirectionHandler(
    fragment: LordeVioEditMapFragment,
    activity: LordeVioEditPointActivity,
    pair: Pair<Int, LordeVioWayPoint>
) {
    fragment.viewModel.requestDirection()
    // pair.first is the list position, never -1 here.
    activity.adapter.notifyItemChanged(pair.first)
}
