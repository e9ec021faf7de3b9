/*
 * Throttles marker-landing events, drops index -1, and runs the direction handler for each
 * remaining pair.
 */
package im.xingzhe.lordevio.detail

import im.xingzhe.lordevio.detail.fragment.LordeVioEditMapFragment

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.sample

/**
 * 标记落定收集器
 * 
 * 处理地图标记的落定操作
 */
internal suspend fun MarkerLandingCollector(
    fragment: LordeVioEditMapFragment,
    activity: LordeVioEditPointActivity
) {
    // sample emits only the newest value from each 1000 ms window, so rapid landings collapse into
    // one handler call.
    fragment.onMarkerLandingStateFlow
        .sample(1000L)
        .filterValidMarkerIndex()
        .collectLatest { pair ->
            MarkerLandingDirectionHandler(fragment, activity, pair)
        }
}
