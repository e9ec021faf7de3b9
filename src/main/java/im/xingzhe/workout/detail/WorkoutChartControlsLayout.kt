/*
 * Lays its children out left to right in wrapping rows. A child moves to a new row when it would
 * overflow the width, rows are separated by 6 dp, and each child's end margin is the horizontal
 * space after it. onMeasure and onLayout apply the same wrap rule, so positions match the measured
 * size only while the laid-out width equals the width used in measuring.
 */
package im.xingzhe.workout.detail

import android.content.Context
import android.view.ViewGroup

internal class WorkoutChartControlsLayout(context: Context) : ViewGroup(context) {
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Without a width limit, every child fits on one row.
        val constrained = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED
        val availableWidth = if (constrained) MeasureSpec.getSize(widthMeasureSpec) else Int.MAX_VALUE
        var rowWidth = 0
        var rowHeight = 0
        var totalHeight = 0
        var contentWidth = 0
        for (index in 0 until childCount) {
            val child = getChildAt(index)
            // Positive fixed widths are measured exactly but capped at the available width; other
            // widths get at most the available width. Any height other than a fixed size is left
            // unconstrained.
            val childWidthSpec = child.layoutParams.width.takeIf { it > 0 }
                ?.let { MeasureSpec.makeMeasureSpec(minOf(it, availableWidth), MeasureSpec.EXACTLY) }
                ?: MeasureSpec.makeMeasureSpec(availableWidth, MeasureSpec.AT_MOST)
            val childHeightSpec = child.layoutParams.height.takeIf { it > 0 }
                ?.let { MeasureSpec.makeMeasureSpec(it, MeasureSpec.EXACTLY) }
                ?: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
            child.measure(childWidthSpec, childHeightSpec)
            val margin = (child.layoutParams as? MarginLayoutParams)?.marginEnd ?: 0
            val childTotalWidth = child.measuredWidth + margin
            // A child wraps only when its row already holds something, so an over-wide child still
            // gets a row of its own. Example: width 300 with children of 128 each (margin
            // included) gives rows of 128 and 256, then 384 overflows, so the third child starts a
            // new row.
            if (rowWidth > 0 && rowWidth + childTotalWidth > availableWidth) {
                contentWidth = maxOf(contentWidth, rowWidth)
                totalHeight += rowHeight + context.workoutDp(6)
                rowWidth = 0
                rowHeight = 0
            }
            rowWidth += childTotalWidth
            rowHeight = maxOf(rowHeight, child.measuredHeight)
        }
        // The last row is never closed inside the loop, so its width and height are added here;
        // row widths include trailing end margins.
        contentWidth = maxOf(contentWidth, rowWidth)
        setMeasuredDimension(resolveSize(contentWidth, widthMeasureSpec), totalHeight + rowHeight)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        var cursorX = 0
        var cursorY = 0
        var rowHeight = 0
        for (index in 0 until childCount) {
            val child = getChildAt(index)
            val margin = (child.layoutParams as? MarginLayoutParams)?.marginEnd ?: 0
            val totalWidth = child.measuredWidth + margin
            // Wraps against the actual width, repeating the measure rule; padding and the left and
            // top arguments are not applied.
            if (cursorX > 0 && cursorX + totalWidth > width) {
                cursorX = 0
                cursorY += rowHeight + context.workoutDp(6)
                rowHeight = 0
            }
            child.layout(cursorX, cursorY, cursorX + child.measuredWidth, cursorY + child.measuredHeight)
            cursorX += totalWidth
            rowHeight = maxOf(rowHeight, child.measuredHeight)
        }
    }
}
