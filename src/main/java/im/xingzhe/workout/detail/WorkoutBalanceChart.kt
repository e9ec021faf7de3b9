/*
 * Draws balance points by rasterizing them off the main thread into a bitmap that is cached and
 * blitted, instead of drawing every point on each frame. The custom renderer builds a layer key
 * from the plot, view size, value-to-pixel matrix, content rect, shape size and colour. A cached
 * match is drawn directly, a software canvas falls back to stock drawing, and otherwise a
 * coroutine renders the layer and invalidates when done. A long press or horizontal drag
 * highlights the nearest entry, while a vertical drag hands the gesture back to the parent.
 */
package im.xingzhe.workout.detail

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.view.HapticFeedbackConstants
import android.view.MotionEvent
import android.view.ViewConfiguration
import com.github.mikephil.charting.charts.ScatterChart
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.renderer.ScatterChartRenderer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.abs
import kotlin.math.max

/** Scatter chart of workout balance points with a cached point layer and touch selection. */
class WorkoutBalanceChart(context: Context) : ScatterChart(context) {

    private class LayerKey(
        val plot: WorkoutBalancePlot,
        val width: Int,
        val height: Int,
        val matrix: Matrix,
        val bounds: RectF,
        val size: Float,
        val color: Int
    ) {
        /**
         * The plot is compared by identity, the matrix and rect by value, so any zoom, pan or
         * resize yields a non-matching key.
         */
        fun matches(other: LayerKey): Boolean = plot === other.plot &&
            width == other.width && height == other.height && matrix == other.matrix &&
            bounds == other.bounds && size == other.size && color == other.color
    }

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private var job: Job? = null
    /**
     * Key of the render in flight, used to drop duplicate requests and to detect results that were
     * superseded.
     */
    private var pending: LayerKey? = null
    /**
     * Cached layers, oldest first, so eviction removes from the front.
     */
    private val layers = ArrayDeque<Pair<LayerKey, Bitmap>>()
    /**
     * Mirrors the last state reported, so onLoadingChanged fires only on transitions.
     */
    private var loading = false
    private var tracking = false
    private var selecting = false
    private var downX = 0f
    private var downY = 0f
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    /**
     * Runs after the long-press timeout unless the finger passed the slop first, and starts
     * selection at the down point.
     */
    private val longPress = Runnable {
        if (tracking && !selecting) {
            selecting = true
            performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
            selectNearest(downX, downY)
        }
    }

    var onLoadingChanged: (Boolean) -> Unit = { _ -> }

    /** Counts point layers rendered into the layer cache. */
    internal var renderedLayers: Int = 0
        private set

    init {
        setRenderer(object : ScatterChartRenderer(this, animator, viewPortHandler) {
            override fun drawData(canvas: Canvas) {
                // No key (no plot, empty entries, not exactly one data set, or zero size) means
                // nothing is drawn.
                val key = layerKey() ?: return
                val cached = layers.firstOrNull { it.first.matches(key) }
                if (cached != null) {
                    setLoading(false)
                    canvas.drawBitmap(cached.second, 0f, 0f, null)
                } else if (!canvas.isHardwareAccelerated) {
                    super.drawData(canvas)
                } else {
                    // Nothing is drawn this frame; the invalidate after the job finishes triggers
                    // the redraw from cache.
                    requestLayer(key)
                }
            }
        })
    }

    /** Installing the analysis result enables the point layer. */
    var plot: WorkoutBalancePlot? = null
        set(value) {
            // Reassigning the same instance keeps the running job; old cached layers stay but no
            // longer match by identity.
            if (field === value) return
            endGesture()
            job?.cancel()
            job = null
            pending = null
            setLoading(false)
            field = value
        }

    private fun endGesture() {
        removeCallbacks(longPress)
        tracking = false
        selecting = false
        parent?.requestDisallowInterceptTouchEvent(false)
    }

    private fun layerKey(): LayerKey? {
        val value = plot ?: return null
        if (value.entries.isEmpty()) return null
        val set = data?.dataSets?.singleOrNull() ?: return null
        if (width <= 0 || height <= 0 || viewPortHandler.contentWidth() <= 0f) return null
        return LayerKey(
            value, width, height,
            Matrix(getTransformer(set.axisDependency).valueToPixelMatrix),
            RectF(viewPortHandler.contentRect),
            set.scatterShapeSize, set.color
        )
    }

    private fun requestLayer(key: LayerKey) {
        // An identical render already in flight is left running rather than restarted.
        if (pending?.matches(key) == true) return
        job?.cancel()
        pending = key
        setLoading(true)
        job = scope.launch {
            var bitmap: Bitmap? = null
            try {
                withContext(Dispatchers.Default) {
                    bitmap = Bitmap.createBitmap(key.width, key.height, Bitmap.Config.ARGB_8888)
                    val canvas = Canvas(requireNotNull(bitmap))
                    canvas.clipRect(key.bounds)
                    val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                        color = key.color; style = Paint.Style.STROKE; strokeWidth = key.size / 2f
                    }
                    key.plot.entries.forEachIndexed { index, entry ->
                        if (index % 256 == 0) ensureActive()
                        val pixel = floatArrayOf(entry.x, entry.y)
                        key.matrix.mapPoints(pixel)
                        canvas.drawCircle(pixel[0], pixel[1], key.size / 4f, paint)
                    }
                    ensureActive()
                }
                // A stale or detached result is not cached and is recycled in finally.
                if (pending === key && isAttachedToWindow) {
                    val layer = requireNotNull(bitmap)
                    // Keep at most two cached layers within an 8 MiB budget.
                    while (layers.isNotEmpty() && (layers.size >= 2 ||
                            layers.sumOf { it.second.allocationByteCount.toLong() } + layer.allocationByteCount > 8L * 1024 * 1024)) {
                        // Example: a 1080x600 ARGB_8888 layer is 2,592,000 bytes, so one cached
                        // plus a new one fits; a 1440x1600 layer (9,216,000 bytes) clears the
                        // cache yet is still added.
                        layers.removeFirst()
                    }
                    layers.addLast(key to layer)
                    // Ownership moves to the cache, so finally must not recycle it.
                    bitmap = null
                    renderedLayers++
                    setLoading(false)
                    invalidate()
                }
            } finally {
                bitmap?.recycle()
                // Only clears its own key, so a newer request's pending key survives.
                if (pending === key) pending = null
            }
        }
    }

    private fun selectNearest(x: Float, y: Float) {
        val value = plot ?: return
        if (value.entries.isEmpty()) return
        val set = data?.dataSets?.singleOrNull() ?: return
        val contentRect = viewPortHandler.contentRect
        // Clamping lets a drag past the edge still select the edge-most points.
        val clampedX = x.coerceIn(contentRect.left, contentRect.right)
        val clampedY = y.coerceIn(contentRect.top, contentRect.bottom)
        val values = FloatArray(9)
        // Matrix values 0-5 are the affine scale, skew and translate terms; each entry is mapped
        // inline and the perspective row is ignored.
        getTransformer(set.axisDependency).valueToPixelMatrix.getValues(values)
        var nearest = value.entries.first()
        var best = Float.POSITIVE_INFINITY
        for (entry in value.entries) {
            val dx = values[0] * entry.x + values[1] * entry.y + values[2] - clampedX
            val dy = values[3] * entry.x + values[4] * entry.y + values[5] - clampedY
            // Squared distance suffices for ordering; with strict less-than, the earliest entry
            // wins ties.
            val distance = dx * dx + dy * dy
            if (distance < best) { nearest = entry; best = distance }
        }
        // Re-highlighting the same point is skipped, so drags don't re-notify listeners on every
        // move.
        if (highlighted?.singleOrNull()?.let { it.x == nearest.x && it.y == nearest.y } == true) return
        highlightValue(Highlight(nearest.x, nearest.y, 0), true)
    }

    private fun setLoading(value: Boolean) {
        if (loading != value) {
            loading = value
            onLoadingChanged(value)
        }
    }

    /** Resolves after the current-size point layer is cached or the host has detached. */
    internal suspend fun awaitScatterLayer() {
        // Loops because a job can be cancelled by a newer request or size change; it returns once
        // a matching layer exists or no key can be built.
        while (isAttachedToWindow && plot != null) {
            val key = layerKey() ?: return
            if (layers.any { it.first.matches(key) }) return
            requestLayer(key)
            job?.join()
        }
    }

    override fun onDetachedFromWindow() {
        endGesture(); job?.cancel(); job = null; pending = null
        layers.clear(); setLoading(false); super.onDetachedFromWindow()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean { return when (event.actionMasked) {
        MotionEvent.ACTION_DOWN -> {
            endGesture()
            // Only touches inside the content rect of a non-empty plot are claimed; returning
            // false leaves others to handle it.
            if (mTouchEnabled && plot?.entries?.isNotEmpty() == true &&
                viewPortHandler.contentRect.contains(event.x, event.y)) {
                tracking = true
                downX = event.x
                downY = event.y
                parent?.requestDisallowInterceptTouchEvent(true)
                postDelayed(longPress, ViewConfiguration.getLongPressTimeout().toLong())
                true
            } else false
        }
        MotionEvent.ACTION_MOVE -> if (!tracking) true else {
            val dx = abs(event.x - downX); val dy = abs(event.y - downY)
            // Passing the slop before the long press picks a direction: horizontal selects at
            // once, vertical ends the gesture so the parent can scroll.
            if (!selecting && max(dx, dy) > touchSlop) {
                removeCallbacks(longPress)
                if (dx > dy) selecting = true else { endGesture(); return true }
            }
            if (selecting) selectNearest(event.x, event.y)
            true
        }
        // A tap selects the point nearest where the finger lifted.
        MotionEvent.ACTION_UP -> { if (tracking) { selectNearest(event.x, event.y); performClick() }; endGesture(); true }
        MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_POINTER_DOWN -> { endGesture(); true }
        else -> true
    }
    }

    /**
     * Always reports the click as handled, whatever the superclass returns.
     */
    override fun performClick(): Boolean {
        super.performClick()
        return true
    }
}
