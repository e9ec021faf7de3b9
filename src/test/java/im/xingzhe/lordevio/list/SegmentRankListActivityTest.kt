/*
 * Runs SegmentRankListActivity against a local HttpServer, which LocalServer.use points the app
 * at. The screen is launched with the intent that goSegmentRankListActivity records on a plain
 * caller activity. The first test answers segment 9's rank path with no ranks and a null my_rank,
 * then checks the no-data text and that the own-rank fields stay hidden. The second test holds the
 * rank_type=4 reply on a latch while the all filter is tapped, then releases it.
 */
package im.xingzhe.lordevio.list

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sun.net.httpserver.HttpServer
import im.xingzhe.R
import java.net.InetSocketAddress
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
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
 * A segment's leaderboard, opened as the route detail opens it: with no one ranked it says so, and a rider who
 * has not ridden it sees no empty rank row of their own.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowProcessUtil::class])
class SegmentRankListActivityTest {

    @Test
    fun emptyLeaderboardSaysSoAndShowsNoRankOfMine() {
        val server = HttpServer.create(InetSocketAddress("localhost", 0), 0)
        // Every other path gets an empty data object, so any extra request the screen makes still
        // gets a 200.
        server.createContext("/") { exchange ->
            val body = (if (exchange.requestURI.path == "/api/v1/segments/9/rank/") "{\"code\":200,\"data\":{\"dorrorix_id\":9," +
                "\"title\":\"Col\",\"distance\":8500.0,\"my_rank\":null,\"ranks\":[],\"total_user\":0,\"total_number\":0}}"
            else "{\"code\":200,\"data\":{}}").toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        try {
            LocalServer.use(server)
            val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
            SegmentRankListActivity.goSegmentRankListActivity(caller, 9L)
            val board = Robolectric.buildActivity(SegmentRankListActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
            val title = board.findViewById<TextView>(R.id.title_text)
            val end = System.currentTimeMillis() + 10_000
            // The title changes only once the rank reply is applied on the main looper. The loop
            // therefore idles the looper and sleeps so the server thread can answer, and seeing
            // Col proves the reply arrived.
            while (title.text.toString() != "Col") {
                assertTrue("leaderboard not shown", System.currentTimeMillis() < end)
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(10)
            }
            val noData = board.findViewById<ViewGroup>(R.id.no_data_layout)
            assertTrue(noData.isShown)
            assertEquals(board.getString(R.string.st_segment_no_data), (noData.getChildAt(0) as TextView).text.toString())
            // getResourceEntryName puts the failing view's id name into the assertion message.
            for (id in intArrayOf(R.id.user_name_text, R.id.duration_text, R.id.speed_text, R.id.time_date_text)) {
                assertFalse(board.resources.getResourceEntryName(id), board.findViewById<View>(id).isShown)
            }
        } finally {
            server.stop(0)
        }
    }

    /** The king ranking's first page is still on its way when the user taps the all filter: only the all ranking is listed. */
    @Test
    fun aFilterTappedBeforeTheLastReplyListsOnlyItsOwnRanking() {
        val kingHeld = CountDownLatch(1)
        val server = HttpServer.create(InetSocketAddress("localhost", 0), 0)
        // A thread pool lets the all reply go out while the king request is still blocked on the
        // latch. With HttpServer's default executor, handlers run one at a time on its dispatcher
        // thread.
        server.executor = Executors.newCachedThreadPool()
        server.createContext("/") { exchange ->
            val king = exchange.requestURI.query.contains("rank_type=4")
            // The await is capped at 10 seconds, so a run where the latch is never counted down
            // still ends.
            if (king) kingHeld.await(10, TimeUnit.SECONDS)
            val body = ("{\"code\":200,\"data\":{\"dorrorix_id\":9,\"title\":\"Col\",\"ranks\":[{\"rank\":1,\"workout_id\":" +
                (if (king) 4 else 1) + "}],\"total_user\":1,\"total_number\":1}}").toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        try {
            LocalServer.use(server)
            val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
            SegmentRankListActivity.goSegmentRankListActivity(caller, 9L)
            val board = Robolectric.buildActivity(SegmentRankListActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
            board.findViewById<View>(R.id.rank_type_all_layout).performClick()
            // The latch is released only after the tap, so the king reply can only arrive after
            // the all request was sent.
            kingHeld.countDown()
            val end = System.currentTimeMillis() + 10_000
            while (board.adapter.data.isEmpty() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(10)
            }
            // This waits past the first filled list so the late king reply has time to land; its
            // workout_id 4 would then appear in the assertion below.
            Thread.sleep(300)
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(listOf(1L), board.adapter.data.map { it.workout_id })
        } finally {
            server.stop(0)
        }
    }
}
