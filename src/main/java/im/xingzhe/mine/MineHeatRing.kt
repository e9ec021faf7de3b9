/*
 * Draws a gauge as an open ring: a grey track arc, then a bottom-to-top gradient arc whose sweep
 * is progress times the track's sweep. Setting progress clamps it to 0..1 and requests a redraw.
 */
package im.xingzhe.mine

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.view.View

internal class MineHeatRing(context: Context) : View(context) {
    var progress = 0f
        set(value) {
            field = value.coerceIn(0f, 1f)
            invalidate()
        }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    override fun onDraw(canvas: Canvas) {
        // Open ring whose gap is centred at the bottom; the track is drawn first,
        // then the gradient progress arc over the same sweep.
        val strokeWidth = width * 0.0658f
        // Insetting by half the stroke keeps the rounded stroke inside the view; e.g. 200 px wide
        // gives a stroke of about 13.2 px.
        val inset = strokeWidth / 2f
        val bounds = RectF(inset, inset, width - inset, height - inset)
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = strokeWidth
        paint.strokeCap = Paint.Cap.ROUND
        paint.shader = null
        paint.color = 0xFFE1E2E6.toInt()
        // Starting at 133.2° and sweeping 273.6° ends at 46.8°, leaving an 86.4° gap around 90°,
        // which is the bottom in the canvas's clockwise angles.
        canvas.drawArc(bounds, 133.2f, 273.6f, false, paint)
        // The gradient spans the view's height, so colour follows vertical position rather than
        // distance along the arc.
        paint.shader = LinearGradient(0f, height.toFloat(), 0f, 0f,
            0xFFFF4545.toInt(), 0xFFFFB265.toInt(), Shader.TileMode.CLAMP)
        if (progress > 0f) canvas.drawArc(bounds, 133.2f, progress * 273.6f, false, paint)
    }
}
