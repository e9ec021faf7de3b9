/*
 * Forwards each emitted progress value to the fragment's updateProgress, one call for each
 * emission.
 */
package im.xingzhe.device.sgdevcie.home

import kotlinx.coroutines.flow.FlowCollector

/** 进度条状态收集 */
class ProgressFlowCollector(private val fragment: XossDeviceHomeSGFragment) : FlowCollector<Float> {
    override suspend fun emit(value: Float) {
        fragment.updateProgress(value)
    }
}
