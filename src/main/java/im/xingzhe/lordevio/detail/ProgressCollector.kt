/*
 * Passes each emitted progress value, unscaled and unchecked, to the activity's setProgress with
 * STATE_SYNC.
 */
package im.xingzhe.lordevio.detail

import im.xingzhe.device.fgdevice.lordevio.ProgressState
import kotlinx.coroutines.flow.FlowCollector

/**
 * 将同步进度显示到页面上
 */
class ProgressCollector(
    private val activity: LordeVioDetailActivity,
) : FlowCollector<Float> {

    override suspend fun emit(value: Float) {
        activity.setProgress(value, ProgressState.STATE_SYNC)
    }
}
