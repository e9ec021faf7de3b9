/*
 * Lets a horizontal swipe over the frame drag between neighbouring tabs. setTabSwipeCallbacks
 * supplies the tab count, current index, page lookup, switch action and progress listener, and no
 * slide can start before it is called. A mostly horizontal move past touch slop that is not
 * claimed by horizontally scrollable content starts a drag, which shifts the current and
 * neighbouring pages side by side through a TabSlide. On release the pages animate either to a
 * commit, which calls the switch action, or back to rest. slide, settleAnimator and the dragging
 * flags are shared state cleared by finishSlide and cancelSwipe.
 */
package im.xingzhe.mvp.view.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout

import androidx.viewpager.widget.ViewPager

import java.util.function.IntConsumer
import java.util.function.IntFunction
import java.util.function.IntSupplier

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class MainTabSwipeLayout constructor(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs) {

    /**
     * Progress runs from 0 to 1 as the page moves from fromPosition to toPosition; after a slide
     * ends it is reported as the same position twice with 0.
     */
    interface TabScrollListener {
        fun onTabScrolled(fromPosition: Int, toPosition: Int, progress: Float)
    }

    private val config = ViewConfiguration.get(context)
    private val density = resources.displayMetrics.density
    private val hitRect = Rect()
    private val location = IntArray(2)
    private val settleInterpolator = DecelerateInterpolator(1.8f)

    private var currentTab: IntSupplier? = null
    private var pageView: IntFunction<View?>? = null
    private var onTabSwiped: IntConsumer? = null
    private var tabScrollListener: TabScrollListener? = null
    /**
     * Non-null only while pages are translated; together with a non-null settleAnimator it marks a
     * release animation in flight.
     */
    private var slide: TabSlide? = null
    private var tabCount = 0
    /**
     * True from a down until the first move past slop decides whether the gesture is a tab drag;
     * it is set only when there is more than one tab.
     */
    private var decideDirection = false
    private var dragging = false
    private var downX = 0f
    private var downY = 0f
    /**
     * Screen coordinates of the down, used to hit-test descendants wherever they sit.
     */
    private var downScreenX = 0
    private var downScreenY = 0
    private var velocityTracker: VelocityTracker? = null
    private var settleAnimator: ValueAnimator? = null

    fun setTabSwipeCallbacks(
        tabCount: Int,
        selectedTab: IntSupplier,
        viewAt: IntFunction<View?>,
        switchTab: IntConsumer,
        scrollListener: TabScrollListener
    ) {
        this.tabCount = tabCount
        this.currentTab = selectedTab
        this.pageView = viewAt
        this.onTabSwiped = switchTab
        this.tabScrollListener = scrollListener
    }

    /**
     * Feeding the tracker here means moves that reached a child before interception still count
     * toward the release velocity.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) {
            velocityTracker?.recycle()
            velocityTracker = VelocityTracker.obtain()
        }
        velocityTracker?.addMovement(ev)
        val handled = super.dispatchTouchEvent(ev)
        if (ev.actionMasked == MotionEvent.ACTION_UP || ev.actionMasked == MotionEvent.ACTION_CANCEL) {
            velocityTracker?.recycle()
            velocityTracker = null
        }
        return handled
    }

    /**
     * Cancelling here restores page translations and stops the animator so its end listener does
     * not run later.
     */
    override fun onDetachedFromWindow() {
        cancelSwipe()
        velocityTracker?.recycle()
        velocityTracker = null
        super.onDetachedFromWindow()
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                val active = slide
                // A touch during the settle animation catches the slide and keeps dragging it.
                if (active != null && settleAnimator != null) {
                    stopSettling()
                    // Shifts downX so ev.x - downX equals the caught offset: distance 300,
                    // direction -1 and a touch at 500 give downX 800 and dx -300, so the drag
                    // resumes where the page was caught.
                    downX = ev.x - active.distance * active.direction
                    decideDirection = false
                    dragging = true
                    true
                } else {
                    dragging = false
                    downX = ev.x
                    downY = ev.y
                    downScreenX = ev.rawX.toInt()
                    downScreenY = ev.rawY.toInt()
                    decideDirection = tabCount > 1
                    false
                }
            }
            // Children keep the gesture until startDrag returns true and this layout takes over.
            MotionEvent.ACTION_MOVE -> startDrag(ev)
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL,
            MotionEvent.ACTION_POINTER_DOWN -> {
                decideDirection = false
                false
            }
            else -> false
        }
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            // When no child consumed the down, moves come straight here, so a drag can start from
            // this path too.
            MotionEvent.ACTION_MOVE -> if (dragging) {
                dragTo(ev.x - downX)
            } else {
                startDrag(ev)
            }
            MotionEvent.ACTION_UP -> {
                if (dragging) {
                    dragTo(ev.x - downX)
                    velocityTracker?.computeCurrentVelocity(1000, config.scaledMaximumFlingVelocity.toFloat())
                    settle(velocityTracker?.xVelocity ?: 0f)
                }
                decideDirection = false
                dragging = false
            }
            MotionEvent.ACTION_CANCEL,
            MotionEvent.ACTION_POINTER_DOWN -> {
                if (dragging) {
                    // A cancel or a second finger always returns the pages to the current tab.
                    settle(0f, forceCurrent = true)
                }
                decideDirection = false
                dragging = false
            }
        }
        return true
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (w != oldw) {
            cancelSwipe()
        }
    }

    // Starts a tab drag once a mainly horizontal move passes the touch slop,
    // unless the touched content can scroll horizontally itself.
    private fun startDrag(ev: MotionEvent): Boolean {
        if (!decideDirection || width == 0) return false
        val dx = ev.x - downX
        val dy = ev.y - downY
        val slop = config.scaledTouchSlop
        if (max(abs(dx), abs(dy)) <= slop) return false
        decideDirection = false
        if (abs(dx) <= abs(dy)) return false
        // The sign follows canScrollHorizontally: dragging right asks whether the content can
        // scroll toward the left (-1).
        val direction = if (dx > 0) -1 else 1
        if (startsInHorizontalContent(this, direction)) return false
        // Moving the anchor by the slop makes the slide start near zero instead of jumping; with
        // slop 24 a dx of 30 gives a first offset of 6.
        downX += if (dx > 0) slop else -slop
        // Fails when no neighbour exists in that direction or a page view is missing, leaving the
        // gesture with the child.
        if (!dragTo(ev.x - downX)) return false
        parent.requestDisallowInterceptTouchEvent(true)
        dragging = true
        return true
    }

    /**
     * Hit-tests the down point against visible descendants, topmost first; a ViewPager blocks only
     * if it can scroll in the swipe direction, any other view if it can scroll either way.
     */
    private fun startsInHorizontalContent(view: View, direction: Int): Boolean {
        if (view.visibility != VISIBLE) return false
        if (!view.getLocalVisibleRect(hitRect)) return false
        view.getLocationOnScreen(location)
        val viewX = downScreenX - location[0] + view.scrollX
        val viewY = downScreenY - location[1] + view.scrollY
        if (!hitRect.contains(viewX, viewY)) return false
        if (view is ViewPager) {
            if (view.canScrollHorizontally(direction)) return true
        } else if (view.canScrollHorizontally(-1) || view.canScrollHorizontally(1)) {
            return true
        }
        if (view is ViewGroup) {
            for (index in view.childCount - 1 downTo 0) {
                if (startsInHorizontalContent(view.getChildAt(index), direction)) {
                    return true
                }
            }
        }
        return false
    }

    private fun dragTo(dx: Float): Boolean {
        if (dx == 0f) {
            finishSlide()
            return false
        }
        val direction = if (dx > 0) 1 else -1
        // A reversed direction drops the old slide so a new one is built for the opposite
        // neighbour.
        if (slide?.direction != direction) {
            finishSlide()
        }
        if (slide == null) {
            val from = currentTab?.asInt ?: return false
            // In left-to-right layouts a rightward drag (direction 1) goes to the previous index;
            // RTL flips this.
            val to = from + if (layoutDirection == LAYOUT_DIRECTION_RTL) direction else -direction
            if (to !in 0 until tabCount) return false
            val sourceFactory = pageView ?: return false
            val source = sourceFactory.apply(from) ?: return false
            val target = sourceFactory.apply(to) ?: return false
            slide = TabSlide(source, target, from, to, direction).also {
                // The target is hidden from accessibility while it is shown only mid-swipe;
                // restore puts the saved value back.
                target.importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
            }
        }
        val active = requireNotNull(slide)
        // The offset is clamped to one page width: with width 1080 a dx of -1500 moves 1080.
        move(active, min(abs(dx), width.toFloat()))
        active.target.visibility = VISIBLE
        return true
    }

    private fun move(active: TabSlide, distance: Float) {
        active.distance = distance
        active.source.translationX = distance * active.direction
        // The target sits one width behind the source: distance 270, width 1080 and direction 1
        // put the source at 270 and the target at -810.
        active.target.translationX = (distance - width) * active.direction
        tabScrollListener?.onTabScrolled(active.from, active.to, distance / width)
    }

    private fun settle(velocityX: Float, forceCurrent: Boolean = false) {
        val active = slide ?: return
        val towardTarget = velocityX * active.direction
        val fling = 400 * density
        // Commits on a fling of at least 400dp/s toward the target after 24dp, or past 32% of the
        // width unless flung back at 400dp/s; at width 1080 that is 345.6 px.
        val crossedDistance = active.distance >= 24 * density && towardTarget >= fling
        val crossedHalf = active.distance >= width * 0.32f && towardTarget > -fling
        val commit = !forceCurrent && (crossedDistance || crossedHalf)
        val target = if (commit) width.toFloat() else 0f
        val remaining = abs(target - active.distance)
        if (remaining < 1f) {
            finishSlide(commit)
            return
        }
        val animator = ValueAnimator.ofFloat(active.distance, target).apply {
            interpolator = settleInterpolator
            // Remaining 540 of 1080 gives 210 ms; a 6000 px/s fling caps it at 540 * 2000 / 6000 =
            // 180 ms, never under 100 ms.
            var duration = remaining / width * 140f + 140f
            val velocity = if (commit) towardTarget else -towardTarget
            if (velocity > fling) duration = min(duration, remaining * 2000 / velocity)
            setDuration(max(duration.toLong(), 100L))
            addUpdateListener { value -> move(active, value.animatedValue as Float) }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // stopSettling nulls settleAnimator before cancel, so a cancelled animator
                    // does not finish the slide here.
                    if (settleAnimator === animation) {
                        settleAnimator = null
                        finishSlide(commit)
                    }
                }
            })
        }
        settleAnimator = animator
        animator.start()
    }

    /**
     * Clearing slide before restore and callbacks keeps reentrant calls from touching it; the
     * current tab is read after switching for the rest report.
     */
    private fun finishSlide(commit: Boolean = false) {
        val active = slide ?: return
        slide = null
        active.restore()
        if (commit) onTabSwiped?.accept(active.to)
        currentTab?.asInt?.also { tabScrollListener?.onTabScrolled(it, it, 0f) }
    }

    private fun stopSettling() {
        val animator = settleAnimator
        settleAnimator = null
        animator?.cancel()
    }

    fun cancelSwipe() {
        stopSettling()
        finishSlide()
        dragging = false
        decideDirection = false
    }

    /**
     * Saves the target's visibility and accessibility on creation for restore; distance is the
     * unsigned offset from 0 to width.
     */
    private class TabSlide(
        val source: View,
        val target: View,
        val from: Int,
        val to: Int,
        val direction: Int
    ) {
        val targetVisibility = target.visibility
        val targetAccessibility = target.importantForAccessibility
        var distance = 0f

        fun restore() {
            target.visibility = targetVisibility
            target.importantForAccessibility = targetAccessibility
            source.translationX = 0f
            target.translationX = 0f
        }
    }
}
