/*
 * Slides a view in from the right: translationX starts one root-view width to the right and eases
 * to 0 over 400 ms with a decelerate factor of 1.8.
 */
package animation

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.DecelerateInterpolator

/**
 * 一个 右划入屏幕 的动画效果
 *
 *
 */

class SlideFromRightAnimator : AnimatorProvider {
    override fun animators(view: View): Array<Animator> {
        val tranX = ObjectAnimator.ofFloat(view, "translationX", view.rootView.width.toFloat(), 0f)
        tranX.duration = 400
        tranX.interpolator = DecelerateInterpolator(1.8f)
        return arrayOf(tranX)
    }
}
