/*
 * Robolectric tests that build the main tabs screen or the route book screens against a local
 * HttpServer on a free port, then check what is shown, where it sits and which activity a tap
 * starts. Most tests share one shape: start the server, hand it to LocalServer.use (directly or
 * through openRoutesTab), build the screen, drive the main looper, assert, and stop the server in
 * finally. Network answers arrive on other threads, so the waits pair a main looper idle with
 * Thread.sleep under a ten-second wall-clock deadline. Started activities are read from the shadow
 * activity's queue, which is drained before each tap so that only the tap's intent remains.
 */
package im.xingzhe.lordevio.list.fragment

import android.content.ComponentName
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.room.MultiInstanceInvalidationService
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.tabs.TabLayout
import com.sun.net.httpserver.HttpServer
import im.xingzhe.App
import im.xingzhe.R
import im.xingzhe.lordevio.list.CollectionLordeVioViewAllActivity
import im.xingzhe.lordevio.list.HotSegmentViewAllActivity
import im.xingzhe.lordevio.list.NearbyLordeVioViewAllActivity
import im.xingzhe.lordevio.list.NearbySegmentViewAllActivity
import im.xingzhe.lordevio.search.list.LordeVioListSearchActivity
import im.xingzhe.manager.AppPreferences
import im.xingzhe.mvp.view.activity.AccountNumLoginActivity
import im.xingzhe.mvp.view.activity.MainTabActivity
import java.net.InetSocketAddress
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import start.LocalServer
import start.ShadowProcessUtil

/**
 * The routes tab's own controls (discover, my route books, search) can be seen above the bottom bar, say what they
 * do, and a tap on search opens the route book search.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowProcessUtil::class])
class LordeVioListFragmentTest {

    @Test
    fun routesTabControlsShowTheirWordsAndSearchOpens() {
        // Port 0 lets the system pick a free port; the second 0 keeps the default connection
        // backlog.
        val server = HttpServer.create(InetSocketAddress("localhost", 0), 0)
        server.createContext("/") { exchange ->
            exchange.sendResponseHeaders(404, -1)
            exchange.close()
        }
        server.start()
        try {
            val main = openRoutesTab(server)
            val routes = main.supportFragmentManager.fragments.filterIsInstance<LordeVioListFragment>().single()
            val words = mapOf(R.id.discover_frame to "Discover", R.id.my_routebooks_text to "My route books",
                R.id.search_lorde_vio_layout to "Search route books")
            // Index 1 of getLocationInWindow is the y coordinate, so bar is the top edge of the
            // bottom navigation bar in window pixels.
            val bar = IntArray(2).also { main.findViewById<View>(R.id.bottom_navigation_bar).getLocationInWindow(it) }[1]
            for ((id, word) in words) {
                val control = routes.requireView().findViewById<View>(id)
                // The control's bottom edge, at plus height, must not pass bar: a control at y
                // 1100 with height 80 passes only if the bar starts at y 1180 or further down.
                val at = IntArray(2).also { control.getLocationInWindow(it) }[1]
                // above the main screen's bottom bar, which takes the taps on what it covers
                assertTrue(word, control.isShown && control.height > 0 && at + control.height <= bar)
                // A TextView is read directly; any other control is taken as a group whose first
                // child holds the text, and the casts fail the test if it is laid out differently.
                val text = if (control is TextView) control.text else ((control as ViewGroup).getChildAt(0) as TextView).text
                assertEquals(word, text.toString())
            }
            // Each read of nextStartedActivity removes one intent from the queue, so this empty
            // loop discards every activity started so far and the read after the tap sees only
            // that tap's activity.
            while (shadowOf(main).nextStartedActivity != null) {
                // the screens the main tabs open by themselves
            }
            routes.requireView().findViewById<View>(R.id.search_lorde_vio_layout).performClick()
            assertEquals(LordeVioListSearchActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        } finally {
            server.stop(0)
        }
    }

    /**
     * Signed out, the route books page's three "view all" links and the segments page's links show a word with a
     * size, and the segments page's sign-in panel shows its prompt; a tap on it opens sign-in.
     */
    @Test
    fun signedOutPagesShowTheirLinksAndTheSegmentsSignInPanel() {
        val server = HttpServer.create(InetSocketAddress("localhost", 0), 0)
        server.createContext("/") { exchange ->
            exchange.sendResponseHeaders(404, -1)
            exchange.close()
        }
        server.start()
        try {
            val main = openRoutesTab(server)
            val routes = main.supportFragmentManager.fragments.filterIsInstance<LordeVioListFragment>().single()
            val books = routes.childFragmentManager.fragments.filterIsInstance<RouteBooksFragment>().single()
            // The links are rootLayout's direct children that have a click listener, in layout
            // order, and the zip below pairs them with the expected screens by that order.
            val links = (0 until books.binding!!.rootLayout.childCount).map { books.binding!!.rootLayout.getChildAt(it) }
                .filter { it.hasOnClickListeners() }.map { it as TextView }
            assertEquals(3, links.size)
            while (shadowOf(main).nextStartedActivity != null) {
                // the screens the main tabs open by themselves
            }
            val opened = listOf(CollectionLordeVioViewAllActivity::class.java, NearbyLordeVioViewAllActivity::class.java,
                NearbySegmentViewAllActivity::class.java)
            // zip stops at the shorter list, so the size check of 3 is what makes sure all three
            // links are tapped.
            for ((link, screen) in links.zip(opened)) {
                assertTrue(link.isShown && link.height > 0 && link.text.isNotEmpty())
                link.performClick()
                assertEquals(screen.name, shadowOf(main).nextStartedActivity.component!!.className)
            }
            // Tab index 1 holds the segments page; idling the main looper lets the tab change and
            // its fragment transaction finish before the page is looked up.
            routes.requireView().findViewById<TabLayout>(R.id.dorrorix_title_tabs).getTabAt(1)!!.select()
            shadowOf(Looper.getMainLooper()).idle()
            val segments = routes.childFragmentManager.fragments.filterIsInstance<SegmentsFragment>().single().binding!!
            for (link in listOf(segments.segmentAllText, segments.myChallengeCountText)) {
                assertTrue(link.isShown && link.height > 0 && link.text.isNotEmpty())
            }
            // Signed out, the no-data panel carries the sign-in prompt and is what takes the tap.
            assertTrue(segments.noDataLayout.isShown && segments.noDataLayout.height > 0 && segments.needLoginText.isShown)
            segments.noDataLayout.performClick()
            assertEquals(AccountNumLoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        } finally {
            server.stop(0)
        }
    }

    /** The hot segments list (the segments page's link) shows each segment's title, distance and climb with their units. */
    @Test
    fun hotSegmentRowsShowTheirTitleAndUnits() {
        val server = HttpServer.create(InetSocketAddress("localhost", 0), 0)
        server.createContext("/") { exchange ->
            val body = """{"code":200,"data":[{"title":"Col climb","distance":8500,"elevation_gain":420,"dorrorix_id":7,"total":3}]}""".toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        try {
            LocalServer.use(server)
            val screen = Robolectric.buildActivity(HotSegmentViewAllActivity::class.java).setup().get()
            // The list asks the server 100 ms after it shows.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            // The request runs on another thread in real time, so the deadline is wall-clock, and
            // each pass runs what was posted back to the main looper, then sleeps briefly.
            val end = System.currentTimeMillis() + 10_000
            while (screen.adapter.data.isEmpty()) {
                assertTrue("timed out", System.currentTimeMillis() < end)
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(10)
            }
            val list = screen.findViewById<RecyclerView>(R.id.recyclerview)
            // A RecyclerView creates rows only during layout, so it is measured and laid out at a
            // fixed 1000 by 2000 before a view holder is asked for.
            list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1000, 2000)
            val row = list.findViewHolderForAdapterPosition(0)!!.itemView
            val words = ArrayList<View>()
            for (word in listOf("Col climb", "km", "m")) {
                words.clear()
                // FIND_VIEWS_WITH_TEXT matches any view whose text contains the word, ignoring
                // case, so "m" also hits "km" and the title; the check below asks for a shown
                // TextView whose whole text equals the word.
                row.findViewsWithText(words, word, View.FIND_VIEWS_WITH_TEXT)
                assertTrue(word, words.any { it.isShown && (it as TextView).text.toString() == word })
            }
        } finally {
            server.stop(0)
        }
    }

    /** A pull to refresh that brings no segments leaves the old rows shown; a tap on one of them does not crash. */
    @Test
    fun hotSegmentTapAfterAnEmptyRefresh() {
        // Counts requests to the hot list: the first gets one segment, every later one an empty
        // list.
        var asked = 0
        val server = HttpServer.create(InetSocketAddress("localhost", 0), 0)
        server.createContext("/") { exchange ->
            if (exchange.requestURI.path != "/api/v1/segments/hot/") {
                exchange.sendResponseHeaders(404, -1)
                exchange.close()
                return@createContext
            }
            // asked++ yields the old value, so only the request that sees 0 gets the segment.
            val body = (if (asked++ == 0) """{"code":200,"data":[{"title":"Col climb","distance":8500,"elevation_gain":420,"dorrorix_id":7,"total":3}]}"""
            else """{"code":200,"data":[]}""").toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        try {
            LocalServer.use(server)
            val screen = Robolectric.buildActivity(HotSegmentViewAllActivity::class.java).setup().get()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            // This one deadline covers both waits below.
            val end = System.currentTimeMillis() + 10_000
            while (screen.adapter.data.isEmpty()) {
                assertTrue("timed out", System.currentTimeMillis() < end)
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(10)
            }
            // The user pulls to refresh, and the server now has none.
            val refresh = screen.findViewById<SwipeRefreshLayout>(R.id.refresh_layout)
            refresh.isRefreshing = true
            // The refresh listener is reachable only through the private mListener field, so the
            // pull is played by turning the spinner on and calling onRefresh directly.
            val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            (listener.get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
            while (refresh.isRefreshing) {
                assertTrue("timed out", System.currentTimeMillis() < end)
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(10)
            }
            val list = screen.findViewById<RecyclerView>(R.id.recyclerview)
            list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1000, 2000)
            // Row 0 is the segment from the first answer, which the empty refresh is expected to
            // leave in place.
            list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertFalse(screen.isFinishing)
        } finally {
            server.stop(0)
        }
    }

    /**
     * The route book search, as the routes tab opens it, shows the last searches with Delete all beside its icon,
     * and a search the server finds nothing for hides them and says so.
     */
    @Test
    fun searchShowsItsHistoryAndSaysWhenNothingIsFound() {
        val server = HttpServer.create(InetSocketAddress("localhost", 0), 0)
        server.createContext("/") { exchange ->
            val body = """{"code":200,"data":{"count":0,"results":[]}}""".toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        try {
            LocalServer.use(server)
            // One saved search, under key "0", gives the history section with its Delete all row
            // when the screen opens.
            AppPreferences.getInstance().setLordeVioSearchHistory("0", "alps")
            val search = Robolectric.buildActivity(LordeVioListSearchActivity::class.java).setup().get()
            val decor = search.window.decorView
            // The decor view is measured and laid out at 720 by 1280 so that the widths and
            // heights checked below are real.
            decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY))
            decor.layout(0, 0, 720, 1280)
            val clear = search.findViewById<View>(R.id.img_delete_history)
            // Delete all is expected as the first child of the row that holds the delete icon.
            val row = clear.parent as ViewGroup
            assertTrue(clear.isShown && clear.width > 0 && row.height > 0)
            assertEquals(search.getString(R.string.st_delete_all), (row.getChildAt(0) as TextView).text.toString())
            search.findViewById<android.widget.EditText>(R.id.et_search).apply {
                setText("nowhere")
                // The editor action plays the keyboard's search key for the typed word.
                onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH)
            }
            val noData = search.findViewById<ViewGroup>(R.id.ll_no_data)
            val end = System.currentTimeMillis() + 10_000
            while (!noData.isShown) {
                assertTrue("no answer shown", System.currentTimeMillis() < end)
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(10)
            }
            assertTrue(!clear.isShown)
            assertEquals(search.getString(R.string.smv_no_route_found), (noData.getChildAt(0) as TextView).text.toString())
        } finally {
            // The history under the same key is overwritten in finally so the saved search does
            // not carry into other tests.
            AppPreferences.getInstance().setLordeVioSearchHistory("0", "")
            server.stop(0)
        }
    }

    /**
     * The route book search, as the routes tab opens it: a typed word brings its clear control, which says what it
     * does (a bare icon, which the screen shows and hides itself), and a tap empties the field and hides it again.
     */
    @Test
    fun searchFieldClearsByItsWord() {
        // No server is started: the clear control here follows only the field's text.
        val search = Robolectric.buildActivity(LordeVioListSearchActivity::class.java).setup().get()
        val field = search.findViewById<android.widget.EditText>(R.id.et_search)
        val clear = search.findViewById<View>(R.id.img_delete_key_word)
        assertFalse(clear.isShown)
        field.setText("alps")
        assertTrue(clear.isShown)
        // The cast requires the clear control to be a TextView carrying the delete_key_word
        // string.
        assertEquals(search.getString(R.string.delete_key_word), (clear as TextView).text.toString())
        clear.performClick()
        assertEquals("", field.text.toString())
        assertFalse(clear.isShown)
    }

    /** Offline, the segments page shows its retry panel alone: the page's links, lists and submit button stand in the content that it hides. */
    @Test
    fun offlineSegmentsPageShowsItsRetryPanelAlone() {
        val server = HttpServer.create(InetSocketAddress("localhost", 0), 0)
        server.createContext("/") { exchange ->
            exchange.sendResponseHeaders(404, -1)
            exchange.close()
        }
        server.start()
        try {
            val main = openRoutesTab(server)
            val routes = main.supportFragmentManager.fragments.filterIsInstance<LordeVioListFragment>().single()
            routes.requireView().findViewById<TabLayout>(R.id.dorrorix_title_tabs).getTabAt(1)!!.select()
            shadowOf(Looper.getMainLooper()).idle()
            val page = routes.childFragmentManager.fragments.filterIsInstance<SegmentsFragment>().single()
            // With no active network set, the connectivity service reports the device as offline;
            // the page is already built, so refreshData is called by hand to make it check again.
            shadowOf(App.getContext().getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)

            page.refreshData()

            val segments = page.binding!!
            assertTrue(segments.noNetworkLayout.isShown && segments.noNetworkLayout.findViewById<View>(R.id.btn_retry).isShown)
            for (content in listOf(segments.segmentAllText, segments.myChallengeCountText, segments.commitButton)) {
                assertFalse(content.isShown)
            }
        } finally {
            server.stop(0)
        }
    }

    /** The main tabs as the start opens them (privacy agreed, signed out), on the routes tab. */
    private fun openRoutesTab(server: HttpServer): MainTabActivity {
        val app = App.getContext()
        // Room binds its MultiInstanceInvalidationService; registering a real binder from onBind
        // for that component lets the bind succeed under Robolectric.
        val room = ComponentName(app, MultiInstanceInvalidationService::class.java)
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(Intent().setComponent(room), room,
            MultiInstanceInvalidationService().onBind(Intent()))
        LocalServer.use(server)
        val main = Robolectric.buildActivity(MainTabActivity::class.java).setup().get()
        // The screen is built first and then moved to the routes tab; idling lets the fragments
        // attach before callers search the fragment manager.
        main.switchTab(2)
        shadowOf(Looper.getMainLooper()).idle()
        return main
    }
}
