package im.xingzhe.activity.web

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.Toolbar
import im.xingzhe.R
import kotlin.math.max

/**
 * Toolbar that centers its custom title view (R.id.toolbar_title) across the full width,
 * keeping it clear of the other visible children.
 */
class CenteredWebToolbar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : Toolbar(context, attrs) {

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // super lays out every child first, so the child edges read below are final.
        super.onLayout(changed, l, t, r, b)

        val title = findViewById<android.view.View>(R.id.toolbar_title) ?: return
        if (title.visibility == GONE) return

        val mid = width / 2

        // Calculate maximum horizontal span used by other children
        var maxSide = max(paddingLeft, paddingRight)
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child === title) continue
            if (child.visibility == GONE) continue
            // A child wholly left of centre claims up to its right edge. Any other child claims
            // width minus its left edge, measured from the right.
            val edge = if (child.right <= mid) child.right else width - child.left
            maxSide = max(maxSide, edge)
        }

        // With width 1000, a menu at left 850 gives maxSide 150, availW 700 and title left 150.
        // This is 0 if the sides take more than half.
        val availW = (width - maxSide * 2).coerceAtLeast(0)
        title.measure(
            MeasureSpec.makeMeasureSpec(availW, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(title.measuredHeight, MeasureSpec.EXACTLY)
        )
        val left = mid - availW / 2
        title.layout(left, title.top, left + availW, title.bottom)
    }
}
