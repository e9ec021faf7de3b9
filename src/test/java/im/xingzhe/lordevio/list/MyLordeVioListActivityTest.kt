package im.xingzhe.lordevio.list

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.sun.net.httpserver.HttpServer
import im.xingzhe.App
import im.xingzhe.R
import im.xingzhe.lordevio.list.fragment.CreateByMeLordeVioListFragment
import im.xingzhe.lordevio.list.fragment.DownLoadedLordeVioListFragment
import im.xingzhe.lordevio.list.fragment.MyLordeVioListFragment
import im.xingzhe.manager.AppPreferences
import im.xingzhe.storage.room.XossRoomManager
import im.xingzhe.storage.room.entity.lordevio.LordeVio
import java.net.InetSocketAddress
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.Executors
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import start.LocalServer
import start.ShadowProcessUtil

/**
 * "My routes", opened from the route list: its pager opens on the route books downloaded to the phone (one that was
 * never downloaded stays out), each row with its figures and a delete control.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowProcessUtil::class])
class MyLordeVioListActivityTest {

    @Test
    fun opensOnTheDownloadedRoutes() {
        // Room's invalidation service has no binder here; unbound, Room works without it.
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).declareComponentUnbindable(ComponentName(app, "androidx.room.MultiInstanceInvalidationService"))
        // The app's screens run once the user has accepted the privacy policy.
        AppPreferences.refresh()
        AppPreferences.getInstance().setPrivacyAgreement(1, true, 3)
        App.getContext().onPrivacyPolicyResult(true)
        val executor = Executors.newSingleThreadExecutor()
        executor.submit {
            val room = XossRoomManager()
            room.insertLordeVio(LordeVio(serverId = 51L, title = "Coast", downloaded_path = "/c.json", save_timestamp = 2))
            room.insertLordeVio(LordeVio(serverId = 52L, title = "Not downloaded", save_timestamp = 1))
        }.get()
        try {
            val activity = Robolectric.buildActivity(MyLordeVioListActivity::class.java, Intent(app, MyLordeVioListActivity::class.java)).setup().get()
            val end = System.currentTimeMillis() + 10_000
            var downloaded: DownLoadedLordeVioListFragment? = null
            while (downloaded?.adapter?.data.isNullOrEmpty()) {
                assertTrue("timed out", System.currentTimeMillis() < end)
                // The list loads 100 ms after its views are set up.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                Thread.sleep(10)
                downloaded = activity.supportFragmentManager.fragments.filterIsInstance<MyLordeVioListFragment>().firstOrNull()
                    ?.childFragmentManager?.fragments?.filterIsInstance<DownLoadedLordeVioListFragment>()?.firstOrNull()
            }
            assertTrue(downloaded!!.isVisible)
            assertEquals(listOf("Coast"), downloaded.adapter.data.map { it.title })

            // Its row shows the route's figures (not those of the hidden route-choice block) and a delete control
            // that can be seen and tapped: the tap asks before deleting.
            shadowOf(Looper.getMainLooper()).idle()
            val row = downloaded.adapter.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView
            assertTrue(row.findViewById<View>(R.id.txt_distance).isShown)
            assertFalse(row.findViewById<View>(R.id.tv_distance_check_mode).isShown)
            val found = ArrayList<View>()
            row.findViewsWithText(found, activity.getString(R.string.delete), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION)
            val remove = found.single()
            assertTrue(remove.isShown && remove.width > 0 && remove.height > 0)
            remove.performClick()
            assertTrue(ShadowDialog.getLatestDialog()?.isShowing == true)
        } finally {
            executor.submit { listOf(51L, 52L).forEach { XossRoomManager().deleteLordeVioByServerId(it) } }.get()
            executor.shutdown()
        }
    }

    /**
     * The "created by me" page fills from the server; each row's like control shows its word and count with a size
     * (it stood empty, 0 high, beside its heart and count), and a tap asks the server to collect the route.
     */
    @Test
    fun createdByMeRowsLikeTheRoute() {
        val collected = CountDownLatch(1)
        val server = HttpServer.create(InetSocketAddress("localhost", 0), 0)
        server.createContext("/") { exchange ->
            val path = exchange.requestURI.path
            if (path == "/api/v1/dorrorix/61/collect/") collected.countDown()
            val body = (if (path == "/api/v1/dorrorix/mine/") "{\"code\":200,\"data\":{\"count\":1,\"results\":" +
                "[{\"id\":61,\"title\":\"Ridge\",\"distance\":12000.0,\"collect_num\":\"4\",\"is_collect\":false}]}}"
            else "{\"code\":200,\"data\":{}}").toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        var screen: ActivityController<MyLordeVioListActivity>? = null
        try {
            screen = openOn(server)
            val activity = screen.get()
            activity.findViewById<ViewPager>(R.id.dorrorix_pager).currentItem = 1
            val end = System.currentTimeMillis() + 10_000
            var mine: CreateByMeLordeVioListFragment? = null
            while (mine?.adapter?.data.isNullOrEmpty()) {
                assertTrue("timed out", System.currentTimeMillis() < end)
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                Thread.sleep(10)
                mine = activity.supportFragmentManager.fragments.filterIsInstance<MyLordeVioListFragment>().firstOrNull()
                    ?.childFragmentManager?.fragments?.filterIsInstance<CreateByMeLordeVioListFragment>()?.firstOrNull()
            }
            shadowOf(Looper.getMainLooper()).idle()
            val row = mine!!.adapter.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView
            val like = row.findViewById<ViewGroup>(R.id.ll_like)
            assertTrue(like.isShown && like.width > 0 && like.height > 0)
            assertTrue((0 until like.childCount).any { (like.getChildAt(it) as? TextView)?.text == "4" })
            like.performClick()
            assertTrue("no collect request", collected.await(10, TimeUnit.SECONDS))
        } finally {
            // Destroyed, so the route lists' shared view models are cleared for the next screen.
            screen?.destroy()
            server.stop(0)
        }
    }

    /**
     * The toolbar's search, as a user opens "My routes" from the routes tab, swaps the toolbar (it had no height
     * under the list) for the search bar, whose Cancel shows with a size and brings the toolbar back; a typed word
     * brings the clear control, which says what it does (a bare icon, which the screen shows and hides itself) and
     * empties the field.
     */
    @Test
    fun toolbarSearchOpensTheSearchBarAndCancelCloses() {
        val server = HttpServer.create(InetSocketAddress("localhost", 0), 0)
        server.createContext("/") { exchange ->
            exchange.sendResponseHeaders(404, -1)
            exchange.close()
        }
        server.start()
        var screen: ActivityController<MyLordeVioListActivity>? = null
        AppPreferences.getInstance().setMyLordeVioSearchHistory("0", "coast")
        try {
            screen = openOn(server)
            val activity = screen.get()
            shadowOf(Looper.getMainLooper()).idle()
            val toolbar = activity.findViewById<View>(R.id.toolbar)
            val search = activity.findViewById<View>(R.id.route_book_search_menu)
            assertTrue(toolbar.isShown && toolbar.height > 0 && search.isShown && search.height > 0)
            search.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            val cancel = activity.findViewById<TextView>(R.id.txt_cancel_search)
            assertTrue(activity.findViewById<View>(R.id.et_search).isShown && cancel.isShown && cancel.height > 0)
            assertFalse(toolbar.isShown)
            // the last searches show under it, with Delete all beside the icon that clears them
            val clear = activity.findViewById<View>(R.id.img_delete_history)
            assertTrue(clear.isShown && clear.width > 0)
            assertEquals(activity.getString(R.string.st_delete_all), ((clear.parent as ViewGroup).getChildAt(0) as TextView).text.toString())
            val field = activity.findViewById<android.widget.EditText>(R.id.et_search)
            val clearWord = activity.findViewById<View>(R.id.img_delete_key_word)
            assertFalse(clearWord.isShown)
            field.setText("coast")
            assertTrue(clearWord.isShown)
            assertEquals(activity.getString(R.string.delete_key_word), (clearWord as TextView).text.toString())
            clearWord.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals("", field.text.toString())
            assertFalse(clearWord.isShown)
            cancel.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(toolbar.isShown && !cancel.isShown)
        } finally {
            AppPreferences.getInstance().setMyLordeVioSearchHistory("0", "")
            screen?.destroy()
            server.stop(0)
        }
    }

    /** A search among the downloaded route books that finds none says so (its empty view was an empty block). */
    @Test
    fun searchThatFindsNothingSaysSo() {
        val server = HttpServer.create(InetSocketAddress("localhost", 0), 0)
        // The server finds nothing either, so no page's request fails into the next screen.
        server.createContext("/") { exchange ->
            val body = "{\"code\":200,\"data\":{\"count\":0,\"results\":[]}}".toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        var screen: ActivityController<MyLordeVioListActivity>? = null
        try {
            screen = openOn(server)
            val activity = screen.get()
            shadowOf(Looper.getMainLooper()).idle()
            activity.findViewById<View>(R.id.route_book_search_menu).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            val field = activity.findViewById<TextView>(R.id.et_search)
            field.text = "nowhere"
            field.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH)
            val word = activity.getString(R.string.smv_no_route_found)
            val end = System.currentTimeMillis() + 10_000
            var said: View? = null
            while (said == null) {
                assertTrue("nothing said", System.currentTimeMillis() < end)
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                Thread.sleep(10)
                val found = ArrayList<View>()
                activity.window.decorView.findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT)
                said = found.firstOrNull { it.isShown }
            }
            assertTrue(said.height > 0 && (said.parent as View).id == R.id.no_result_view)
        } finally {
            // Cancel leaves the search, as a user does, so the next screen's lists don't open searching.
            screen?.get()?.findViewById<View>(R.id.txt_cancel_search)?.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            AppPreferences.getInstance().setMyLordeVioSearchHistory("0", "")
            screen?.destroy()
            server.stop(0)
        }
    }

    /** Opens My route books as the routes tab does, the app pointed at the test's server. */
    private fun openOn(server: HttpServer): ActivityController<MyLordeVioListActivity> {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).declareComponentUnbindable(ComponentName(app, "androidx.room.MultiInstanceInvalidationService"))
        LocalServer.use(server)
        return Robolectric.buildActivity(MyLordeVioListActivity::class.java, Intent(app, MyLordeVioListActivity::class.java)).setup()
    }
}
