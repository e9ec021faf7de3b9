/*
 * Serves 256-pixel heatmap PNG tiles to an AMap tile overlay. getTile first checks an LRU byte
 * cache keyed by "z/x/y" and otherwise calls loadScaledTile. That method downloads source tiles up
 * to zoom 15 over HTTP; for deeper zooms it crops and enlarges the covering zoom-15 tile. Setting
 * active to false makes later requests return NO_TILE and stops new downloads.
 */
package im.xingzhe.workout.detail

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.util.LruCache
import com.amap.api.maps.model.Tile
import com.amap.api.maps.model.TileProvider
import im.xingzhe.lordevio.detail.view.RouteSlopeHeatmap
import java.io.ByteArrayOutputStream
import java.net.HttpURLConnection
import java.net.URL
import kotlin.math.max

class WorkoutHeatmapTiles(
    private val style: RouteSlopeHeatmap,
) : TileProvider {
    /**
     * The field is volatile so that a change made on another thread is seen by tile-loading calls.
     */
    @Volatile
    var active = true

    override fun getTileWidth() = 256
    override fun getTileHeight() = 256

    override fun getTile(x: Int, y: Int, z: Int): Tile {
        // Any exception from the network or from decoding becomes NO_TILE through runCatching.
        if (!active || z !in 0..22) return TileProvider.NO_TILE
        return runCatching {
            val key = "$z/$x/$y"
            // For zoom 15 and below, loadScaledTile has already cached these bytes under the same
            // key.
            val data = cache[key] ?: loadScaledTile(x, y, z)?.also { cache.put(key, it) }
            // active is checked again because it may have been switched off during the download.
            if (active && data != null) Tile(256, 256, data) else TileProvider.NO_TILE
        }.getOrDefault(TileProvider.NO_TILE)
    }

    // Zoom levels above 15 are cut out of the zoom-15 source tile and scaled up.
    private fun loadScaledTile(x: Int, y: Int, z: Int): ByteArray? {
        // For example, z=17 and x=4099 give scale 2 and sourceX 1024, so the source is enlarged to
        // 1024 px and shifted left by 3×256 px.
        val scale = max(z - 15, 0)
        val sourceZ = z.coerceAtMost(15)
        val sourceX = x shr scale
        val sourceY = y shr scale
        val sourceKey = "$sourceZ/$sourceX/$sourceY"
        val source = cache[sourceKey] ?: run {
            fetchTileBytes(sourceZ, sourceX, sourceY)?.also { cache.put(sourceKey, it) }
        } ?: return null
        // At zoom 15 or below, the downloaded bytes are returned unchanged.
        if (scale == 0) return source
        val bitmap = BitmapFactory.decodeByteArray(source, 0, source.size) ?: return null
        val output = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888)
        val matrix = Matrix().apply {
            setScale((256 shl scale) / bitmap.width.toFloat(), (256 shl scale) / bitmap.height.toFloat())
            postTranslate(-(x - (sourceX shl scale)) * 256f, -(y - (sourceY shl scale)) * 256f)
        }
        Canvas(output).drawBitmap(bitmap, matrix, Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG))
        return ByteArrayOutputStream().use { stream ->
            output.compress(Bitmap.CompressFormat.PNG, 100, stream)
            // Both bitmaps are recycled once they are encoded, which frees their pixel memory
            // before the bytes are returned.
            bitmap.recycle()
            output.recycle()
            stream.toByteArray()
        }
    }

    /**
     * Returns null when inactive or when the response is not 200; other I/O errors propagate to
     * getTile's runCatching. The finally block disconnects even on early return.
     */
    private fun fetchTileBytes(z: Int, x: Int, y: Int): ByteArray? {
        if (!active) return null
        val connection = URL("https://tiles.example/pmtiles/heatmap-2025-gcj-${style.hex}/$z/$x/$y.png")
            .openConnection() as HttpURLConnection
        return try {
            connection.connectTimeout = 5_000
            connection.readTimeout = 8_000
            if (connection.responseCode != 200) return null
            connection.inputStream.use { it.readBytes() }
        } finally {
            connection.disconnect()
        }
    }

    private val cache = TileByteCache()

    private class TileByteCache : LruCache<String, ByteArray>(16 * 1024 * 1024) {
        // Each entry is counted by its byte length, so the 16 MiB limit caps the total tile bytes
        // held.
        override fun sizeOf(key: String, value: ByteArray) = value.size
    }
}
