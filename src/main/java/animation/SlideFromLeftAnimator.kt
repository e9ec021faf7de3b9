/*
 * Slides a view in from the left over 400 ms: translationX runs from minus the root view's width
 * to 0 with a decelerate factor of 1.8.
 */
package animation

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.DecelerateInterpolator

/**
 * 一个 左划入屏幕 的动画
 *
 */

class SlideFromLeftAnimator : AnimatorProvider {

    override fun animators(view: View): Array<Animator> {
        val tranX = ObjectAnimator.ofFloat(view, "translationX", -view.rootView.width.toFloat(), 0f)
        tranX.duration = 400
        tranX.interpolator = DecelerateInterpolator(1.8f)
        return arrayOf(tranX)
    }

}
