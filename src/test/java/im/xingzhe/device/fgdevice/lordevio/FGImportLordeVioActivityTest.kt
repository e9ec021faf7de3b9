/*
 * Checks that loading more routes adds only the routes not yet shown. Seven routes are saved to
 * the database. A local HTTP server is handed to LocalServer, and it answers every path with a
 * bodiless 404. The activity is built with a device address, type and name. The test waits for the
 * adapter's first page, taps the list's last row, and waits for the data to grow. At the end, each
 * of the seven server ids must appear exactly once.
 */
package im.xingzhe.device.fgdevice.lordevio

import android.content.Intent
import android.os.Looper
import android.view.View.MeasureSpec
import androidx.recyclerview.widget.RecyclerView
import com.sun.net.httpserver.HttpServer
import im.xingzhe.App
import im.xingzhe.R
import im.xingzhe.model.database.Dorrorix
import im.xingzhe.model.database.ModelDatabaseRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import start.LocalServer
import start.ShadowProcessUtil
import java.net.InetSocketAddress

/** The FG computer's route import list: a page of the stored routes, and the next page when the user taps load more. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowProcessUtil::class])
class FGImportLordeVioActivityTest {

    @get:Rule
    val database = ModelDatabaseRule()

    @Test
    fun loadMoreAddsTheNextRoutesOnly() {
        // Port 0 lets the system pick a free port, and a backlog of 0 takes the system default.
        val server = HttpServer.create(InetSocketAddress("localhost", 0), 0)
        // A length of -1 sends the 404 with no response body.
        server.createContext("/") { exchange ->
            exchange.sendResponseHeaders(404, -1)
            exchange.close()
        }
        server.start()
        try {
            LocalServer.use(server)
            loadMoreAddsTheNextRoutes()
        } finally {
            // Runs in finally, so the server stops even when an assertion fails.
            server.stop(0)
        }
    }

    private fun loadMoreAddsTheNextRoutes() {
        // seven stored routes: one more than a page
        for (id in 1L..7L) {
            Dorrorix().apply { title = "route $id"; serverId = id; serverType = 1 }.save()
        }
        val intent = Intent(App.getContext(), FGImportLordeVioActivity::class.java)
            .putExtra("EXTRA_DEVICE_ADDRESS", "C0:FF:EE:00:00:43")
            .putExtra("EXTRA_DEVICE_TYPE", 17)
            .putExtra("EXTRA_DEVICE_NAME", "DEV")
        val controller = Robolectric.buildActivity(FGImportLordeVioActivity::class.java, intent).setup()
        val activity = controller.get()
        waitFor { activity.adapter.data.isNotEmpty() }
        val firstPage = activity.adapter.data.size
        // the user taps the load-more row under the list
        val list = activity.findViewById<RecyclerView>(R.id.rv_lordevio_list)
        // A 20000-pixel exact height lays out every row, including the last. RecyclerView only
        // gives holders for positions it has laid out.
        list.measure(MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(20000, MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 20000)
        // itemCount - 1 is the row below the data rows.
        list.findViewHolderForAdapterPosition(list.adapter!!.itemCount - 1)!!.itemView.performClick()
        waitFor { activity.adapter.data.size > firstPage }
        // Sorting ignores the order of the rows, and matching 1 to 7 rules out both gaps and
        // duplicates.
        assertEquals((1L..7L).toList(), activity.adapter.data.map { it.serverId }.sorted())
        controller.pause().stop().destroy()
    }

    private fun waitFor(done: () -> Boolean) {
        // Allows 10 seconds before the timeout assertion fails.
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            // Idling runs the work posted to the main thread, and the sleep gives background
            // threads time to deliver.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }
}
