/*
 * Moves a view up into place over 400 ms, with translationY easing from the view's measured height
 * to 0 at a decelerate factor of 1.3. The height is read when animators is called, so an
 * unmeasured view with height 0 does not move.
 */
package animation

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.DecelerateInterpolator

/**
 * 垂直方向上的位移动画, 从下到上
 *
 */

class TranslateYAnimator : AnimatorProvider {

    override fun animators(view: View): Array<Animator> {
        val translationY = ObjectAnimator.ofFloat(view, "translationY",
                view.measuredHeight.toFloat(),
                0.toFloat())
        translationY.duration = 400
        translationY.interpolator = DecelerateInterpolator(1.3f)

        return arrayOf(translationY)
    }
}
