/*
 * Requests a new direction from the map's view model, then refreshes the list row at the changed
 * way point's index.
 */
package im.xingzhe.lordevio.create

import im.xingzhe.lordevio.create.fragment.AMapLordeVioBuildMapFragment
import im.xingzhe.storage.room.entity.lordevio.LordeVioWayPoint

suspend fun handleWayPointChange(fragment: AMapLordeVioBuildMapFragment, activity: LordeVioBuildActivity, pair: Pair<Int, LordeVioWayPoint?>){
    fragment.viewModel.requestDirection()
    activity.adapter.notifyItemChanged(pair.first)
}
