/*
 * Marks the selected way point as POI-searching, sets its coordinates, flags the activity as
 * searching and saves the point through the view model; without a selection nothing happens.
 */
package im.xingzhe.lordevio.detail

import im.xingzhe.storage.room.entity.lordevio.LordeVioWayPoint
import im.xingzhe.storage.room.entity.lordevio.LordeVioWayPointState

/**
 * 为选中的路书点搜索POI
 */
suspend fun searchPoiForWayPoint(
    activity: LordeVioEditPointActivity,
    latitude:Double?,
    longitude: Double
) {
    val selectedPoint = activity.viewModel.currentSelectedWayPoint
    if (selectedPoint != null) {
        selectedPoint.state = LordeVioWayPointState.TYPE_POI_SEARCHING
        // A null latitude keeps the point's old latitude, while the longitude is always replaced.
        if (latitude!=null){
            selectedPoint.latitude=latitude
        }
        selectedPoint.longitude=longitude
        activity.isSearching = true
        activity.viewModel.updateWayPoint(selectedPoint) { }
    }
}
