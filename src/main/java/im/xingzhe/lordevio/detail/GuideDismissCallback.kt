/*
 * When the device guide is dismissed, stores false under the first-show route book key in app
 * preferences; being shown does nothing.
 */
package im.xingzhe.lordevio.detail

import im.xingzhe.guide.device.DeviceGuideHelper
import im.xingzhe.manager.AppPreferences

/**
 * 引导层关闭回调
 * 用于标记"首次显示新建路线书引导"为已显示
 */
class GuideDismissCallback : DeviceGuideHelper.DeviceGuideCallback {
    override fun onDismiss() {
        AppPreferences.getInstance().setValue("KEY_FIRST_SHOW_ROUTE_BOOK_CREATE", false)
    }

    override fun onShown() {
        // Do nothing
    }
}
