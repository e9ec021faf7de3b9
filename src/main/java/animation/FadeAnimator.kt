/*
 * Produces one animator that fades a view from startAlpha, which is 0 by default, up to fully
 * opaque over 300 ms with linear timing, and returns it as a one-element array.
 */
package animation

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.LinearInterpolator

/**
 * 一个简单的 渐现 动画.
 *
 */

class FadeAnimator @JvmOverloads constructor(private val startAlpha: Float = DEFAULT_ALPHA) : AnimatorProvider {

    override fun animators(view: View): Array<Animator> {
        val animator = ObjectAnimator.ofFloat(view, "alpha", startAlpha, 1f)
        animator.duration = 300
        animator.interpolator = LinearInterpolator()
        return arrayOf(animator)
    }

    companion object {
        private val DEFAULT_ALPHA = 0f
    }
}
