package animation

import android.animation.Animator
import android.view.View

/**
 * Gives the animators that play on a view as it appears (fade, scale, slide ...).
 */
interface AnimatorProvider {
    fun animators(view: View): Array<Animator>
}
