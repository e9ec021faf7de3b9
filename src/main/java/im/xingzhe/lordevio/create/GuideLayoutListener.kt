/*
 * Shows the create guide once the view has been laid out with a nonzero size.
 */
package im.xingzhe.lordevio.create

import android.view.View
import android.view.ViewTreeObserver
import im.xingzhe.databinding.ActivityLordevioBuildBinding
import im.xingzhe.guide.GuideHelper

class GuideLayoutListener(
    private val view: View,
    private val activity: LordeVioBuildActivity,
    private val binding: ActivityLordevioBuildBinding?
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // A zero width or height keeps it waiting for a later layout pass.
        if (view.measuredWidth > 0 && view.measuredHeight > 0) {
            // Detaches first, so later layouts never show the guide a second time.
            view.viewTreeObserver.removeOnGlobalLayoutListener(this)
            GuideHelper.showLordeVioCreateGuide(
                activity,
                binding?.viewTarget,
                GuideDismissListener()
            )
        }
    }
}
