/*
 * Draws a row of small vertical bars, one per value, scaled against the largest value. Each bar
 * has a grey track, a gradient fill for positive values and a text label below it. The bar at
 * today's day-of-month index gets an accent outline and the "today" string. Other bars get a day
 * number only when MineStatsCalculator.showAxisDay allows it. Setting values triggers a redraw.
 */
package im.xingzhe.mine

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.view.View
import im.xingzhe.R
import java.util.Calendar
import kotlin.math.max
import kotlin.math.min

class MineDailyBars(context: Context) : View(context) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * The default is 30 zeros, so only the empty tracks and labels are drawn.
     */
    var values: List<Double> = MutableList(30) { 0.0 }
        set(value) {
            field = value
            invalidate()
        }

    override fun onDraw(canvas: Canvas) {
        if (values.isEmpty()) return
        val density = resources.displayMetrics.density
        // Bars are at most 6 dp wide and at least 1 px. At width 300 px, density 2 and 30 values:
        // (300 - 2*29)/30 is about 8.07, which is under 12, so that becomes the bar width.
        val barWidth = min(6f * density, (width - density * (values.size - 1)) / values.size)
            .coerceAtLeast(1f)
        val gap = 3f * density
        // Leftover width is spread across the gaps, capped at 3 dp. In the example above, (300 -
        // 242)/29 gives 2 px.
        val spacing = min(gap, max(0f, (width - barWidth * values.size) / max(1, values.size - 1)))
        val chartHeight = 20f * density
        // The 0.001 floor keeps the division below away from zero when every value is zero or
        // negative.
        val maxValue = values.maxOrNull()?.coerceAtLeast(0.001) ?: 0.001
        // Index 0 stands for the first day of the month, which matches the (index + 1) labels.
        val todayIndex = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) - 1
        val accent = 0xffffaf25.toInt()
        val accentSoft = 0x33ffd84c
        val barGradient = LinearGradient(
            0f,
            0f,
            0f,
            chartHeight,
            accent,
            accentSoft,
            Shader.TileMode.CLAMP
        )
        values.forEachIndexed { index, value ->
            val left = index * (barWidth + spacing)
            val right = left + barWidth
            paint.style = Paint.Style.FILL
            paint.shader = null
            paint.color = 0xfff7f7f7.toInt()
            // The grey track fills the whole chart height behind every bar, empty days included.
            canvas.drawRoundRect(left, 0f, right, chartHeight, density, density, paint)
            if (value > 0.0) {
                paint.shader = barGradient
                // Non-empty days always show at least a minimum bar height
                val barHeight = max(gap, (chartHeight * value / maxValue).toFloat())
                canvas.drawRoundRect(
                    left,
                    chartHeight - barHeight,
                    right,
                    chartHeight,
                    density,
                    density,
                    paint
                )
            }
            // The shader is cleared before the outline and text, or they would be painted with the
            // gradient.
            paint.shader = null
            if (index == todayIndex) {
                paint.color = accent
                paint.style = Paint.Style.STROKE
                paint.strokeWidth = 0.5f * density
                canvas.drawRoundRect(
                    left,
                    density * 0.5f,
                    right,
                    chartHeight,
                    density,
                    density,
                    paint
                )
            }
            val label = if (index == todayIndex) {
                context.getString(R.string.mine_home_today)
            } else if (MineStatsCalculator.INSTANCE.showAxisDay(index, todayIndex)) {
                (index + 1).toString()
            } else {
                ""
            }
            paint.style = Paint.Style.FILL
            paint.color = if (index == todayIndex) accent else 0xff999999.toInt()
            paint.textSize = 10f * density
            paint.textAlign = Paint.Align.CENTER
            // The center is clamped so the label stays inside the view. The max guard keeps the
            // range valid when the view is narrower than the label.
            val labelHalfWidth = paint.measureText(label) / 2f
            val centerX = (left + barWidth / 2f).coerceIn(
                labelHalfWidth,
                max(labelHalfWidth, width - labelHalfWidth)
            )
            // Labels sit on a baseline 12 dp below the bottom of the bars.
            canvas.drawText(label, centerX, chartHeight + 12f * density, paint)
        }
    }
}
