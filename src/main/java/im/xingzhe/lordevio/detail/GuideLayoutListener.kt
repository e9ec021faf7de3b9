/*
 * Waits on global layout passes until the watched view has a nonzero measured width and height,
 * then unregisters itself and shows the route creation guide anchored on the binding's target
 * view, with a dismiss callback that stores the first-show flag as false.
 */
package im.xingzhe.lordevio.detail

import android.view.View
import android.view.ViewTreeObserver
import im.xingzhe.databinding.ActivityLordevioEditPointBinding
import im.xingzhe.guide.GuideHelper

/**
 * 引导层监听器
 * 等待被监听的视图完成测量后再显示引导层
 */
class GuideLayoutListener(
    private val viewToWatch: View,
    private val activity: LordeVioEditPointActivity,
    private val binding: ActivityLordevioEditPointBinding?
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        val pointCardWidth = viewToWatch.measuredWidth
        val pointCardHeight = viewToWatch.measuredHeight

        if (pointCardWidth > 0 && pointCardHeight > 0) {
            // Removed before showing, so later layout passes cannot show the guide a second time.
            viewToWatch.viewTreeObserver.removeOnGlobalLayoutListener(this)

            // 引导层关闭时标记为已显示的回调
            val onDismissCallback = GuideDismissCallback()

            // 显示规划线路引导层
            GuideHelper.showLordeVioCreateGuide(activity, binding?.viewTarget, onDismissCallback)
        }
    }
}
