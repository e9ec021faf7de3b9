package im.xingzhe.lordevio.detail.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import app.lordevio.slope.RouteSlopeReadout
import im.xingzhe.lordevio.bean.detail.chartpoint.Point
import im.xingzhe.lordevio.bean.preview.ClimbX
import im.xingzhe.lordevio.detail.analysis.RouteGradeColoring
import java.util.Locale

/**
 * Altitude profile of a route or workout over distance: the area under the altitude line, coloured
 * by grade where grade colouring is on, the climbs and descents marked over it, and a crosshair
 * with its readout where the finger touches. focusSlope zooms the view to one slope; a double tap
 * (where enabled) or focusSlope(null) shows the whole profile again.
 */
class RouteSlopeProfileView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    private var points: List<Point> = emptyList()
    private var climbs: List<ClimbX> = emptyList()
    private var descents: List<ClimbX> = emptyList()
    private var gradeBars: List<RouteGradeColoring.RouteBar> = emptyList()
    private var dark = false
    private var gradeColoring = true
    private var showsUphill = true
    private var showsDownhill = true
    private var slopeSelectionEnabled = true
    private var compactGeometry = false
    private var retainsInspection = true
    private var resetsZoomOnDoubleTap = false
    private var revealsGradeReadout = true
    private var lockedSlopeBadge: Drawable? = null
    private var focused: ClimbX? = null
    private var inspectedDistance: Double? = null
    private var viewStart = 0.0
    private var viewEnd = 0.0

    private var onPointSelected: ((RouteSlopeReadout?) -> Unit)? = null
    private var onSlopeSelected: ((ClimbX?) -> Unit)? = null
    private var onViewportChanged: ((Boolean) -> Unit)? = null

    private val density = resources.displayMetrics.density
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 1.5f * density
    }
    private val markPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = 11f * density
        color = Color.rgb(85, 85, 85)
    }

    private val gestures = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent) = true

        override fun onDoubleTap(e: MotionEvent): Boolean {
            if (!resetsZoomOnDoubleTap) return false
            focusSlope(null)
            return true
        }

        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            if (!slopeSelectionEnabled) return false
            val distance = distanceAt(e.x)
            val slope = visibleSlopes().firstOrNull { slope ->
                val start = slope.start_dis ?: return@firstOrNull false
                val end = slope.end_dis ?: return@firstOrNull false
                distance in start..end
            }
            onSlopeSelected?.invoke(slope)
            return slope != null
        }
    })

    fun setProfile(points: List<Point>, climbs: List<ClimbX>, descents: List<ClimbX>, dark: Boolean) {
        // Only points with both values are drawn, in distance order.
        this.points = points.filter { it.altitude != null && it.distance != null }.sortedBy { it.distance }
        this.climbs = climbs
        this.descents = descents
        this.dark = dark
        if (focused == null) resetViewport() else focused?.let(::zoomTo)
        inspectedDistance = null
        invalidate()
    }

    fun setGradeBars(bars: List<RouteGradeColoring.RouteBar>) {
        gradeBars = bars
        invalidate()
    }

    fun setGradeColoringEnabled(enabled: Boolean) {
        gradeColoring = enabled
        invalidate()
    }

    fun setVisibleDirections(uphill: Boolean, downhill: Boolean) {
        showsUphill = uphill
        showsDownhill = downhill
        invalidate()
    }

    fun setSlopeSelectionEnabled(enabled: Boolean) {
        slopeSelectionEnabled = enabled
    }

    fun setWorkoutCompactGeometry(compact: Boolean) {
        compactGeometry = compact
        invalidate()
    }

    fun setRetainsInspection(retains: Boolean) {
        retainsInspection = retains
    }

    fun setResetsZoomOnDoubleTap(resets: Boolean) {
        resetsZoomOnDoubleTap = resets
    }

    fun setRevealsGradeReadout(reveals: Boolean) {
        revealsGradeReadout = reveals
        invalidate()
    }

    /** A badge drawn at the top of each slope, e.g. the lock while slope details are locked. */
    fun setLockedSlopeBadge(badge: Drawable?) {
        lockedSlopeBadge = badge
        invalidate()
    }

    fun setOnPointSelected(listener: ((RouteSlopeReadout?) -> Unit)?) {
        onPointSelected = listener
    }

    fun setOnSlopeSelected(listener: ((ClimbX?) -> Unit)?) {
        onSlopeSelected = listener
    }

    fun setOnViewportChanged(listener: ((Boolean) -> Unit)?) {
        onViewportChanged = listener
    }

    /** Zooms to the slope's distance range; null shows the whole profile. */
    fun focusSlope(slope: ClimbX?) {
        focused = slope
        if (slope == null) resetViewport() else zoomTo(slope)
        invalidate()
    }

    fun clearInspection() {
        if (inspectedDistance == null) return
        inspectedDistance = null
        onPointSelected?.invoke(null)
        invalidate()
    }

    private fun totalStart() = points.firstOrNull()?.distance ?: 0.0

    private fun totalEnd() = points.lastOrNull()?.distance ?: 0.0

    private fun resetViewport() {
        val zoomed = isZoomed()
        viewStart = totalStart()
        viewEnd = totalEnd()
        if (zoomed) onViewportChanged?.invoke(false)
    }

    private fun zoomTo(slope: ClimbX) {
        val start = slope.start_dis ?: return
        val end = slope.end_dis ?: return
        if (end <= start) return
        // A tenth of the slope's length is kept on each side.
        val margin = (end - start) * 0.1
        viewStart = (start - margin).coerceAtLeast(totalStart())
        viewEnd = (end + margin).coerceAtMost(totalEnd())
        onViewportChanged?.invoke(isZoomed())
    }

    private fun isZoomed() = points.size >= 2 && (viewStart > totalStart() || viewEnd < totalEnd())

    private fun visibleSlopes() =
        (if (showsUphill) climbs else emptyList()) + (if (showsDownhill) descents else emptyList())

    private fun padding() = (if (compactGeometry) 4f else 12f) * density

    private fun distanceAt(x: Float): Double {
        val left = padding()
        val width = (width - 2 * left).coerceAtLeast(1f)
        return viewStart + (x - left) / width * (viewEnd - viewStart)
    }

    private fun xOf(distance: Double): Float {
        val left = padding()
        val span = (viewEnd - viewStart).takeIf { it > 0.0 } ?: 1.0
        return left + ((distance - viewStart) / span * (width - 2 * left)).toFloat()
    }

    /** Altitude at a distance, linear between the two nearest points. */
    private fun altitudeAt(distance: Double): Double? {
        if (points.isEmpty()) return null
        val index = points.indexOfFirst { it.distance!! >= distance }
        if (index <= 0) return points[if (index == 0) 0 else points.lastIndex].altitude
        val a = points[index - 1]
        val b = points[index]
        val span = b.distance!! - a.distance!!
        if (span <= 0.0) return b.altitude
        return a.altitude!! + (b.altitude!! - a.altitude!!) * (distance - a.distance!!) / span
    }

    private fun barAt(distance: Double) = gradeBars.firstOrNull { distance >= it.startDistance && distance <= it.endDistance }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (points.size < 2) return false
        gestures.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                parent?.requestDisallowInterceptTouchEvent(true)
                inspect(distanceAt(event.x).coerceIn(viewStart, viewEnd))
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                parent?.requestDisallowInterceptTouchEvent(false)
                if (!retainsInspection) clearInspection()
            }
        }
        return true
    }

    private fun inspect(distance: Double) {
        val altitude = altitudeAt(distance) ?: return
        inspectedDistance = distance
        val bar = barAt(distance)
        val color = bar?.colorArgb ?: Color.GRAY
        onPointSelected?.invoke(
            RouteSlopeReadout(distance, altitude, if (revealsGradeReadout) bar?.gradePercent else null, color)
        )
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (points.size < 2 || viewEnd <= viewStart) return
        val pad = padding()
        val top = pad + textPaint.textSize
        val bottom = height - pad
        val visible = points.filter { it.distance!! in viewStart..viewEnd }
        val altitudes = (visible.ifEmpty { points }).map { it.altitude!! }
        val min = altitudes.minOrNull() ?: return
        val max = (altitudes.maxOrNull() ?: return).let { if (it - min < 10.0) min + 10.0 else it }
        fun yOf(altitude: Double) = (bottom - (altitude - min) / (max - min) * (bottom - top)).toFloat()

        val line = Path()
        val area = Path()
        points.forEachIndexed { index, point ->
            val x = xOf(point.distance!!)
            val y = yOf(point.altitude!!)
            if (index == 0) {
                line.moveTo(x, y)
                area.moveTo(x, bottom)
                area.lineTo(x, y)
            } else {
                line.lineTo(x, y)
                area.lineTo(x, y)
            }
        }
        area.lineTo(xOf(points.last().distance!!), bottom)
        area.close()

        canvas.save()
        canvas.clipRect(pad, 0f, width - pad, height.toFloat())
        fillPaint.color = if (dark) Color.rgb(96, 96, 96) else Color.rgb(224, 224, 224)
        canvas.drawPath(area, fillPaint)
        if (gradeColoring && gradeBars.isNotEmpty()) {
            // Each grade bar paints its share of the area in its colour.
            canvas.save()
            canvas.clipPath(area)
            gradeBars.forEach { bar ->
                fillPaint.color = bar.colorArgb
                canvas.drawRect(xOf(bar.startDistance), top, xOf(bar.endDistance), bottom, fillPaint)
            }
            canvas.restore()
        }
        linePaint.color = if (dark) Color.WHITE else Color.rgb(66, 66, 66)
        canvas.drawPath(line, linePaint)

        // Slopes: a band under the chart, red for climbs and blue for descents; the focused one
        // stronger.
        visibleSlopes().forEach { slope ->
            val start = slope.start_dis ?: return@forEach
            val end = slope.end_dis ?: return@forEach
            val downhill = slope in descents
            val alpha = if (focused == null || focused == slope) 255 else 96
            markPaint.color = if (downhill) Color.argb(alpha, 17, 174, 254) else Color.argb(alpha, 255, 9, 0)
            canvas.drawRect(xOf(start), bottom - 3 * density, xOf(end), bottom, markPaint)
            lockedSlopeBadge?.let { badge ->
                val size = (14 * density).toInt()
                val x = ((xOf(start) + xOf(end)) / 2).toInt()
                val y = yOf(altitudeAt((start + end) / 2) ?: min).toInt() - size
                badge.setBounds(x - size / 2, y, x + size / 2, y + size)
                badge.draw(canvas)
            }
        }

        inspectedDistance?.let { distance ->
            val x = xOf(distance)
            linePaint.color = Color.rgb(33, 150, 243)
            canvas.drawLine(x, top, x, bottom, linePaint)
            val altitude = altitudeAt(distance) ?: return@let
            val grade = barAt(distance)?.gradePercent?.takeIf { revealsGradeReadout }
            val text = String.format(Locale.getDefault(), "%.1fkm  %.0fm", distance / 1000.0, altitude) +
                (grade?.let { String.format(Locale.getDefault(), "  %.1f%%", it) } ?: "")
            val textX = (x + 4 * density).coerceAtMost(width - pad - textPaint.measureText(text))
            canvas.drawText(text, textX.coerceAtLeast(pad), textPaint.textSize, textPaint)
        }
        canvas.restore()
        // The highest altitude in view, for scale.
        if (!compactGeometry) {
            canvas.drawText(String.format(Locale.getDefault(), "%.0fm", max), pad, top + textPaint.textSize, textPaint)
        }
    }
}
