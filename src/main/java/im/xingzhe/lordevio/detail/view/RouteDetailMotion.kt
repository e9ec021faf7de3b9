package im.xingzhe.lordevio.detail.view

import android.animation.ValueAnimator
import android.view.View
import android.view.animation.DecelerateInterpolator

/** Route-detail view transitions that respect Android's animator settings. */
internal object RouteDetailMotion {
    private const val DURATION_MS = 180L

    /** Animated view transitions are disabled when Android reports disabled animators. */
    fun enabled(view: View): Boolean = ValueAnimator.areAnimatorsEnabled()

    /** Fades and slides the views in from the given direction, or snaps them to their final state. */
    fun reveal(views: Array<View>, direction: Int = 0) {
        views.forEach { view ->
            view.animate().cancel()
            // Views that are not laid out, not shown, or have animators off snap to the final
            // state. Only this view is skipped.
            if (!view.isLaidOut || !view.isShown || !enabled(view)) {
                view.alpha = 1f
                view.translationX = 0f
                return@forEach
            }
            view.alpha = 0.45f
            // The direction is clamped to ±1, so the offset is at most 8dp, e.g. 24px at density
            // 3.
            view.translationX = direction.coerceIn(-1, 1) * 8f * view.resources.displayMetrics.density
            view.animate()
                .alpha(1f)
                .translationX(0f)
                .setDuration(DURATION_MS)
                .setInterpolator(DecelerateInterpolator())
                .withLayer()
                .start()
        }
    }
}
