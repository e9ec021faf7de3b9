package animation

import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation

/**
 * Spins a view about its own centre, e.g. a route's "update" icon while the update runs (the
 * animation is stopped with view.clearAnimation()).
 */
object AnimationHelper {

    /**
     * Rotates the view from fromDegrees to toDegrees in durationMs, linearly; a toDegrees that is
     * not past fromDegrees means one full turn from fromDegrees (the callers' (0f, 0f)). With repeat
     * the turn repeats until the animation is cleared. A null view is ignored.
     */
    @JvmStatic
    fun startRotateSelf(view: View?, fromDegrees: Float, toDegrees: Float, durationMs: Long, repeat: Boolean) {
        if (view == null) return
        val end = if (toDegrees > fromDegrees) toDegrees else fromDegrees + 360f
        val rotate = RotateAnimation(
            fromDegrees, end,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        )
        rotate.duration = durationMs
        rotate.interpolator = LinearInterpolator()
        if (repeat) {
            rotate.repeatCount = Animation.INFINITE
            rotate.repeatMode = Animation.RESTART
        }
        view.startAnimation(rotate)
    }
}

/** [AnimationHelper.startRotateSelf] on this view. */
fun View?.startRotateSelf(fromDegrees: Float, toDegrees: Float, durationMs: Long, repeat: Boolean) =
    AnimationHelper.startRotateSelf(this, fromDegrees, toDegrees, durationMs, repeat)
