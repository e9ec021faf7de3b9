/*
 * Checks that the slope insight screen moves its map camera onto a downloaded route given its id.
 * The test writes a route file with a ten-point polyline and matching elevation and distance
 * arrays. It inserts a Room row pointing at that file and launches the activity with the id. It
 * then idles the main looper until the camera target nears the route's middle latitude or ten
 * seconds pass. The row is deleted in finally.
 */
package im.xingzhe.lordevio.detail

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import com.amap.api.maps.TextureMapView
import com.amap.api.maps.model.LatLng
import im.xingzhe.R
import im.xingzhe.storage.room.XossRoomManager
import im.xingzhe.storage.room.entity.lordevio.LordeVio
import im.xingzhe.util.map.PolylineCodec
import java.io.File
import java.util.concurrent.Executors
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The slope insight of a downloaded route, its analysis panel as a sheet over the map: the map, opened elsewhere,
 * settles on the route under the sheet.
 */
@RunWith(RobolectricTestRunner::class)
class RouteSlopeInsightActivityTest {

    @Test
    fun mapSettlesOnTheRoute() {
        // Room's invalidation service has no binder here; unbound, Room works without it.
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).declareComponentUnbindable(ComponentName(app, "androidx.room.MultiInstanceInvalidationService"))
        // A 900 m route northwards, as its downloaded JSON keeps it.
        val path = (0..9).map { LatLng(30.0 + it * 0.0009, 120.0) }
        val json = File(app.filesDir, "route_42.json").apply {
            // Backslashes in the encoded polyline are doubled so that parsing the JSON string
            // gives back the encoded text unchanged.
            writeText("{\"polylines\":[\"${PolylineCodec.encode(path).replace("\\", "\\\\")}\"]," +
                "\"elevations\":[${(0..9).joinToString(",") { (10 * it).toString() }}]," +
                "\"distances\":[${(0..9).joinToString(",") { (100.0 * it).toString() }}]}")
        }
        val executor = Executors.newSingleThreadExecutor()
        // The insert runs on a worker thread, and get() blocks until it finishes, so the row
        // exists before the activity reads it.
        executor.submit { XossRoomManager().insertLordeVio(LordeVio(serverId = 42L, distance = 900.0, downloaded_path = json.path)) }.get()
        try {
            val intent = Intent(app, RouteSlopeInsightActivity::class.java).putExtra("extra_route_id", 42L)
            val activity = Robolectric.buildActivity(RouteSlopeInsightActivity::class.java, intent).setup().get()
            val map = { activity.findViewById<TextureMapView>(R.id.amap)?.map }
            val end = System.currentTimeMillis() + 10_000
            // Points run from 30.0 to 30.0081 (9 × 0.0009), so the route's middle latitude is
            // about 30.004. Each pass idles the main looper and sleeps 10 ms so background loading
            // can finish.
            while (map()?.cameraPosition?.target?.let { Math.abs(it.latitude - 30.004) < 0.01 } != true) {
                assertTrue("map not on the route", System.currentTimeMillis() < end)
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(10)
            }
            // The route lies along the 120.0 meridian, so once the latitude has settled, the
            // longitude must sit near it as well.
            assertEquals(120.0, map()!!.cameraPosition.target.longitude, 0.01)
        } finally {
            // The delete reuses the same worker thread, and the executor is shut down only after
            // it has run.
            executor.submit { XossRoomManager().deleteLordeVioByServerId(42L) }.get()
            executor.shutdown()
        }
    }
}
