package im.xingzhe.lordevio.detail.fragment

import android.content.Context
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import app.lordevio.slope.InsightSlope
import com.amap.api.maps.TextureMapView
import im.xingzhe.R
import im.xingzhe.lordevio.bean.preview.ClimbX
import im.xingzhe.storage.room.entity.lordevio.LordeVioAltitudePoint
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The slope insight map: each shown slope gets its category badge where it ends, unless the layer sheet hid them. */
@RunWith(RobolectricTestRunner::class)
class RouteSlopeMapFragmentTest {

    @Test
    fun slopeBadgesFollowTheLayerChoice() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = RouteSlopeMapFragment()
        var ready = false
        fragment.setMapReadyCallBack { ready = true }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // The map is ready once its view has a size.
        val end = System.currentTimeMillis() + 10_000
        while (!ready) {
            assertTrue("map not ready", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
        }
        val map = activity.findViewById<TextureMapView>(R.id.amap).map
        val points = (0..9).map { i ->
            LordeVioAltitudePoint(0, latitude = 30.0 + i * 0.001, longitude = 120.0, altitude = 10.0 * i).apply { distance = 100.0 * i }
        }
        val climb = InsightSlope(ClimbX(category = "2", start_index = 2, end_index = 6, end_latitude = 30.006, end_longitude = 120.0), false)

        fragment.render(points, listOf(climb), null, emptyList())
        // One badge, at the slope's end (the map shifts coordinates a little into its own datum).
        assertEquals(1, map.mapScreenMarkers.size)
        assertEquals(30.006, map.mapScreenMarkers[0].position.latitude, 0.005)

        activity.getSharedPreferences("route_slope_map_layers", Context.MODE_PRIVATE).edit().putBoolean("slope_markers", false).commit()
        fragment.render(points, listOf(climb), climb, emptyList())
        assertEquals(0, map.mapScreenMarkers.size)
    }
}
