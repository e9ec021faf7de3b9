/*
 * Saves one route to the database, opens the route import screen for a device, and polls until the
 * adapter holds data. It then lays the list out at a fixed size and checks the first row's name,
 * distance, unit and climb. A local HTTP server that answers 404 to every path is handed to
 * LocalServer while the screen runs. It is stopped in finally even when an assertion fails. The
 * lifecycle is torn down before that.
 */
package im.xingzhe.device.sgdevcie.lordevio

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.View.MeasureSpec
import android.widget.TextView
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import androidx.recyclerview.widget.RecyclerView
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

/** The SG computer's route import list: each stored route's row shows its name, distance and climb with their units. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowProcessUtil::class])
class ImportLordeVioActivityTest {

    @get:Rule
    val database = ModelDatabaseRule()

    @Test
    fun storedRouteRowShowsItsNameAndFigures() {
        // Port 0 lets the system choose a free port; a backlog of 0 uses the system default.
        val server = HttpServer.create(InetSocketAddress("localhost", 0), 0)
        server.createContext("/") { exchange ->
            exchange.sendResponseHeaders(404, -1)
            exchange.close()
        }
        server.start()
        try {
            LocalServer.use(server)
            storedRouteRowShows()
        } finally {
            server.stop(0)
        }
    }

    private fun storedRouteRowShows() {
        Dorrorix().apply {
            // The title is the text the row is later searched for.
            title = "river loop"; serverId = 41; serverType = 1
            // Worked case: 12345 shown in km begins with "12". Only the prefix is checked, so the
            // rounding is not fixed by this test. The climb of 321.0 must show as "321", with no
            // decimals.
            distance = 12345.0; elevationGain = 321.0; avgGrade = 2.5
        }.save()

        val intent = Intent(App.getContext(), ImportLordeVioActivity::class.java)
            .putExtra("EXTRA_DEVICE_ADDRESS", "C0:FF:EE:00:00:41")
            .putExtra("EXTRA_DEVICE_TYPE", 28)
            .putExtra("EXTRA_DEVICE_NAME", "DEV")
        val controller = Robolectric.buildActivity(ImportLordeVioActivity::class.java, intent).setup()
        val activity = controller.get()
        // Polls for up to ten seconds of wall time, because the data reaches the adapter only
        // after work that a single idle does not finish. The sleep gives that work time, and the
        // assert ends the wait with "timed out".
        val end = System.currentTimeMillis() + 10_000
        while (activity.adapter.data.isEmpty()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        val list = activity.findViewById<RecyclerView>(R.id.rv_lordevio_list)
        // An explicit measure and layout at 1000 by 2000 is needed because
        // findViewHolderForAdapterPosition returns null until the list has laid out its rows.
        list.measure(MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(2000, MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 2000)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        val named = ArrayList<View>()
        // Collects views whose text contains the title, ignoring case. At least one of them must
        // be visible.
        row.findViewsWithText(named, "river loop", View.FIND_VIEWS_WITH_TEXT)
        assertTrue(named.any { it.isShown })
        assertTrue(row.findViewById<TextView>(R.id.txt_distance).text.startsWith("12"))
        assertEquals("km", row.findViewById<TextView>(R.id.txt_distance_unit).text.toString())
        assertEquals("321", row.findViewById<TextView>(R.id.txt_elevation).text.toString())
        // Takes the activity through pause, stop and destroy while the local server is still up.
        controller.pause().stop().destroy()
    }
}
