/*
 * Passes each progress value from the model to the fragment through ProgressCollector, suspending
 * while it collects.
 */
package im.xingzhe.mvp.view.fragment

import im.xingzhe.device.fgdevice.device.XossFGDeviceViewModel

internal suspend fun observeProgress(model: XossFGDeviceViewModel?, fragment: MineFragment) {
    val flow = model?.progressStateFlow ?: return
    flow.collect(ProgressCollector(fragment))
}
