/*
 * Appends a way point to the route being edited and ties it to the route's id. It resets the
 * point's distance and state, selects it, and can ask for its reverse-geocoded POI. It then posts
 * the wrapper and the button flags to LiveData observers.
 */
package im.xingzhe.lordevio.viewmodel

import im.xingzhe.storage.room.entity.lordevio.LordeVioWayPoint
import im.xingzhe.storage.room.entity.lordevio.LordeVioWayPointState

/**
 * 新增途径点, 配置相关信息，回调给view层更新
 * @param point 目标点
 */
internal suspend fun LordeVioEditViewModel.addWayPointAndNotify(
    point: LordeVioWayPoint,
    requestGeoPoi: Boolean
) {
    //配置途径点信息
    point.route_id = lordeVioWrapper.lordeVio.id
    point.distance = 0.0
    point.state = LordeVioWayPointState.TYPE_INIT

    //选中
    lordeVioWrapper.wayPoints.add(point)
    // The new point is always last, so a list that now holds 3 points selects index 2.
    val wayPointIndex: Int = lordeVioWrapper.wayPoints.size - 1
    setWayPointSelected(wayPointIndex)

    //请求poi信息
    if (requestGeoPoi) {
        requestGeoReversePoi(
            "${point.longitude},${point.latitude}",
            "1000"
        )
    }
    //回调
    lordeVioWrapperLiveData.postValue(lordeVioWrapper)

    lordeVioBuildEnableLiveData.postValue(true)
    lordeVioSaveEnableLiveData.postValue(false)
    // Counted after the append: only exactly 50 way points reports full.
    lordeVioWayPointSizeFullLiveData.postValue(lordeVioWrapper.wayPoints.size == 50)
}
