/*
 * Feeds the device UI state to the fragment, debounced by 300 ms, and returns at once without a
 * model.
 */
package im.xingzhe.mvp.view.fragment

import im.xingzhe.device.fgdevice.device.XossFGDeviceViewModel
import kotlinx.coroutines.flow.debounce

internal suspend fun observeDeviceUiState(model: XossFGDeviceViewModel?, fragment: MineFragment) {
    val flow = model?.deviceUIStateStateFlow ?: return
    flow.debounce(300L).collect(DeviceUiStateCollector(fragment))
}
