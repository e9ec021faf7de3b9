/*
 * Places photo markers for a workout on an AMap and fills their icons with thumbnails that Glide
 * loads. bind converts photos that have coordinates into pins in the map's coordinate system and
 * starts one bitmap load per pin, then calls redraw. Each finished load stores the bitmap under
 * the photo id and calls redraw again. redraw rebuilds every marker, and can group pins through
 * clusterPhotos. click and clickAt map a marker or a screen point back to the photo's index. After
 * release, callbacks and redraw do nothing.
 */
package im.xingzhe.workout.detail

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.net.Uri
import com.amap.api.maps.AMap
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import im.xingzhe.lib.kt.model.geo.GeoCoorConverter
import im.xingzhe.lib.kt.model.geo.GeoPoint
import kotlin.math.max

internal class WorkoutMapPhotos(
    private val context: Context,
    private val map: AMap,
    private val tap: (Int) -> Unit
) {
    private val requestManager: RequestManager = Glide.with(context)
    /**
     * Each marker is paired with the first pin of its cluster. The list is emptied and refilled on
     * every redraw.
     */
    private val markers = ArrayList<Pair<Marker, PhotoPin>>()
    private val targets = ArrayList<CustomTarget<Bitmap>>()
    /**
     * Keyed by photo id. An entry is dropped when Glide clears its target.
     */
    private val bitmapCache = LinkedHashMap<String, Bitmap>()
    private var photos: List<WorkoutPhoto> = emptyList()
    private var photoItems: List<PhotoPin> = emptyList()
    private var clustering: Boolean = true
    /**
     * Set only by release and never reset.
     */
    private var released = false

    fun bind(values: List<WorkoutPhoto>, cluster: Boolean) {
        clustering = cluster
        // An equal list skips reloading, so only the new clustering flag takes effect through the
        // redraw below.
        if (photos != values) {
            targets.forEach { requestManager.clear(it) }
            targets.clear()
            bitmapCache.clear()
            photos = values
            // The index counts every entry of values, including photos without coordinates, so tap
            // reports positions in the full list. For example, in [A (no coordinate), B], B gets
            // index 1.
            photoItems = values.mapIndexedNotNull { index, photo ->
                if (!photo.hasCoordinate) return@mapIndexedNotNull null
                // The `!!` relies on hasCoordinate meaning both latitude and longitude are
                // non-null. Otherwise this line throws.
                val point = GeoCoorConverter.earth2Common(GeoPoint(0, photo.latitude!!, photo.longitude!!))
                PhotoPin(photo, index, point.latitude, point.longitude)
            }
            photoItems.forEach { pin ->
                val size = dpToPx(80)
                val target = object : CustomTarget<Bitmap>(size, size) {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        // Drops results that arrive after release, or after a later bind has
                        // replaced the photo list.
                        if (!released && photos.contains(pin.photo)) {
                            bitmapCache[pin.photo.id] = resource
                            redraw()
                        }
                    }
                    override fun onLoadCleared(placeholder: Drawable?) {
                        bitmapCache.remove(pin.photo.id)
                    }
                }
                targets.add(target)
                // Ask the image server for a resized thumbnail unless the URL already carries a query
                val uri = Uri.parse(pin.photo.url)
                // A URL that already has a query is loaded as given.
                val url = if (!uri.encodedQuery.isNullOrEmpty()) {
                    pin.photo.url
                } else {
                    uri.buildUpon()
                        .appendQueryParameter("x-oss-process", "image/resize,m_fill,w_${dpToPx(40)},h_${dpToPx(40)}")
                        .build().toString()
                }
                // Hardware bitmaps cannot be drawn onto the software Canvas in createMarkerIcon.
                requestManager.asBitmap()
                    .load(url)
                    .disallowHardwareConfig()
                    .override(dpToPx(80))
                    .centerCrop()
                    .into(target)
            }
        }
        redraw()
    }

    fun click(marker: Marker): Boolean {
        // Returns false for markers not created here, so the caller can handle them.
        val pin = markers.firstOrNull { it.first.id == marker.id }?.second ?: return false
        tap(pin.index)
        return true
    }

    fun clickAt(x: Float, y: Float): Boolean {
        // The hit box is 44dp wide, centred on the anchor, and 50dp tall, ending at the anchor. At
        // density 2 with a marker at (100, 300), it spans x 56..144 and y 200..300. When boxes
        // overlap, the most recently added marker wins.
        val pin = markers.lastOrNull { (marker, _) ->
            val point = map.projection.toScreenLocation(marker.position)
            x in (point.x - dpToPx(22)).toFloat()..(point.x + dpToPx(22)).toFloat() &&
                y in (point.y - dpToPx(50)).toFloat()..point.y.toFloat()
        }?.second ?: return false
        tap(pin.index)
        return true
    }

    fun redraw() {
        if (released) return

        // Markers are always rebuilt from scratch, which lets a newly arrived bitmap replace an
        // icon.
        markers.forEach { (marker, _) -> marker.remove() }
        markers.clear()

        // With clustering off, each photo gets its own marker.
        run {
            // The map's scale per pixel is multiplied by density before it is passed to
            // clusterPhotos. With clustering off, each pin becomes a one-entry cluster.
            val clusters = if (clustering) clusterPhotos(photoItems, map.scalePerPixel.toDouble() * context.resources.displayMetrics.density) else photoItems.map { listOf(it) }
            clusters.forEach { entries ->
                val primary = entries.first()
                val bitmap = createMarkerIcon(bitmapCache[primary.photo.id], entries.size)
                val marker = map.addMarker(
                    MarkerOptions()
                        .position(LatLng(primary.lat, primary.lon))
                        .icon(BitmapDescriptorFactory.fromBitmap(bitmap))
                        .anchor(0.40625f, 0.9375f)
                        .zIndex(8f)
                )
                marker.setObject(primary.photo.id)
                markers.add(marker to primary)
            }
        }
    }

    fun release() {
        released = true
        markers.forEach { (marker, _) -> marker.remove() }
        markers.clear()
        targets.forEach { requestManager.clear(it) }
        targets.clear()
        bitmapCache.clear()
    }

    /**
     * Results are truncated and never drop below 1px. For example, 22dp at density 2.75 gives
     * 60.5, which becomes 60.
     */
    private fun dpToPx(value: Int): Int = (value * context.resources.displayMetrics.density).toInt().coerceAtLeast(1)

    private fun createMarkerIcon(bitmap: Bitmap?, count: Int): Bitmap {
        val width = dpToPx(64)
        val height = dpToPx(64)
        val output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)
        // After this scale, all drawing coordinates below are in dp within the 64×64dp bitmap.
        canvas.scale(context.resources.displayMetrics.density, context.resources.displayMetrics.density)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)

        paint.color = Color.WHITE
        paint.setShadowLayer(3f, 0f, 1f, 0x40000000)
        val pin = Path().apply {
            // A 44dp white card with a triangular tail down to (26, 60).
            addRoundRect(RectF(4f, 10f, 48f, 54f), 8f, 8f, Path.Direction.CW)
            moveTo(21f, 53f)
            lineTo(26f, 60f)
            lineTo(31f, 53f)
            close()
        }
        canvas.drawPath(pin, paint)
        paint.clearShadowLayer()

        val imageRect = RectF(6f, 12f, 46f, 52f)
        canvas.save()
        // The clip rounds the image corners. The grey fill stays visible as a placeholder while
        // bitmap is null.
        canvas.clipPath(Path().apply { addRoundRect(imageRect, 6f, 6f, Path.Direction.CW) })
        paint.color = 0xFFDDDDDD.toInt()
        canvas.drawRect(imageRect, paint)
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, null, imageRect, paint)
        }
        canvas.restore()

        if (count > 1) {
            val label = if (count > 99) "99+" else count.toString()
            paint.textSize = 11f
            paint.typeface = Typeface.DEFAULT_BOLD
            // The badge is at least 18dp wide, centred on the card's right edge (x = 48), and
            // spans y from 1 to 19.
            val badgeWidth = max(18f, paint.measureText(label) + 10f)
            val badge = RectF(48f - badgeWidth / 2f, 1f, 48f + badgeWidth / 2f, 19f)
            paint.color = 0xFFFFFFFF.toInt()
            canvas.drawRoundRect(RectF(badge).apply { inset(-1.5f, -1.5f) }, 10f, 10f, paint)
            paint.color = 0xFFFFAF25.toInt()
            canvas.drawRoundRect(badge, 9f, 9f, paint)
            paint.color = 0xFFFFFFFF.toInt()
            paint.textAlign = Paint.Align.CENTER
            // Shifts the baseline so the text centres vertically on y = 10, the badge's middle.
            val y = 10f - (paint.ascent() + paint.descent()) / 2f
            canvas.drawText(label, 48f, y, paint)
        }

        return output
    }
}
