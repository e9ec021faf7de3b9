/*
 * Logs each emitted progress value at error level under the tag detail_pro, then passes it
 * unchanged to setProgress with STATE_SYNC.
 */
package im.xingzhe.lordevio.detail

import android.util.Log
import im.xingzhe.device.fgdevice.lordevio.ProgressState
import kotlinx.coroutines.flow.FlowCollector

/**
 * 记录日志并将同步进度显示到页面上
 */
class ProgressLogCollector(
    private val activity: LordeVioDetailActivity,
) : FlowCollector<Float> {

    override suspend fun emit(value: Float) {
        Log.e("detail_pro", "progress == $value")
        activity.setProgress(value, ProgressState.STATE_SYNC)
    }
}
