/*
 * Produces two 300 ms decelerating animators that grow a view's scaleX and scaleY from startScale,
 * which is 0.5 by default, back to 1. Both share duration and interpolator, so when they are
 * played together the view scales evenly.
 */
package animation

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.DecelerateInterpolator

/**
 * 一个制作 缩放 动画效果的工具
 *
 */

class ScaleAnimator @JvmOverloads constructor(
        private val startScale: Float = DEFAULT_START_SCALE)
    : AnimatorProvider {

    override fun animators(view: View): Array<Animator> {

        val scaleXAnim = ObjectAnimator.ofFloat(view, "scaleX", startScale, 1f)
        scaleXAnim.duration = 300
        scaleXAnim.interpolator = DecelerateInterpolator()
        val scaleYAnim = ObjectAnimator.ofFloat(view, "scaleY", startScale, 1f)
        scaleYAnim.duration = 300
        scaleYAnim.interpolator = DecelerateInterpolator()

        return arrayOf(scaleXAnim, scaleYAnim)
    }

    companion object {
        private val DEFAULT_START_SCALE = 0.5f
    }

}
