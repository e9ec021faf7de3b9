/*
 * Places a summary view and a controls view on one line when both fit, with the controls pinned to
 * the right; otherwise it stacks them with the controls on top. onMeasure decides the mode and
 * stores it in stacked, which onLayout reads, so layout depends on the latest measure.
 */
package im.xingzhe.workout.detail

import android.content.Context
import android.view.View
import android.view.ViewGroup
import kotlin.ranges.coerceAtLeast

internal class WorkoutChartHeaderLayout(
    context: Context,
    private val summary: View,
    private val controls: View
) : ViewGroup(context) {
    private var stacked = false

    init {
        addView(summary)
        addView(controls)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        // A first pass at natural size decides the mode. For example, with width 360, summary 200,
        // controls 150 and a 16 px gap, the views need 366, so they stack.
        summary.measure(unspecified, unspecified)
        controls.measure(unspecified, unspecified)
        val gap = context.workoutDp(16)
        stacked = summary.measuredWidth + controls.measuredWidth + gap > width
        // Side by side, the summary gets the width that the controls and the gap leave, at least 1
        // px; when stacked, it may use the full width.
        val summaryWidth = if (stacked) width else (width - controls.measuredWidth - gap).coerceAtLeast(1)
        summary.measure(MeasureSpec.makeMeasureSpec(summaryWidth, MeasureSpec.AT_MOST), unspecified)
        controls.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), unspecified)
        val height = if (stacked) {
            summary.measuredHeight + context.workoutDp(8) + controls.measuredHeight
        } else {
            maxOf(summary.measuredHeight, controls.measuredHeight)
        }
        setMeasuredDimension(width, height)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        controls.layout(width - controls.measuredWidth, 0, width, controls.measuredHeight)
        // The controls always sit at the top right; when stacked, the summary goes 8 dp below
        // them.
        val summaryTop = if (stacked) controls.measuredHeight + context.workoutDp(8) else 0
        summary.layout(0, summaryTop, summary.measuredWidth, summaryTop + summary.measuredHeight)
    }
}
