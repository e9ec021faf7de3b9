/*
 * Paints a faint contour-line backdrop in view units equal to the shorter side: eleven offset
 * curves in one corner, then the same curves rotated 180 degrees into the opposite corner in a
 * second color.
 */
package im.xingzhe.honor

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.view.View
import kotlin.math.min

internal class ContourBackdrop(context: Context) : View(context) {
    private val line = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private val contour = Path()

    override fun onDraw(canvas: Canvas) {
        val size = min(width, height).toFloat()
        canvas.save(); canvas.scale(size, size)
        repeat(2) { page ->
            canvas.save()
            // Translating to the far corner before rotating keeps the rotated copy inside the
            // view.
            if (page == 1) { canvas.translate(width / size, height / size); canvas.rotate(180f) }
            line.strokeWidth = .002f; line.color = if (page == 0) 0x42BA934D else 0x3884A999
            repeat(11) { index ->
                val y = index * .031f
                contour.rewind(); contour.moveTo(-.08f, .3f + y)
                contour.cubicTo(.17f + y, .23f + y, .03f + y, .06f + y, .3f + y, .02f + y)
                contour.quadTo(.5f + y, -.025f + y, .52f + y, -.06f); canvas.drawPath(contour, line)
            }
            canvas.restore()
        }
        canvas.restore()
    }
}
