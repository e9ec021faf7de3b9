/*
 * Feeds the model's memory usage flow to MemoryUsageCollector, and returns at once when the model
 * is null.
 */
package im.xingzhe.mvp.view.fragment

import im.xingzhe.device.fgdevice.device.XossFGDeviceViewModel

internal suspend fun observeMemoryUsage(model: XossFGDeviceViewModel?) {
    val flow = model?.memoryUsageFlow ?: return
    flow.collect(MemoryUsageCollector)
}
