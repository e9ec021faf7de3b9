package im.xingzhe.lordevio.detail

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.graphics.Rect
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.sun.net.httpserver.HttpServer
import im.xingzhe.activity.sport.SportActivity
import java.net.InetSocketAddress
import java.time.Duration
import java.util.concurrent.ExecutorService
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import start.LocalServer
import start.ShadowProcessUtil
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
 * shows it, the map fitted to the route with its start and end marked, and the altitude profile under it; and the
 * route's detail itself, with the same downloaded route.
 */
@RunWith(RobolectricTestRunner::class)
class LordeVioPreviewActivityTest {

    /** Route 41 downloaded, as the phone keeps it: a 900 m route northwards, climbing 10 m every 100 m. */
    private fun storeDownloadedRoute(): ExecutorService {
        // Room's invalidation service has no binder here; unbound, Room works without it.
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).declareComponentUnbindable(ComponentName(app, "androidx.room.MultiInstanceInvalidationService"))
        val path = (0..9).map { LatLng(30.0 + it * 0.0009, 120.0) }
        val json = File(app.filesDir, "route_41.json").apply {
            writeText("{\"name\":\"North\",\"distance\":900.0,\"polylines\":[\"${PolylineCodec.encode(path).replace("\\", "\\\\")}\"]," +
                "\"elevations\":[${(0..9).joinToString(",") { (10 * it).toString() }}]," +
                "\"distances\":[${(0..9).joinToString(",") { (100.0 * it).toString() }}],\"climbs\":[]," +
                "\"waypoints\":[{\"coordinate\":[30.0,120.0],\"hidden\":false},{\"coordinate\":[30.0081,120.0],\"hidden\":false}]}")
        }
        val executor = Executors.newSingleThreadExecutor()
        executor.submit {
            XossRoomManager().insertLordeVio(LordeVio(serverId = 41L, title = "North", distance = 900.0, max_altitude = 90.0,
                modify_time = "1000", downloaded_path = json.path))
        }.get()
        return executor
    }

    @Test
    fun showsTheDownloadedRouteHandedToIt() {
        val app = RuntimeEnvironment.getApplication()
        val executor = storeDownloadedRoute()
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

    /**
     * The detail, opened as the lists open it, shows the route's rows on the screen (the bottom bar and the loose
     * controls left its scrolling content no height); with the route downloaded, Navigation tells the route book was
     * added to navigation and its Go opens the ride screen.
     */
    @Test
    @Config(shadows = [ShadowProcessUtil::class])
    fun detailShowsItsRowsAndNavigationGoesToTheRide() {
        val server = HttpServer.create(InetSocketAddress("localhost", 0), 0)
        server.createContext("/") { exchange ->
            val body = (if (exchange.requestURI.path == "/api/v1/dorrorix/41/") "{\"code\":200,\"data\":{\"dorrorix\":" +
                "{\"id\":41,\"title\":\"North\",\"distance\":900.0,\"modify_time\":\"1000\"}}}" else "{\"code\":200,\"data\":{}}").toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        val executor = storeDownloadedRoute()
        try {
            LocalServer.use(server)
            val caller = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
            LordeVioDetailActivity.goLordeVioDetailActivity(caller, 41L)
            val activity = Robolectric.buildActivity(LordeVioDetailActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
            val distance = activity.findViewById<TextView>(R.id.txt_distance)
            val end = System.currentTimeMillis() + 10_000
            while (distance.text.toString() != "0.9") {
                assertTrue("detail not shown", System.currentTimeMillis() < end)
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(10)
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            activity.findViewById<View>(R.id.route_detail_scroll).scrollTo(0, 0)
            for (id in intArrayOf(R.id.txt_distance, R.id.ll_collect, R.id.ll_download_action, R.id.ll_import_device, R.id.ll_navi)) {
                assertTrue(activity.resources.getResourceEntryName(id), activity.findViewById<View>(id).getGlobalVisibleRect(Rect()))
            }
            // the stored route's points are read in the background: a tap before they are starts a download instead
            val read = System.currentTimeMillis() + 90_000
            while (!ReflectionHelpers.getField<Boolean>(activity, "dataLoaded")) {
                assertTrue("route not read", System.currentTimeMillis() < read)
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(10)
            }
            activity.findViewById<View>(R.id.ll_navi).performClick()
            // the dialog comes once the tap is handled (a tap while the route is busy is dropped, so the user taps again)
            val ready = System.currentTimeMillis() + 90_000
            var go: Button? = null
            var waited = 0
            while (go == null) {
                assertTrue("no navigation dialog", System.currentTimeMillis() < ready)
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(10)
                if (++waited % 100 == 0) activity.findViewById<View>(R.id.ll_navi).performClick()
                go = ShadowDialog.getShownDialogs().filter { it.isShowing }.mapNotNull { it.findViewById<Button>(R.id.btn_go) }.firstOrNull()
            }
            assertTrue(go.isShown && go.width > 0)
            assertEquals("Go", go.text.toString())
            go.performClick()
            assertEquals(SportActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
            // the more menu's rows say what they do; Copy link puts the route's link on the clipboard
            shadowOf(activity).clickMenuItem(R.id.route_book_detail_more)
            shadowOf(Looper.getMainLooper()).idle()
            val decor = activity.window.decorView
            for (word in intArrayOf(R.string.workout_more_share_wechat, R.string.workout_more_share_qq, R.string.lordevio_more_download_gpx)) {
                val row = findText(decor, activity.getString(word))!!.parent as View
                assertTrue(activity.getString(word), row.isShown && row.height > 0 && row.hasOnClickListeners())
            }
            (findText(decor, activity.getString(R.string.workout_more_copy_link))!!.parent as View).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            val clipboard = activity.getSystemService(android.content.ClipboardManager::class.java)
            assertTrue(clipboard.primaryClip!!.getItemAt(0).text.endsWith("/routes/41/?from=app"))
        } finally {
            server.stop(0)
            executor.submit { XossRoomManager().deleteLordeVioByServerId(41L) }.get()
            executor.shutdown()
        }
    }

    /** The route's editor, opened as the detail opens it, shows its save, delete and edit-points controls; edit points opens the point editor, whose confirm hands the route back, whose start point's info shows its own rows. */
    @Test
    fun editorShowsItsControlsAndEditsPoints() {
        val executor = storeDownloadedRoute()
        try {
            val caller = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
            LordeVioEditActivity.goLordeVioEditActivity(caller, 41L, LordeVioDetailActivity.TYPE_XZ)
            val activity = Robolectric.buildActivity(LordeVioEditActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
            shadowOf(Looper.getMainLooper()).idle()
            for (id in intArrayOf(R.id.btn_save, R.id.txt_delete, R.id.ll_edit_point)) {
                val control = activity.findViewById<View>(id)
                assertTrue(activity.resources.getResourceEntryName(id), control.isShown && control.width > 0 && control.height > 0)
            }
            activity.findViewById<View>(R.id.ll_edit_point).performClick()
            val editPoints = shadowOf(activity).nextStartedActivity
            assertEquals(LordeVioEditPointActivity::class.java.name, editPoints.component!!.className)
            // The point editor's confirm reaches its handler, which hands the route back as saved.
            val pointEditor = Robolectric.buildActivity(LordeVioEditPointActivity::class.java, editPoints).setup().get()
            shadowOf(Looper.getMainLooper()).idle()
            // Its map tile, question and show-line rows (search, once back to edit) show with size and reach the handler.
            for (id in intArrayOf(R.id.ll_map_tile, R.id.ll_question, R.id.ll_show_line)) {
                val row = pointEditor.findViewById<View>(id)
                assertTrue(pointEditor.resources.getResourceEntryName(id), row.isShown && row.width > 0 && row.height > 0)
                row.performClick()
            }
            assertTrue(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.isShowing)
            assertTrue(shadowOf(pointEditor).nextStartedActivity != null)
            pointEditor.findViewById<View>(R.id.btn_back_to_edit).performClick()
            val search = pointEditor.findViewById<View>(R.id.ll_search_lorde_vio).apply { assertTrue(isShown && height > 0) }
            shadowOf(pointEditor).clearNextStartedActivities()
            search.performClick()
            assertEquals(im.xingzhe.lordevio.create.PoiSearchActivity::class.java.name, shadowOf(pointEditor).nextStartedActivity.component!!.className)
            pointEditor.findViewById<View>(R.id.btn_confirm).performClick()
            assertEquals(android.app.Activity.RESULT_OK, shadowOf(pointEditor).resultCode)
            assertTrue(pointEditor.isFinishing)
            // The point editor's start point shows its word and image; the visible switch, only for middle points, stays hidden.
            LordeVioEditWayPointInfoActivity.launch(activity, 0)
            val info = Robolectric.buildActivity(LordeVioEditWayPointInfoActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
            assertTrue(info.findViewById<TextView>(R.id.txt_start_point).isShown && info.findViewById<View>(R.id.img_start_point).isShown)
            assertTrue(!info.findViewById<View>(R.id.visibleSwitcher).isShown)
        } finally {
            executor.submit { XossRoomManager().deleteLordeVioByServerId(41L) }.get()
            executor.shutdown()
        }
    }

    /** The point editor's question row opens the help page only, not a second point editor. */
    @Test
    fun pointEditorQuestionOpensOnlyTheHelp() {
        val executor = storeDownloadedRoute()
        try {
            val caller = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
            LordeVioEditActivity.goLordeVioEditActivity(caller, 41L, LordeVioDetailActivity.TYPE_XZ)
            val activity = Robolectric.buildActivity(LordeVioEditActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
            shadowOf(Looper.getMainLooper()).idle()
            activity.findViewById<View>(R.id.ll_edit_point).performClick()
            val pointEditor = Robolectric.buildActivity(LordeVioEditPointActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(pointEditor).clearNextStartedActivities()
            pointEditor.findViewById<View>(R.id.ll_question).performClick()
            val started = generateSequence { shadowOf(pointEditor).nextStartedActivity }.toList()
            assertTrue(started.isNotEmpty())
            assertTrue(started.none { it.component?.className == LordeVioEditPointActivity::class.java.name })
        } finally {
            executor.submit { XossRoomManager().deleteLordeVioByServerId(41L) }.get()
            executor.shutdown()
        }
    }

    /**
     * The detail's send-to-device, with no computer connected and none in the account, opens the no-device sheet;
     * its close control says what it does (it was a bare icon) and closes the sheet.
     */
    @Test
    @Config(shadows = [ShadowProcessUtil::class])
    fun sendToDeviceWithNoDeviceOpensTheSheetWhoseCloseSaysSo() {
        val server = HttpServer.create(InetSocketAddress("localhost", 0), 0)
        server.createContext("/") { exchange ->
            val body = when (exchange.requestURI.path) {
                "/api/v1/dorrorix/41/" -> "{\"code\":200,\"data\":{\"dorrorix\":" +
                    "{\"id\":41,\"title\":\"North\",\"distance\":900.0,\"modify_time\":\"1000\"}}}"
                "/api/scan_login/devices/" -> "{\"code\":200,\"data\":{\"devices\":[]}}"
                else -> "{\"code\":200,\"data\":{}}"
            }.toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        val executor = storeDownloadedRoute()
        try {
            LocalServer.use(server)
            val caller = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
            LordeVioDetailActivity.goLordeVioDetailActivity(caller, 41L)
            val activity = Robolectric.buildActivity(LordeVioDetailActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
            val distance = activity.findViewById<TextView>(R.id.txt_distance)
            val end = System.currentTimeMillis() + 90_000
            while (distance.text.toString() != "0.9") {
                assertTrue("detail not shown", System.currentTimeMillis() < end)
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(10)
            }
            // a tap while the route's points are still read is dropped, so the user taps again
            var close: View? = null
            var waited = 0
            while (close == null) {
                assertTrue("no sheet", System.currentTimeMillis() < end)
                if (waited++ % 100 == 0) activity.findViewById<View>(R.id.ll_import_device).performClick()
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(10)
                close = activity.window.decorView.findViewById<View?>(R.id.btn_close)?.takeIf { it.isShown }
            }
            assertEquals(activity.getString(R.string.close), (close as? TextView)?.text?.toString())
            close.performClick()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            assertTrue(activity.window.decorView.findViewById<View?>(R.id.btn_close)?.isShown != true)
        } finally {
            server.stop(0)
            executor.submit { XossRoomManager().deleteLordeVioByServerId(41L) }.get()
            executor.shutdown()
        }
    }

    private fun findText(view: View, text: String): TextView? {
        if (view is TextView && text.contentEquals(view.text)) return view
        if (view is android.view.ViewGroup) {
            for (i in 0 until view.childCount) findText(view.getChildAt(i), text)?.let { return it }
        }
        return null
    }
}
