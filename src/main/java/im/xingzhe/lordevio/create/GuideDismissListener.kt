/*
 * Reacts to a device guide's lifecycle, doing nothing when it is shown.
 */
package im.xingzhe.lordevio.create

import im.xingzhe.guide.device.DeviceGuideHelper
import im.xingzhe.manager.AppPreferences

class GuideDismissListener : DeviceGuideHelper.DeviceGuideCallback {
    override fun onShown() {
    }

    /**
     * Sets the first-show flag to false once the guide is dismissed.
     */
    override fun onDismiss() {
        //记录显示引导
        AppPreferences.getInstance().setValue("KEY_FIRST_SHOW_ROUTE_BOOK_CREATE", false)
    }
}
