/*
 * Lays out a horizontal row of equally sized cards and snaps the scroll offset to one card at a
 * time, driven by touch swipes and accessibility scroll actions. Measurement sizes each card to
 * the viewport minus side insets and, when there is more than one card, a peek strip so the
 * neighbour shows. Layout then turns card positions into one anchor scroll offset per card.
 * Interception fixes the swipe axis once the pointer passes the touch slop, a horizontal drag is
 * clamped between neighbouring anchors, and release picks the previous, current or next card.
 * Every settle path goes through select, which records index and card, moves to the anchor and
 * reports index changes to accessibility.
 */
package im.xingzhe.mine

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.os.Bundle
import android.view.Gravity
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import android.view.animation.DecelerateInterpolator
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

internal class MineDeviceScroll(context: Context) : ViewGroup(context) {
    /**
     * Single child that holds the cards; clipping is off so card shadows can extend past the
     * cards, and dispatchDraw limits drawing to the scrolled viewport instead.
     */
    val row = LinearLayout(context).apply {
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        clipChildren = false
        clipToPadding = false
    }

    private val configuration = ViewConfiguration.get(context)
    private val touchSlop = configuration.scaledTouchSlop
    private val inset = dp(12)
    private val shadowInset = dp(2)
    private val gap = dp(8)
    private val peek = dp(40)

    /**
     * One scroll offset per card in row order, rebuilt in onLayout; select, the drag clamp and the
     * accessibility checks all index into this list.
     */
    private var anchors = emptyList<Int>()
    /**
     * Kept beside selectedIndex so onLayout can follow the same card when cards before it are
     * added or removed.
     */
    private var selectedCard: View? = null
    private var selectedIndex = 0
    private var pointerId = MotionEvent.INVALID_POINTER_ID
    /**
     * Axis locked for the current gesture; stays UNDECIDED until movement passes touchSlop and is
     * reset by clearGesture.
     */
    private var axis = SwipeAxis.UNDECIDED
    private var downX = 0f
    private var downY = 0f
    /**
     * scrollX at the down event; drag distance is added to this rather than to the live scroll
     * position.
     */
    private var dragStart = 0
    private var velocity: VelocityTracker? = null
    private var animation: ValueAnimator? = null

    init {
        addView(row, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_YES
    }

    val hasMultipleCards get() = row.childCount > 1

    /**
     * The row does not clip its children, so the canvas is limited to the window currently
     * scrolled into view.
     */
    override fun dispatchDraw(canvas: Canvas) {
        val save = canvas.save()
        canvas.clipRect(scrollX, 0, scrollX + width, height)
        super.dispatchDraw(canvas)
        canvas.restoreToCount(save)
    }

    override fun canScrollHorizontally(direction: Int): Boolean {
        if (direction == 0 || !hasMultipleCards) return false
        // Positive direction means larger scrollX, which is the next card in LTR and the previous
        // card in RTL; e.g. RTL with direction 1 gives towardNext false and target selectedIndex -
        // 1.
        val towardNext = (direction > 0) != isRtl()
        val target = selectedIndex + if (towardNext) 1 else -1
        return target in anchors.indices
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        // E.g. 360 px wide at density 1 with several cards gives 360 - 24 - 40 = 296 px per card;
        // a single card takes 336 px. Clamped at zero for very narrow specs.
        val cardWidth = (width - inset * 2 - if (hasMultipleCards) peek else 0).coerceAtLeast(0)
        row.setPadding(inset, 0, inset, 0)
        for (index in 0 until row.childCount) {
            val child = row.getChildAt(index)
            val params = child.layoutParams as LinearLayout.LayoutParams
            val start = if (index == 0) 0 else gap
            // Params are only reassigned when they differ, because setting layoutParams requests
            // another layout.
            if (params.width != cardWidth || params.marginStart != start) {
                params.width = cardWidth
                params.marginStart = start
                child.layoutParams = params
            }
        }
        // Unconstrained width lets the row be as wide as all cards, gaps and padding, which is
        // what gives it room to scroll.
        row.measure(
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
            getChildMeasureSpec(heightMeasureSpec, 0, LayoutParams.WRAP_CONTENT),
        )
        // Adds shadowInset above and below the row, matching the vertical offset used in onLayout.
        setMeasuredDimension(width, resolveSize(row.measuredHeight + shadowInset * 2, heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        row.layout(0, shadowInset, row.measuredWidth, shadowInset + row.measuredHeight)
        // Anchors are clamped to this, so the last card stops at the trailing edge: with two 296
        // px cards, 8 px gap and 360 px viewport the row is 624 px, maxScroll is 264, and the
        // second card's raw anchor 304 becomes 264.
        val maxScroll = (row.width - width).coerceAtLeast(0)
        // Scroll offset that brings each card to the inset edge of the viewport.
        val nextAnchors = List(row.childCount) { index ->
            val child = row.getChildAt(index)
            // In RTL the card's right edge is aligned inset from the viewport's right edge instead
            // of its left edge.
            val raw = if (isRtl()) child.right + inset - width else child.left - inset
            raw.coerceIn(0, maxScroll)
        }
        // Prefers the selected card's new position; if that card left the row, the old index is
        // capped to the last card, or 0 when the row is empty.
        val existingIndex = row.indexOfChild(selectedCard).takeIf { it >= 0 }
            ?: selectedIndex.coerceAtMost(nextAnchors.lastIndex.coerceAtLeast(0))
        val existingCard = row.getChildAt(existingIndex)
        // An ordinary relayout with unchanged anchors and selection returns here, so it does not
        // cancel a running snap or a drag in progress.
        if (anchors == nextAnchors && selectedCard === existingCard && existingIndex == selectedIndex) return
        anchors = nextAnchors
        // A real change aborts any animation and gesture and jumps straight to the chosen card's
        // new anchor.
        animation?.cancel()
        clearGesture()
        select(existingIndex, animate = false)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // With one card or none, events pass through unhandled.
        if (!hasMultipleCards) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                // Moves of an undecided or vertical gesture, or where the tracked pointer is not
                // at index 0, are consumed without scrolling.
                if (routeMove(event) != SwipeAxis.HORIZONTAL || event.findPointerIndex(pointerId) != 0) return true
                velocity?.addMovement(event)
                // Moving the finger left lowers rawX and raises scrollX; screen coordinates are
                // used so the view's own scrolling does not shift them.
                val proposed = dragStart + (downX - event.rawX).roundToInt()
                // The drag is clamped to the span between the neighbouring anchors, so one swipe
                // moves at most one card; e.g. at index 0 with anchors [0, 264] the range is
                // 0..264.
                val previous = anchors[(selectedIndex - 1).coerceAtLeast(0)]
                val next = anchors[(selectedIndex + 1).coerceAtMost(anchors.lastIndex)]
                scrollTo(proposed.coerceIn(min(previous, next), max(previous, next)), 0)
            }

            MotionEvent.ACTION_UP -> {
                velocity?.addMovement(event)
                // Units of 1000 give pixels per second, capped at the system maximum fling
                // velocity.
                velocity?.computeCurrentVelocity(1000, configuration.scaledMaximumFlingVelocity.toFloat())
                val horizontalDrag = downX - event.rawX
                // Negated so its sign matches horizontalDrag: a leftward fling is positive.
                val horizontalVelocity = -(velocity?.getXVelocity(pointerId) ?: 0f)
                // Threshold is the smaller of 42 dp and 18% of the width; e.g. 360 px at density 1
                // gives min(42, 64.8) = 42 px.
                val passedDistance = abs(horizontalDrag) >= min(dp(42).toFloat(), width * 0.18f)
                // A fling only counts past the touch slop, at 420 dp/s or more, and in the same
                // direction as the drag.
                val fast = abs(horizontalDrag) > touchSlop && abs(horizontalVelocity) >= dp(420) &&
                    horizontalVelocity * horizontalDrag > 0
                val delta = if (axis == SwipeAxis.HORIZONTAL && event.getPointerId(0) == pointerId &&
                    (passedDistance || fast)
                ) {
                    // A forward drag goes to the next card in LTR and the previous one in RTL;
                    // select clamps the result at either end.
                    val forward = horizontalDrag > 0
                    if (forward == isRtl()) -1 else 1
                } else {
                    0
                }
                select(selectedIndex + delta, animate = true)
                clearGesture()
            }

            MotionEvent.ACTION_CANCEL -> {
                // A cancelled gesture snaps back to the current card.
                select(selectedIndex, animate = true)
                clearGesture()
            }
        }
        return true
    }

    /**
     * Records the gesture start on every down while children still receive it, and takes over the
     * stream only when routeMove locks the horizontal axis.
     */
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        if (!hasMultipleCards) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // A down during a snap stops the animation, and dragStart takes the scroll
                // position where it stopped.
                animation?.cancel()
                clearGesture()
                downX = event.rawX
                downY = event.rawY
                pointerId = event.getPointerId(0)
                dragStart = scrollX
                velocity = VelocityTracker.obtain().also { it.addMovement(event) }
            }

            MotionEvent.ACTION_MOVE -> return routeMove(event) == SwipeAxis.HORIZONTAL
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // An up or cancel for a gesture that never went horizontal settles and resets
                // here.
                if (axis != SwipeAxis.HORIZONTAL) {
                    select(selectedIndex, animate = true)
                    clearGesture()
                }
            }
        }
        return false
    }

    override fun onInitializeAccessibilityNodeInfo(info: AccessibilityNodeInfo) {
        super.onInitializeAccessibilityNodeInfo(info)
        // Reported as a HorizontalScrollView so services treat it as a scrollable container; each
        // scroll action is offered only when a card exists on that side.
        info.className = HorizontalScrollView::class.java.name
        info.isScrollable = hasMultipleCards
        if (selectedIndex > 0) info.addAction(AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD)
        if (selectedIndex < anchors.lastIndex) info.addAction(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD)
    }

    override fun performAccessibilityAction(action: Int, args: Bundle?): Boolean {
        val delta = when (action) {
            // Actions step by index rather than by scroll direction, so they mean the same card in
            // RTL.
            AccessibilityNodeInfo.ACTION_SCROLL_FORWARD -> 1
            AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD -> -1
            else -> return super.performAccessibilityAction(action, args)
        }
        val target = selectedIndex + delta
        // Returns false at either end instead of clamping, so the service learns nothing moved.
        if (target !in anchors.indices) return false
        select(target, animate = true)
        return true
    }

    override fun onDetachedFromWindow() {
        // Leaves the scroll exactly on the selected anchor, with no animation or gesture state
        // left.
        animation?.cancel()
        select(selectedIndex, animate = false)
        clearGesture()
        super.onDetachedFromWindow()
    }

    /**
     * Clamps the index into the anchors, records index and card, then moves to that anchor either
     * immediately or over 220 ms with deceleration. With no anchors it resets to index 0 and
     * scroll 0. An accessibility scroll event is sent only when the index changes, not on a snap
     * back.
     */
    private fun select(index: Int, animate: Boolean) {
        if (anchors.isEmpty()) {
            selectedIndex = 0
            selectedCard = null
            scrollTo(0, 0)
            return
        }
        val target = index.coerceIn(anchors.indices)
        val changed = target != selectedIndex
        selectedIndex = target
        selectedCard = row.getChildAt(target)
        val offset = anchors[target]
        if (scrollX != offset) {
            // Any running animation stops before a new one starts, so two animators never drive
            // scrollX together.
            animation?.cancel()
            if (animate) {
                animation = ValueAnimator.ofInt(scrollX, offset).apply {
                    duration = 220L
                    interpolator = DecelerateInterpolator()
                    addUpdateListener { scrollTo(it.animatedValue as Int, 0) }
                    start()
                }
            } else {
                scrollTo(offset, 0)
            }
        }
        if (changed) sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SCROLLED)
    }

    /**
     * The first move beyond touchSlop on either axis fixes the axis to whichever moved more, e.g.
     * 12 px across and 5 px down locks HORIZONTAL; moves where the tracked pointer is not at index
     * 0 leave it unchanged.
     */
    private fun routeMove(event: MotionEvent): SwipeAxis {
        if (event.findPointerIndex(pointerId) != 0) return axis
        if (axis == SwipeAxis.UNDECIDED) {
            val horizontal = abs(event.rawX - downX)
            val vertical = abs(event.rawY - downY)
            if (max(horizontal, vertical) > touchSlop) {
                axis = if (horizontal > vertical) SwipeAxis.HORIZONTAL else SwipeAxis.VERTICAL
                // Once horizontal, ancestors are asked not to intercept the rest of the gesture.
                if (axis == SwipeAxis.HORIZONTAL) parent.requestDisallowInterceptTouchEvent(true)
            }
        }
        return axis
    }

    private fun clearGesture() {
        // The tracker returns to its pool and must not be used afterwards, hence the null.
        velocity?.recycle()
        velocity = null
        pointerId = MotionEvent.INVALID_POINTER_ID
        axis = SwipeAxis.UNDECIDED
    }

    private fun dp(value: Int) = (value * resources.displayMetrics.density).roundToInt()
    private fun isRtl() = layoutDirection == LAYOUT_DIRECTION_RTL
}
