/*
 * Decides each gesture's drag direction before SwipeRefreshLayout handles it and keeps that
 * decision in axis until the next ACTION_DOWN. dispatchTouchEvent classifies the gesture and
 * always forwards the event, and onInterceptTouchEvent reads axis to block move interception.
 */
package im.xingzhe.mine

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.ViewGroup

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import im.xingzhe.R

/**
 * Hands horizontal drags to the nested scroll view's children while only vertical
 * drags may be intercepted for pull-to-refresh.
 */
class MineRefreshLayout(
    context: Context,
    attrs: AttributeSet?
) : SwipeRefreshLayout(context, attrs) {

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f
    private var axis = SwipeAxis.UNDECIDED

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                axis = SwipeAxis.UNDECIDED
                downX = event.x
                downY = event.y
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                // A second finger that lands before the direction is decided marks the gesture
                // vertical, so refresh may still intercept it.
                if (axis == SwipeAxis.UNDECIDED) axis = SwipeAxis.VERTICAL
            }
            MotionEvent.ACTION_MOVE -> if (axis == SwipeAxis.UNDECIDED) {
                val dx = kotlin.math.abs(event.x - downX)
                val dy = kotlin.math.abs(event.y - downY)
                // The direction is fixed once either offset passes the slop; with a slop of 24 px,
                // dx 30 and dy 10 give horizontal, and equal offsets give vertical.
                if (maxOf(dx, dy) > touchSlop) {
                    axis = if (dx > dy) SwipeAxis.HORIZONTAL else SwipeAxis.VERTICAL
                    if (axis == SwipeAxis.HORIZONTAL) {
                        findViewById<ViewGroup>(R.id.mine_nested_scroll)
                            ?.requestDisallowInterceptTouchEvent(true)
                    }
                }
            }
        }
        return super.dispatchTouchEvent(event)
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        // Undecided moves are refused too, so jitter below the slop cannot start a refresh.
        if (event.actionMasked == MotionEvent.ACTION_MOVE && axis != SwipeAxis.VERTICAL) {
            return false
        }
        return super.onInterceptTouchEvent(event)
    }
}
