/*
 * Runs GPXImportActivity end to end against an HttpServer on a free local port: preferences switch
 * BiciHttpClient to a manual domain pointing at that port, a three-point GPX file is written to
 * the cache folder, and the activity is built with its URI. The test then polls, sleeping and
 * flushing the main looper, until both the distance text and the preview map's overlay are filled,
 * and checks the drawn polyline and the formatted distance. The server answers the metrics preview
 * path with a fixed JSON body and every other path with an empty object.
 */
package im.xingzhe.device.thirdpart.gpx

import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Looper
import com.amap.api.maps.model.Polyline
import com.sun.net.httpserver.HttpServer
import im.xingzhe.App
import im.xingzhe.manager.AppPreferences
import im.xingzhe.network.BiciHttpClient
import java.io.File
import java.net.InetSocketAddress
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import start.ShadowProcessUtil

/**
 * A GPX file picked through the routes tab's import: its track is drawn on the preview map once the map is ready,
 * and the server's (one on this machine) preview of the 1,650 m route shows 1.65 km.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowProcessUtil::class])
class GPXImportActivityTest {

    @Test
    fun importedTrackIsDrawnAndItsDistanceShownInKilometres() {
        // The preview's dis is 1650.0 metres, which the screen shows as 1.65 with the unit in its
        // own view.
        val preview = """{"code":200,"data":{"start_lat":30.25,"start_lon":120.15,"avg_altitude":10.0,"avg_grade":1.5,
            "dis":1650.0,"elevation_gain":12.0,"elevation_loss":3.0,"max_altitude":20,"max_grade":4.0,"min_altitude":5,"min_grade":0.0}}"""
        val server = HttpServer.create(InetSocketAddress("localhost", 0), 0)
        server.createContext("/") { exchange ->
            val body = (if (exchange.requestURI.path == "/api/v1/dorrorix/metrics_preview/") preview else "{}").toByteArray()
            // The declared length is the byte count of the UTF-8 body, sent before the body
            // itself.
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.write(body)
            exchange.close()
        }
        server.start()
        try {
            val app = App.getContext()
            // Room's invalidation service is declared unbindable here, so binding to it fails.
            shadowOf(app).declareComponentUnbindable(ComponentName(app, "androidx.room.MultiInstanceInvalidationService"))
            AppPreferences.refresh()
            AppPreferences.getInstance().setPrivacyAgreement(1, true, 3)
            // Both the manual domain and this server's host and port are written before
            // BiciHttpClient.initDomain is called.
            AppPreferences.getInstance().setValue("httpDomain", BiciHttpClient.DOMAIN_MANUAL)
            AppPreferences.getInstance().setValue("baseUrl", "localhost:${server.address.port}")
            BiciHttpClient.initDomain()
            app.onPrivacyPolicyResult(true)
            val gpx = File(app.cacheDir, "ride.gpx")
            gpx.writeText("""<?xml version="1.0"?><gpx version="1.1" creator="t"><trk><name>Ride</name><trkseg>
                <trkpt lat="30.250" lon="120.150"/><trkpt lat="30.255" lon="120.155"/><trkpt lat="30.260" lon="120.160"/>
                </trkseg></trk></gpx>""")

            // as the routes tab's import opens it (GPXImportActivity.launch) with the picked file
            val intent = Intent(app, GPXImportActivity::class.java).putExtra("uri", Uri.fromFile(gpx).toString())
            val activity = Robolectric.buildActivity(GPXImportActivity::class.java, intent).setup().get()
            val distance = activity.binding!!.itemDistance
            val preview = activity.supportFragmentManager.fragments.filterIsInstance<GPXPreviewMapFragment>().single()
            // A wall-clock deadline of 10 seconds, since the work runs off the main thread as well
            // as on it.
            val end = System.currentTimeMillis() + 10_000
            // The safe call makes a missing map fragment count as empty too, so the loop waits for
            // it as well as for the track overlay.
            while (distance.text.isEmpty() || preview.aMapFragment?.getOverlay(1).isNullOrEmpty()) {
                assertTrue("timed out", System.currentTimeMillis() < end)
                // The sleep gives background work time to finish; idle then runs what it posted to
                // the main thread.
                Thread.sleep(20)
                shadowOf(Looper.getMainLooper()).idle()
            }
            val track = preview.aMapFragment!!.getOverlay(1).filterIsInstance<Polyline>().single()
            // The three trkpt elements of the single segment become one polyline of three points.
            assertEquals(3, track.points.size)
            assertEquals("1.65", distance.text.toString())
            assertEquals(" km", activity.binding!!.itemDistanceUnit.text.toString())
        } finally {
            // Stopped in finally so the port is freed even when an assertion or the timeout fails.
            server.stop(0)
        }
    }
}
