/*
 * Repairs a route segment by segment, then requests the whole route. Each pair of neighbouring way
 * points whose states are both TYPE_POI_SEARCH_SUCCESS is converted to earth coordinates and
 * passed to the model's fixFinalSegment on the main thread, along with one shared flag. An
 * exception on any pair clears the flag and ends the loop. The flag then decides which callbacks
 * the final main-thread requestRouteDirection call from start to end uses.
 */
package im.xingzhe.lordevio.viewmodel

import android.util.Log

import im.xingzhe.lib.kt.model.geo.IGeoPoint
import im.xingzhe.storage.room.entity.lordevio.LordeVioWayPointState

import kotlin.jvm.internal.Ref

/**
 * 分段校验块：对相邻且都检索成功的途经点逐段尝试修复路线，
 * 之后在主线程重新请求整条路线；校验出错时以默认回调继续请求。
 */
internal class SegmentValidationBlock(
    private val count: Int,
    private val model: LordeVioEditViewModel,
    private val start: IGeoPoint?,
    private val end: IGeoPoint,
) {
    /**
     * 启动"分段校验"，完成后请求整条路线。
     */
    suspend fun run(
    ) {
        try {
            // 单段出错时停止分段校验，但仍继续请求整条路线；分段修复也会读写该标记。
            val segmentValidationPassed = Ref.BooleanRef()
            segmentValidationPassed.element = true
            // The pairs are (index-1, index), so count 3 checks (0,1) and (1,2), and a count of 1
            // or less checks none; wayPoints must hold at least count entries.
            for (index in 1 until count) {
                val currWp = model.lordeVioWrapper.wayPoints[index]
                val preWp = model.lordeVioWrapper.wayPoints[index - 1]
                if (currWp.state == LordeVioWayPointState.TYPE_POI_SEARCH_SUCCESS && preWp.state == LordeVioWayPointState.TYPE_POI_SEARCH_SUCCESS) {
                    try {
                        val fromPoi = preWp.convertIGeoPoint().toEarth()
                        val toPoi = currWp.convertIGeoPoint().toEarth()
                        model.executeMain { model.fixFinalSegment(fromPoi, toPoi, index, segmentValidationPassed) }
                    } catch (ex: Exception) {
                        Log.w("LordeVioEditViewModel", "Failed to fix segment $index", ex)
                        segmentValidationPassed.element = false
                        break
                    }
                }
            }
            model.executeMain {
                // A passed flag routes the result through WayPointRouteOptimizedFinish and
                // RouteOptimizedWayPointReset; a failed flag only posts the build state.
                if (segmentValidationPassed.element) {
                    model.requestRouteDirection(
                        start!!,
                        end,
                        false,
                        count,
                        { direction, changed -> WayPointRouteOptimizedFinish(model)(this, direction, changed) },
                        { RouteOptimizedWayPointReset(model)(this) }
                    )
                } else {
                    model.requestRouteDirection(
                        start!!,
                        end,
                        false,
                        count,
                        { _, toastEnable ->
                            model.postBuildState(toastEnable, true)
                        },
                        {
                            // On failure the build state is posted with the toast flag false.
                            model.postBuildState(false, true)
                        }
                    )
                }
            }
        } catch (e: Exception) {
            // Errors outside the per-pair catch, such as an out-of-range way point index, still
            // end in the fallback route request below.
            Log.e("LordeVioEditViewModel", "Error in segment validation", e)
            model.executeMain {
                model.requestRouteDirection(
                    start!!,
                    end,
                    false,
                    count,
                    { _, toastEnable -> model.postBuildState(toastEnable, true) },
                    { model.postBuildState(false, true) }
                )
            }
        }
    }
}
