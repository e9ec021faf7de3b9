/*
 * Draws a track as coloured lines on a plain View, scaled to fit inside the insets, with a green
 * dot at the start and a red dot at the end. bind and setViewportInsets only store their input and
 * invalidate. onDraw works out the projection again from the points' bounding box on every draw.
 * Colours are indexed by point, and a leg with no colour falls back to PRIVATE_TRACK_COLOR.
 */
package im.xingzhe.workout.detail

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View

import im.xingzhe.model.database.ITrackPoint

import kotlin.math.cos
import kotlin.math.min

/**
 * A workout's track drawn on a plain canvas, without map tiles (renderPublicWorkoutTrack draws it
 * into a bitmap). Each leg takes the colour of the point it starts from.
 */
class WorkoutHiddenTrackCanvas(context: Context) : View(context) {
    var showsEndpoints = true
    private var points: List<ITrackPoint> = emptyList()
    private var colors: List<Int> = emptyList()
    private var horizontalInset = 0
    private var topInset = 0
    private var bottomInset = 0
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeWidth = context.workoutDp(3).toFloat()
    }
    private val dotPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun bind(points: List<ITrackPoint>, colors: List<Int>) {
        // Points without a fix (0, 0) would pull the track to the equator.
        this.points = points.filter { it.latitude != 0.0 || it.longitude != 0.0 }
        // Colours are dropped at the same indices as the dropped points so they stay aligned;
        // colours past the end of the point list are kept. For example, points [(0,0), A, B] with
        // colours [c0, c1, c2] become [A, B] and [c1, c2].
        this.colors = colors.filterIndexed { i, _ -> i >= points.size || points[i].latitude != 0.0 || points[i].longitude != 0.0 }
        invalidate()
    }

    fun setViewportInsets(horizontal: Int, top: Int, bottom: Int) {
        horizontalInset = horizontal
        topInset = top
        bottomInset = bottom
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (points.isEmpty()) return
        val minLat = points.minOf { it.latitude }
        val maxLat = points.maxOf { it.latitude }
        val minLng = points.minOf { it.longitude }
        val maxLng = points.maxOf { it.longitude }
        // Longitude degrees shrink with the cosine of the latitude.
        val lngScale = cos(Math.toRadians((minLat + maxLat) / 2))
        val spanX = (maxLng - minLng) * lngScale
        val spanY = maxLat - minLat
        val areaW = (width - 2 * horizontalInset).coerceAtLeast(1)
        val areaH = (height - topInset - bottomInset).coerceAtLeast(1)
        // scale is pixels per degree, and the smaller axis ratio makes both spans fit. For
        // example, an area of 1000×500 px with spanX 0.02 and spanY 0.01 gives min(50000, 50000).
        // A lone point gets 0, so it lands in the middle of the area.
        val scale = when {
            spanX <= 0.0 && spanY <= 0.0 -> 0.0
            spanX <= 0.0 -> areaH / spanY
            spanY <= 0.0 -> areaW / spanX
            else -> min(areaW / spanX, areaH / spanY)
        }
        // The track is centred in the area inside the insets.
        val offsetX = horizontalInset + (areaW - spanX * scale) / 2
        val offsetY = topInset + (areaH - spanY * scale) / 2
        val xs = FloatArray(points.size) { (offsetX + (points[it].longitude - minLng) * lngScale * scale).toFloat() }
        // Latitude grows northwards while canvas y grows downwards, so y is measured from maxLat.
        val ys = FloatArray(points.size) { (offsetY + (maxLat - points[it].latitude) * scale).toFloat() }
        for (i in 1 until points.size) {
            // The leg from point i-1 takes colour i-1; a missing colour falls back to the private
            // grey.
            linePaint.color = colors.getOrElse(i - 1) { TrackColors.PRIVATE_TRACK_COLOR }
            canvas.drawLine(xs[i - 1], ys[i - 1], xs[i], ys[i], linePaint)
        }
        // With a single point, both dots are drawn on the same spot.
        if (showsEndpoints) {
            val radius = context.workoutDp(5).toFloat()
            dotPaint.color = Color.GREEN
            canvas.drawCircle(xs.first(), ys.first(), radius, dotPaint)
            dotPaint.color = Color.RED
            canvas.drawCircle(xs.last(), ys.last(), radius, dotPaint)
        }
    }
}
