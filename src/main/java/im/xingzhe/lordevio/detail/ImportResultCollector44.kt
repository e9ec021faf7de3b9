/*
 * Turns each (id, success) pair into feedback on LordeVioDetailActivity, but only when the id
 * equals lordeVioId and isSelriRelChecked is set. The flag is cleared on the first match, so one
 * pending check yields at most one report.
 */
package im.xingzhe.lordevio.detail

import im.xingzhe.R
import im.xingzhe.device.fgdevice.lordevio.ProgressState
import im.xingzhe.lib.kt.runOnMainThread
import im.xingzhe.lib.kt.runOnMainThreadDelay
import kotlinx.coroutines.flow.FlowCollector

/**
 * 处理路书导入结果（路书 id 与是否成功）
 */
class ImportResultCollector44(
    private val activity: LordeVioDetailActivity,
) : FlowCollector<Pair<Long, Boolean>> {

    override suspend fun emit(value: Pair<Long, Boolean>) {
        // Pairs for other ids skip reporting but still reach the progress dialog dismissal at the
        // end.
        if (value.first == activity.lordeVioId) {
            if (activity.isSelriRelChecked) {
                activity.isSelriRelChecked = false
                activity.forceRefresh = false
                if (value.second) {
                    // 成功
                    runOnMainThread {
                        activity.setProgress(100f, ProgressState.STATE_SYNC)
                    }
                    // The snack is posted 1200 ms after the 100 progress post; on failure it uses
                    // the same delay and leaves progress unchanged.
                    runOnMainThreadDelay(1200L) {
                        activity.snack(R.string.st_import_success)
                    }
                } else {
                    runOnMainThreadDelay(1200L) {
                        activity.snack(R.string.str_sync_failed)
                    }
                }

            }
        }
        activity.dismissProgressDialog()
    }
}
