package im.xingzhe.lordevio.create

import android.content.ComponentName
import android.content.Intent
import android.graphics.Rect
import androidx.activity.ComponentActivity
import im.xingzhe.mvvm.base.getViewModelStoreByScope
import java.time.Duration
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.maps.TextureMapView
import im.xingzhe.App
import im.xingzhe.R
import im.xingzhe.manager.AppPreferences
import im.xingzhe.manager.SharedManager
import org.junit.Assert.assertEquals
import im.xingzhe.lordevio.util.RouteLineTypeSheetFragment
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import start.LocalServer
import start.ShadowProcessUtil
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress

/** Building a new route book: its controls show their words and icons; once its map is ready, the route starts at the user's last known position, where the map is centred. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowProcessUtil::class])
class LordeVioBuildActivityTest {

    @Test
    fun newRouteStartsWhereTheUserIs() {
        // Room's invalidation service has no binder here; unbound, Room works without it.
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).declareComponentUnbindable(ComponentName(app, "androidx.room.MultiInstanceInvalidationService"))
        AppPreferences.refresh()
        AppPreferences.getInstance().setPrivacyAgreement(1, true, 3)
        App.getContext().onPrivacyPolicyResult(true)
        SharedManager.getInstance().setCurLocationInfoWithMP(30.25, 120.15, "Hangzhou")

        val intent = Intent(app, LordeVioBuildActivity::class.java)
        val activity = Robolectric.buildActivity(LordeVioBuildActivity::class.java, intent).setup().get()
        val end = System.currentTimeMillis() + 10_000
        while (activity.viewModel.wayPoints.isEmpty()) {
            assertTrue("no start point", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // Its own buttons show their words, its icon controls an icon, its tappable rows a word with a size.
        shadowOf(Looper.getMainLooper()).idle()
        val views = generateSequence(listOf(activity.findViewById<View>(R.id.map_container_route).parent as View)) { level ->
            level.flatMap { v -> if (v is ViewGroup && v !is RecyclerView && v.id != R.id.map_container_route) (0 until v.childCount).map { v.getChildAt(it) } else emptyList() }.ifEmpty { null }
        }.flatten().toList()
        for (button in views.filterIsInstance<Button>()) assertTrue(button.text.isNotEmpty())
        for (icon in views.filterIsInstance<ImageView>().filter { it.hasOnClickListeners() }) assertTrue(icon.drawable != null)
        for (row in views.filterIsInstance<LinearLayout>().filter { it.hasOnClickListeners() && it.isShown }) {
            assertTrue(row.height > 0 && (0 until row.childCount).any { (row.getChildAt(it) as? TextView)?.text?.isNotEmpty() == true })
        }
        val start = activity.viewModel.wayPoints.single()
        assertEquals(30.25, start.latitude, 0.01)
        assertEquals(120.15, start.longitude, 0.01)
        val camera = activity.findViewById<TextureMapView>(R.id.amap).map.cameraPosition.target
        assertEquals(30.25, camera.latitude, 0.01)
        assertEquals(120.15, camera.longitude, 0.01)
        // The line type chooser lists the types with their words; a tap on walking picks it.
        val types = listOf(R.string.st_line_type_bike, R.string.st_line_type_gaode, R.string.st_line_type_walking,
            R.string.st_line_type_straight).map { activity.getString(it) }
        (views.filterIsInstance<TextView>().single { it.text.toString() in types }.parent as View).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = activity.supportFragmentManager.fragments.filterIsInstance<RouteLineTypeSheetFragment>().single()
        val walking = ((sheet.requireView() as ViewGroup).getChildAt(0) as ViewGroup).getChildAt(3) as ViewGroup
        assertTrue(walking.isShown && walking.height > 0)
        assertEquals(activity.getString(R.string.st_line_type_walking), (walking.getChildAt(0) as TextView).text.toString())
        walking.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, activity.viewModel.routeType)
    }

    /** A new route book's point list, under its map, shows the start point's row and the Add waypoint row, whose tap adds a point's row (the list stood below the screen's column, 0 high). */
    @Test
    fun pointRowsStandInTheList() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).declareComponentUnbindable(ComponentName(app, "androidx.room.MultiInstanceInvalidationService"))
        SharedManager.getInstance().setCurLocationInfoWithMP(30.25, 120.15, "Hangzhou")
        // a new build: the shared build model left by an earlier build of this class is cleared
        val earlier = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        getViewModelStoreByScope(earlier.get(), SCOPE_BUILD_ROUTE_BOOK).viewModelStore.clear()
        earlier.destroy()
        val build = Robolectric.buildActivity(LordeVioBuildActivity::class.java, Intent(app, LordeVioBuildActivity::class.java)).setup().get()
        val end = System.currentTimeMillis() + 10_000
        while (build.viewModel.wayPoints.isEmpty()) {
            assertTrue("no start point", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // the screen's bindings run on the next frame
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val list = build.findViewById<RecyclerView>(R.id.recycler_view)
        val start = list.getChildAt(0).findViewById<View>(R.id.ll_container)
        assertTrue(start.getGlobalVisibleRect(Rect()) && start.findViewById<TextView>(R.id.tv_content).text.isNotEmpty())
        // its edit control says so and opens the point's editor
        val edit = start.findViewById<TextView>(R.id.iv_edit)
        assertTrue(edit.getGlobalVisibleRect(Rect()) && edit.text.toString() == build.getString(R.string.edit))
        edit.performClick()
        assertEquals(LordeVioBuildWayPointEditActivity::class.java.name, shadowOf(build).nextStartedActivity.component!!.className)
        val add = list.getChildAt(1).findViewById<TextView>(R.id.tv_action)
        assertTrue(add.getGlobalVisibleRect(Rect()) && add.text.toString() == build.getString(R.string.st_add_waypoint))
        (add.parent as View).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals(2, build.viewModel.wayPoints.size)
        assertTrue(list.findViewHolderForAdapterPosition(1)!!.itemView.getGlobalVisibleRect(Rect()))
    }

    /** The build's waypoint editor, opened as the build's point list opens it on the start point, shows the start's word and image and hides the visible switch, which only middle points have. */
    @Test
    fun waypointEditorShowsTheStartRowOnly() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).declareComponentUnbindable(ComponentName(app, "androidx.room.MultiInstanceInvalidationService"))
        SharedManager.getInstance().setCurLocationInfoWithMP(30.25, 120.15, "Hangzhou")
        val build = Robolectric.buildActivity(LordeVioBuildActivity::class.java, Intent(app, LordeVioBuildActivity::class.java)).setup().get()
        val end = System.currentTimeMillis() + 10_000
        while (build.viewModel.wayPoints.isEmpty()) {
            assertTrue("no start point", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        LordeVioBuildWayPointEditActivity.launch(build, 0)
        val editor = Robolectric.buildActivity(LordeVioBuildWayPointEditActivity::class.java, shadowOf(build).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val start = editor.findViewById<TextView>(R.id.txt_start_point)
        assertTrue(start.isShown && editor.findViewById<View>(R.id.img_start_point).isShown)
        assertEquals(editor.getString(R.string.start_point), start.text.toString())
        assertTrue(!editor.findViewById<View>(R.id.visibleSwitcher).isShown)
    }

    /** The build's preview, opened as the build opens it once the route is drawn, shows its sport row, Delete and Save on the screen (the 240dp map and the fields in one column left them 0 high). */
    @Test
    fun previewShowsItsControls() {
        val server = HttpServer.create(InetSocketAddress("localhost", 0), 0)
        server.createContext("/") { exchange ->
            val body = "{\"code\":200,\"data\":{\"metrics\":{\"elevation_gain\":10,\"avg_grade\":1.1},\"ele_array\":[0,10],\"dis_array\":[0,100]}}".toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        try {
            val app = RuntimeEnvironment.getApplication()
            shadowOf(app).declareComponentUnbindable(ComponentName(app, "androidx.room.MultiInstanceInvalidationService"))
            LocalServer.use(server)
            SharedManager.getInstance().setCurLocationInfoWithMP(30.25, 120.15, "Hangzhou")
            val build = Robolectric.buildActivity(LordeVioBuildActivity::class.java, Intent(app, LordeVioBuildActivity::class.java)).setup().get()
            val end = System.currentTimeMillis() + 10_000
            while (build.viewModel.wayPoints.isEmpty()) {
                assertTrue("no start point", System.currentTimeMillis() < end)
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(10)
            }
            build.startActivity(Intent(build, LordeVioBuildPreviewActivity::class.java))
            val preview = Robolectric.buildActivity(LordeVioBuildPreviewActivity::class.java, shadowOf(build).nextStartedActivity).setup().get()
            shadowOf(Looper.getMainLooper()).idle()
            for (id in intArrayOf(R.id.ll_route_sport, R.id.btn_delete, R.id.btn_save)) {
                assertTrue(preview.resources.getResourceEntryName(id), preview.findViewById<View>(id).getGlobalVisibleRect(android.graphics.Rect()))
            }
        } finally {
            server.stop(0)
        }
    }
}
