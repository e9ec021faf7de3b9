/*
 * Draws a kilometer label into a bitmap: a white rounded bubble with a grey outline, centred dark
 * text and a small white dot underneath. `width` and `height` size the bitmap from the measured
 * text plus density-scaled padding. `bitmap` reuses one shared `Paint` and switches its style and
 * colour step by step, so each call changes that paint's state.
 */
package im.xingzhe.workout.detail

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import kotlin.math.ceil
import kotlin.math.roundToInt

internal class KilometerMarkerRenderer(context: Context) {
    private val density = context.resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
        textSize = 11f * context.resources.displayMetrics.scaledDensity
        textAlign = Paint.Align.CENTER
    }
    /**
     * The height is 12dp of padding plus the font's line spacing, and is never below 1 pixel.
     */
    val height: Int = (12f * density + paint.fontSpacing).roundToInt().coerceAtLeast(1)

    fun text(kilometer: Int): String = "$kilometer km"

    fun width(kilometer: Int): Int {
        val textWidth = paint.measureText(text(kilometer))
        // The text width gets 12dp of horizontal padding and is rounded up, so the label is never
        // cut off.
        return ceil(textWidth + 12f * density).toInt().coerceAtLeast(1)
    }

    fun bitmap(kilometer: Int): Bitmap {
        val width = width(kilometer)
        val result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        val stem = 4f * density
        // The bubble stops `stem` (4dp) above the bottom edge, which leaves room for the dot. At a
        // density of 2 that gap is 8px and the corner radius is 10px.
        val bubble = RectF(0.5f, 0.5f, width - 0.5f, height - stem)
        val radius = 5f * density

        paint.color = Color.WHITE
        canvas.drawRoundRect(bubble, radius, radius, paint)
        paint.style = Paint.Style.STROKE
        paint.color = 0xFFC9C9C9.toInt()
        paint.strokeWidth = density
        canvas.drawRoundRect(bubble, radius, radius, paint)
        // The style must go back to FILL here, or the text and the dot would be drawn as outlines.
        paint.style = Paint.Style.FILL
        paint.color = 0xFF232323.toInt()
        // The ascent is negative, so subtracting half of ascent plus descent moves the baseline
        // down until the glyphs sit centred in the bubble.
        canvas.drawText(text(kilometer), bubble.centerX(), bubble.centerY() - (paint.ascent() + paint.descent()) / 2f, paint)
        paint.color = Color.WHITE
        // The dot has a 2dp radius and its centre is 2dp above the bottom, so it sits in the stem
        // gap and touches the bitmap's lower edge.
        canvas.drawCircle(width / 2f, height - 2f * density, 2f * density, paint)
        return result
    }
}
