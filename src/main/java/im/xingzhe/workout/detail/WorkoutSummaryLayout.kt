/*
 * A vertical LinearLayout that, on every measure pass, gives all registered number views one
 * shared text size. That size is chosen so the widest number fits a third of the inner width minus
 * 20dp, without going above maximumNumberSizeSp.
 */
package im.xingzhe.workout.detail

import android.content.Context
import android.text.TextPaint
import android.util.TypedValue
import android.widget.LinearLayout
import android.widget.TextView

class WorkoutSummaryLayout(
    context: Context,
    private val maximumNumberSizeSp: Float = 32f,
) : LinearLayout(context) {
    init {
        orientation = VERTICAL
    }

    val numbers = mutableListOf<TextView>()

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val columnWidth = (MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight) / 3f
        // Coerced to at least 1 pixel, which keeps the scale ratio below positive even for very
        // narrow widths.
        val maximumTextWidth = (columnWidth - workoutDp(context, 20)).coerceAtLeast(1f)
        val maximumTextSize = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP,
            maximumNumberSizeSp,
            resources.displayMetrics,
        )
        var resolvedTextSize = maximumTextSize
        numbers.forEach { number ->
            val paint = TextPaint(number.paint).apply { textSize = maximumTextSize }
            val measuredWidth = paint.measureText(number.text.toString())
            if (measuredWidth > maximumTextWidth) {
                // Shrinks proportionally. For example, a 96px maximum, a 300px measured width and
                // 200px of room give 64px. The smallest result across all numbers wins.
                resolvedTextSize = minOf(resolvedTextSize, maximumTextSize * maximumTextWidth / measuredWidth)
            }
        }
        // Applied before super.onMeasure, so the children are measured at the new size.
        numbers.forEach { it.setTextSize(TypedValue.COMPLEX_UNIT_PX, resolvedTextSize) }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
