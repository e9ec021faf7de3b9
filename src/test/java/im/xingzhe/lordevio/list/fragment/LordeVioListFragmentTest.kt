package im.xingzhe.lordevio.list.fragment

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.room.MultiInstanceInvalidationService
import com.sun.net.httpserver.HttpServer
import im.xingzhe.App
import im.xingzhe.R
import androidx.databinding.DataBindingUtil
import im.xingzhe.databinding.FragmentSegmentsBinding
import im.xingzhe.lordevio.list.HotSegmentViewAllActivity
import im.xingzhe.lordevio.list.NearbyLordeVioViewAllActivity
import im.xingzhe.lordevio.search.list.LordeVioListSearchActivity
import im.xingzhe.mvp.view.activity.MainTabActivity
import java.net.InetSocketAddress
import org.junit.Assert.assertEquals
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
 * The routes tab's own controls (discover, my route books, search) can be seen, say what they do, and a tap on
 * search opens the route book search; its pages' view-all links say what they open and open it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowProcessUtil::class])
class LordeVioListFragmentTest {

    @Test
    fun routesTabControlsShowTheirWordsAndSearchOpens() {
        val server = HttpServer.create(InetSocketAddress("localhost", 0), 0)
        server.createContext("/") { exchange ->
            exchange.sendResponseHeaders(404, -1)
            exchange.close()
        }
        server.start()
        try {
            val app = App.getContext()
            val room = ComponentName(app, MultiInstanceInvalidationService::class.java)
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(Intent().setComponent(room), room,
                MultiInstanceInvalidationService().onBind(Intent()))
            LocalServer.use(server)
            val main = Robolectric.buildActivity(MainTabActivity::class.java).setup().get()
            main.switchTab(2)
            shadowOf(Looper.getMainLooper()).idle()
            val routes = main.supportFragmentManager.fragments.filterIsInstance<LordeVioListFragment>().single()
            val words = mapOf(R.id.discover_frame to "Discover", R.id.my_routebooks_text to "My route books",
                R.id.search_lorde_vio_layout to "Search route books")
            for ((id, word) in words) {
                val control = routes.requireView().findViewById<View>(id)
                assertTrue(word, control.isShown && control.height > 0)
                val text = if (control is TextView) control.text else ((control as ViewGroup).getChildAt(0) as TextView).text
                assertEquals(word, text.toString())
            }
            while (shadowOf(main).nextStartedActivity != null) {
                // the screens the main tabs open by themselves
            }
            routes.requireView().findViewById<View>(R.id.search_lorde_vio_layout).performClick()
            assertEquals(LordeVioListSearchActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
            // The pages' view-all links under their lists say so and open the whole list.
            val books = routes.childFragmentManager.fragments.filterIsInstance<RouteBooksFragment>().single()
            val links = books.requireView().findViewById<ViewGroup>(R.id.root_layout).let { l -> (0 until l.childCount).map { l.getChildAt(it) } }
                .filterIsInstance<TextView>()
            assertEquals(listOf("All route collections", "All nearby route books", "All nearby segments"), links.map { it.text.toString() })
            assertTrue(links.all { it.width > 0 && it.height > 0 })
            links[1].performClick()
            assertEquals(NearbyLordeVioViewAllActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
            val segments = routes.childFragmentManager.fragments.filterIsInstance<SegmentsFragment>().single()
            val hot = DataBindingUtil.getBinding<FragmentSegmentsBinding>(segments.requireView())!!.segmentAllText
            assertTrue(hot.width > 0 && hot.text.isNotBlank())
            hot.performClick()
            assertEquals(HotSegmentViewAllActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        } finally {
            server.stop(0)
        }
    }
}
