/*
 * Ties landing collection to the fragment's lifecycle.
 */
package im.xingzhe.lordevio.detail

import androidx.lifecycle.whenStarted

import im.xingzhe.lordevio.detail.fragment.LordeVioEditMapFragment

/**
 * 标记落定观察者
 * 
 * 在页面处于 STARTED 状态时观察地图标记的落定状态
 */
internal suspend fun MarkerLandingObserver(
    fragment: LordeVioEditMapFragment,
    activity: LordeVioEditPointActivity
) {
    // whenStarted pauses the block below STARTED and cancels it when the lifecycle is destroyed.
    fragment.lifecycle.whenStarted {
        MarkerLandingCollector(fragment, activity)
    }
}
