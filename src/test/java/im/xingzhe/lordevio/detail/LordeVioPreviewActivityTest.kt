package im.xingzhe.lordevio.detail

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import com.amap.api.maps.TextureMapView
import com.amap.api.maps.model.LatLng
import com.github.mikephil.charting.charts.LineChart
import im.xingzhe.R
import im.xingzhe.storage.room.XossRoomManager
import im.xingzhe.storage.room.entity.lordevio.LordeVio
import im.xingzhe.util.map.PolylineCodec
import im.xingzhe.view.line.LordeVioAltitudeChartView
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
 * The route preview opened from a route's detail: it reads the downloaded route book of the id handed to it and
 * shows it, the map fitted to the route with its start and end marked, and the altitude profile under it.
 */
@RunWith(RobolectricTestRunner::class)
class LordeVioPreviewActivityTest {

    @Test
    fun showsTheDownloadedRouteHandedToIt() {
        // Room's invalidation service has no binder here; unbound, Room works without it.
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).declareComponentUnbindable(ComponentName(app, "androidx.room.MultiInstanceInvalidationService"))
        // A 900 m route northwards, climbing 10 m every 100 m, as its downloaded JSON keeps it.
        val path = (0..9).map { LatLng(30.0 + it * 0.0009, 120.0) }
        val json = File(app.filesDir, "route_41.json").apply {
            writeText("{\"name\":\"North\",\"distance\":900.0,\"polylines\":[\"${PolylineCodec.encode(path).replace("\\", "\\\\")}\"]," +
                "\"elevations\":[${(0..9).joinToString(",") { (10 * it).toString() }}]," +
                "\"distances\":[${(0..9).joinToString(",") { (100.0 * it).toString() }}],\"climbs\":[]," +
                "\"waypoints\":[{\"coordinate\":[30.0,120.0],\"hidden\":false},{\"coordinate\":[30.0081,120.0],\"hidden\":false}]}")
        }
        val executor = Executors.newSingleThreadExecutor()
        executor.submit {
            XossRoomManager().insertLordeVio(LordeVio(serverId = 41L, title = "North", distance = 900.0, max_altitude = 90.0, downloaded_path = json.path))
        }.get()
        try {
            val intent = Intent(app, LordeVioPreviewActivity::class.java).putExtra("extra_route_id", 41L)
            val activity = Robolectric.buildActivity(LordeVioPreviewActivity::class.java, intent).setup().get()
            val chart = activity.findViewById<LordeVioAltitudeChartView>(R.id.route_altitude_chart_view)
            val line = generateSequence(listOf<android.view.View>(chart)) { views ->
                views.flatMap { v -> if (v is android.view.ViewGroup) (0 until v.childCount).map { v.getChildAt(it) } else emptyList() }
                    .ifEmpty { null }
            }.flatten().filterIsInstance<LineChart>().first()
            val map = { activity.findViewById<TextureMapView>(R.id.amap)?.map }
            val end = System.currentTimeMillis() + 10_000
            while (line.data?.entryCount != 10 || map()?.mapScreenMarkers?.size != 2) {
                assertTrue("route not shown", System.currentTimeMillis() < end)
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(10)
            }
            // The map leaves the place it opened on and centres the route (the map shifts coordinates a little into
            // its own datum); start and end are marked where the route book puts them.
            val camera = map()!!.cameraPosition.target
            assertEquals(30.004, camera.latitude, 0.005)
            assertEquals(120.0, camera.longitude, 0.01)
            val marks = map()!!.mapScreenMarkers.map { it.position.latitude }.sorted()
            assertEquals(30.0, marks[0], 0.005)
            assertEquals(30.0081, marks[1], 0.005)
            // The profile runs along the route, from its first altitude to its last.
            assertEquals(0f, line.data.getDataSetByIndex(0).getEntryForIndex(0).y, 0.01f)
            assertEquals(90f, line.data.getDataSetByIndex(0).getEntryForIndex(9).y, 0.01f)
            // The map's close, tile and fit-route buttons show an icon.
            for (id in intArrayOf(R.id.fab_map_close, R.id.fab_map_tile, R.id.fab_map_bound)) {
                assertTrue(activity.findViewById<android.widget.ImageView>(id).drawable != null)
            }
        } finally {
            executor.submit { XossRoomManager().deleteLordeVioByServerId(41L) }.get()
            executor.shutdown()
        }
    }
}
