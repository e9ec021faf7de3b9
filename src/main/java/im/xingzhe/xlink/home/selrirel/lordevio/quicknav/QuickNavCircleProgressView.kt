/*
 * Draws a ring-shaped progress indicator with two modes: a spinning partial arc while planning,
 * and a fixed arc that grows clockwise from the top in proportion to a percentage while sending.
 * showPlanning and showSending switch the mode flag and the paint colors. Planning drives a
 * repeating ValueAnimator whose updates write rotationAngle and redraw the view, and sending stops
 * that animator. Attach, detach and visibility callbacks start or cancel the animator, so it runs
 * only while the view is shown in planning mode. onSizeChanged fits a square bounds rectangle that
 * onDraw uses for both the full track and the arc.
 */
package im.xingzhe.xlink.home.selrirel.lordevio.quicknav

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import kotlin.jvm.JvmOverloads
import kotlin.math.min

class QuickNavCircleProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : View(context, attrs, defStyleAttr) {
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        color = Color.parseColor("#F0E8DA")
    }

    private val arcPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        color = Color.parseColor("#FFAF25")
    }

    private val bounds = RectF()
    private var animator: ValueAnimator? = null
    /**
     * Start angle of the spinning arc, rewritten on each animator frame; -90 puts it at the top,
     * because canvas angles grow clockwise from the 3 o'clock position.
     */
    private var rotationAngle = -90f
    /**
     * Starts as true, so a newly attached view spins before either show method is called.
     */
    private var indeterminate = true
    private var progress = 0
    private val strokeWidth = resources.displayMetrics.density * 3.5f

    init {
        trackPaint.strokeWidth = strokeWidth
        arcPaint.strokeWidth = strokeWidth
    }

    fun showPlanning() {
        indeterminate = true
        arcPaint.color = Color.parseColor("#FFAF25")
        trackPaint.color = Color.parseColor("#F6E9D1")
        startAnimator()
        invalidate()
    }

    fun showSending(percent: Int) {
        indeterminate = false
        // Out-of-range input is clamped, e.g. 150 becomes 100 and -5 becomes 0, which keeps the
        // sweep within one full turn.
        progress = percent.coerceIn(0, 100)
        arcPaint.color = Color.parseColor("#48B94E")
        trackPaint.color = Color.parseColor("#E6E6E6")
        stopAnimator()
        invalidate()
    }

    private fun startAnimator() {
        // Without this check, repeated showPlanning calls would replace a running animator and
        // restart the sweep.
        if (animator?.isRunning == true) {
            return
        }
        // One full turn from -90 to 270 each second, repeated forever at constant speed.
        animator = ValueAnimator.ofFloat(-90f, 270f).apply {
            duration = 1_000
            interpolator = LinearInterpolator()
            repeatCount = ValueAnimator.INFINITE
            addUpdateListener {
                rotationAngle = it.animatedValue as Float
                invalidate()
            }
            start()
        }
    }

    private fun stopAnimator() {
        animator?.cancel()
        // Clearing the reference lets a later startAnimator call build a new animator.
        animator = null
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (indeterminate) {
            startAnimator()
        }
    }

    override fun onDetachedFromWindow() {
        stopAnimator()
        super.onDetachedFromWindow()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // Centered square, inset so the stroke is not clipped at the edges
        val padding = strokeWidth / 2f + 1f
        val size = min(w, h)
        // Example: a 200x100 view at density 2 gives a stroke of 7, a padding of 4.5 and a size of
        // 100, so left is 54.5, top is 4.5 and the rectangle is 91 wide and 91 high.
        val left = (w - size) / 2f + padding
        val top = (h - size) / 2f + padding
        bounds.set(left, top, left + size - padding * 2, top + size - padding * 2)
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawArc(bounds, 0f, 360f, false, trackPaint)
        if (indeterminate) {
            // The arc covers 285 of the 360 degrees, and the gap is what makes the rotation
            // visible.
            canvas.drawArc(bounds, rotationAngle, 285f, false, arcPaint)
        } else if (progress > 0) {
            // Example: a progress of 25 gives a 90 degree sweep, from the top to the 3 o'clock
            // position.
            canvas.drawArc(bounds, -90f, 360f * progress / 100f, false, arcPaint)
        }
    }

    override fun onVisibilityChanged(changedView: android.view.View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // Only planning mode restarts the spin; sending mode stays static when the view is shown
        // again.
        if (visibility == VISIBLE && indeterminate) {
            startAnimator()
        } else if (visibility != VISIBLE) {
            stopAnimator()
        }
    }
}
