/*
 * Checks the already planned segments before the final segment is requested, then requests the
 * final segment from start to end. invoke walks consecutive waypoint pairs below index and, for
 * each pair where both points are TYPE_POI_SEARCH_SUCCESS, passes a SegmentFixAction to
 * model.executeMain. It then passes a FinalSegmentRouteAction. Both action types share one flag.
 * If anything throws outside the per-segment catch, the final segment is requested directly.
 */
package im.xingzhe.lordevio.viewmodel

import android.util.Log
import im.xingzhe.lib.kt.model.geo.IGeoPoint
import im.xingzhe.storage.room.entity.lordevio.LordeVioWayPointState
import kotlin.jvm.internal.Ref

/**
 * 终点路段验证器
 *
 * 在请求终点路段之前，检查index之前已规划成功的路段
 */
class FinalSegmentValidation(
    private val index: Int,
    private val model: LordeVioBuildViewModel,
    private val start: IGeoPoint,
    private val end: IGeoPoint
) {

    /**
     * 执行终点路段验证
     * 遍历实际的waypoints并验证，最后请求终点路段
     */
    suspend operator fun invoke() {
        try {
            // 所有路段共用同一个标记
            val canUseRouteAPI = Ref.BooleanRef()
            canUseRouteAPI.element = true

            // 遍历1到index之前的所有waypoints进行验证
            for (i in 1 until index) {
                val currentPoint = model.lordeVioWrapper.wayPoints[i]
                val prevPoint = model.lordeVioWrapper.wayPoints[i - 1]

                // 只验证已经规划成功的路段
                if (currentPoint.state == LordeVioWayPointState.TYPE_POI_SEARCH_SUCCESS &&
                    prevPoint.state == LordeVioWayPointState.TYPE_POI_SEARCH_SUCCESS) {

                    try {
                        val segmentStart = prevPoint.convertIGeoPoint().toEarth()
                        val segmentEnd = currentPoint.convertIGeoPoint().toEarth()

                        model.executeMain(
                            SegmentFixAction(model, segmentStart, segmentEnd, i, canUseRouteAPI)
                        )
                    } catch (e: Exception) {
                        Log.w("LordeVioBuildViewModel", "Failed to fix segment $i", e)
                        // A failed segment clears the flag and stops further checks, but
                        // FinalSegmentRouteAction below still runs with the cleared flag.
                        canUseRouteAPI.element = false
                        break
                    }
                }
            }

            model.executeMain(
                FinalSegmentRouteAction(canUseRouteAPI, model, start, end, index)
            )

        } catch (e: Exception) {
            Log.e("LordeVioBuildViewModel", "Error in segment validation", e)
            // 失败时直接请求终点路段
            model.executeMain {
                model.requestRouteDirection(start, end, false, index, ResumeStateAction(model), ConsumeWayPointAction(model))
            }
        }
    }
}
