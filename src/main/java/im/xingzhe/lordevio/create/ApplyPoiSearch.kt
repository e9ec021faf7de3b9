/*
 * Moves the selected way point to the given coordinates in the POI-searching state, marks the
 * activity as searching and saves it; without a selection nothing happens.
 */
package im.xingzhe.lordevio.create

import im.xingzhe.lib.kt.model.geo.GeoPoint
import im.xingzhe.storage.room.entity.lordevio.LordeVioWayPointState

fun applyPoiSearch(activity: LordeVioBuildActivity, point: GeoPoint) {
    activity.viewModel.currentSelectedWayPoint?.let {wayPoint ->
        wayPoint.state = LordeVioWayPointState.TYPE_POI_SEARCHING
        wayPoint.latitude = point.latitude
        wayPoint.longitude = point.longitude
        activity.setSearching(true)
        activity.viewModel.updateWayPoint(wayPoint) {

        }
    }
}
