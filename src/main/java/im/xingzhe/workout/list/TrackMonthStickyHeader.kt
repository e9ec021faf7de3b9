/*
 * Keeps a copy of the current month's header row pinned over the top of a RecyclerView. On each
 * pre-draw pass of the list, updateHeader finds the header before the first visible item and binds
 * it into this view's own holder. It hides the real row while the copy covers it, and slides the
 * copy up as the next header arrives. The pre-draw listener is added on attach and removed on
 * detach, and detaching also shows the hidden row again. Touches on the overlay are moved into
 * list coordinates and replayed into the list, so the list still scrolls through it.
 */
package im.xingzhe.workout.list

import android.annotation.SuppressLint
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

internal class TrackMonthStickyHeader(
    private val source: RecyclerView,
    private val adapter: TrackListAdapter,
) : FrameLayout(source.context) {
    /**
     * View type 0 is the type the shift loop below treats as a header row, so this holder always
     * shows a header.
     */
    private val holder = adapter.onCreateViewHolder(source, 0)
    private val surface = View(context).apply { setBackgroundColor(0xFFF7F7F7.toInt()) }
    /**
     * A value of -1 means nothing is bound yet. Both fields are compared with the adapter on each
     * pass, so a new position or a changed adapter revision triggers a rebind.
     */
    private var header = -1
    private var revision = -1
    private var observer: ViewTreeObserver? = null
    /**
     * The real list row hidden under the overlay; it must be made visible again whenever it stops
     * being covered or the overlay detaches.
     */
    private var coveredRow: View? = null
    private val overlayLocation = IntArray(2)
    private val sourceLocation = IntArray(2)
    private val slop = ViewConfiguration.get(context).scaledTouchSlop
    private var downY = 0f
    private var dragging = false
    /**
     * The listener returns updateHeader's result, and returning false cancels the current draw.
     */
    private val sync = ViewTreeObserver.OnPreDrawListener { updateHeader() }

    init {
        tag = "track-month-sticky"
        visibility = View.INVISIBLE
        clipChildren = false
        addView(surface, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(holder.itemView, metricLayout())
    }

    private fun metricLayout() = LayoutParams(
        LayoutParams.MATCH_PARENT,
        LayoutParams.WRAP_CONTENT,
        Gravity.TOP,
    ).apply {
        leftMargin = context.trackDp(16)
        rightMargin = context.trackDp(16)
        topMargin = context.trackDp(6)
        bottomMargin = context.trackDp(6)
    }

    private fun updateHeader(): Boolean {
        val layout = source.layoutManager as? LinearLayoutManager ?: return true
        val position = adapter.headerBefore(layout.findFirstVisibleItemPosition())
        val next = if (position >= 0) layout.findViewByPosition(position) else null
        // The offset is positive once the real row has scrolled above the overlay's own 6dp top
        // margin. For example, with 0 padding, 6dp as 18px and the row top at 0, the offset is 18
        // and the overlay shows. With the row top at 30, the offset is -12 and the real row stays
        // in view. A header that is not laid out gives null and counts as visible.
        val offset = next?.let { source.paddingTop + context.trackDp(6) - it.top }
        val visible = position >= 0 && (offset == null || offset > 0)
        val row = if (visible) next else null
        if (coveredRow !== row) {
            coveredRow?.visibility = View.VISIBLE
            coveredRow = row
            coveredRow?.visibility = View.INVISIBLE
        }
        visibility = if (visible) View.VISIBLE else View.INVISIBLE
        if (position < 0) return true
        // After a rebind the new content has not been measured yet. When the overlay is visible,
        // false skips this frame so it is not drawn with stale layout.
        if (header != position || revision != adapter.revision) {
            adapter.onBindViewHolder(holder, position)
            holder.itemView.layoutParams = metricLayout()
            header = position
            revision = adapter.revision
            return !visible
        }
        if (!visible) return true
        // Shift the overlay up while the next header row pushes into it.
        var shift = 0f
        for (index in 0 until source.childCount) {
            val child = source.getChildAt(index)
            val childPosition = source.getChildAdapterPosition(child)
            // The first child after the pinned header whose view type is 0 is the next header;
            // other rows are skipped.
            if (childPosition <= position || adapter.getItemViewType(childPosition) != 0) continue
            val params = child.layoutParams as RecyclerView.LayoutParams
            // For example, with a height of 60, a top margin of 0 and the next header top at 40,
            // the shift is -20. With the top at 100, min(0, 40) keeps the shift at 0.
            shift = minOf(0f, (child.top - params.topMargin - height).toFloat())
            break
        }
        translationY = shift
        return true
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        observer = source.viewTreeObserver.also { it.addOnPreDrawListener(sync) }
    }

    override fun onDetachedFromWindow() {
        if (observer?.isAlive == true) {
            observer?.removeOnPreDrawListener(sync)
        }
        observer = null
        coveredRow?.visibility = View.VISIBLE
        coveredRow = null
        super.onDetachedFromWindow()
    }

    /**
     * All touches are taken here, so the bound row's own views never receive them.
     */
    override fun onInterceptTouchEvent(event: MotionEvent) = true

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The overlay is sized to the bound row plus its margins, and the background surface is
        // then forced to exactly that size.
        measureChildWithMargins(holder.itemView, widthMeasureSpec, 0, heightMeasureSpec, 0)
        val params = holder.itemView.layoutParams as LayoutParams
        setMeasuredDimension(
            resolveSize(
                holder.itemView.measuredWidth + params.leftMargin + params.rightMargin,
                widthMeasureSpec,
            ),
            resolveSize(
                holder.itemView.measuredHeight + params.topMargin + params.bottomMargin,
                heightMeasureSpec,
            ),
        )
        surface.measure(
            MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY),
        )
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            downY = event.y
            dragging = false
        }
        // Once the finger has moved past the touch slop since DOWN, the gesture counts as a drag
        // until the next DOWN.
        if (abs(event.y - downY) > slop) dragging = true
        val forwarded = MotionEvent.obtain(event)
        getLocationOnScreen(overlayLocation)
        source.getLocationOnScreen(sourceLocation)
        // The event is shifted by the overlay's screen position relative to the list, so the list
        // sees the touch where it really happened.
        forwarded.offsetLocation(
            (overlayLocation[0] - sourceLocation[0]).toFloat(),
            (overlayLocation[1] - sourceLocation[1]).toFloat(),
        )
        // A tap ends as a cancel so it does not click the rows below;
        // drags are forwarded unchanged.
        if (event.actionMasked == MotionEvent.ACTION_UP && !dragging) {
            forwarded.action = MotionEvent.ACTION_CANCEL
        }
        source.dispatchTouchEvent(forwarded)
        // The copy from obtain is recycled after dispatch; the incoming event is left untouched.
        forwarded.recycle()
        return true
    }
}
