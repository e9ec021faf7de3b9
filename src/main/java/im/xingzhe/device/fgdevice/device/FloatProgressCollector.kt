/*
 * Passes each progress value collected from a flow straight to the fragment's updateProgress.
 */
package im.xingzhe.device.fgdevice.device

import kotlinx.coroutines.flow.FlowCollector

internal class FloatProgressCollector(private val fragment: XossDeviceHomeFGFragment) : FlowCollector<Float> {
    override suspend fun emit(value: Float) {
        fragment.updateProgress(value)
    }
}
