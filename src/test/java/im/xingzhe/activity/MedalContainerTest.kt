package im.xingzhe.activity

import android.app.Activity
import android.view.View
import android.widget.ImageView
import com.orm.SugarContext
import com.sun.net.httpserver.HttpServer
import im.xingzhe.R
import im.xingzhe.util.ClubActivityLauncher
import im.xingzhe.util.UserAvatarUtil
import im.xingzhe.view.UserNumberPlateView
import java.net.InetSocketAddress
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import start.LocalServer
import start.PtrScreen
import start.ShadowProcessUtil

/**
 * A rider's medals and number plate from the server (one on this machine) show beside the rider's name: on a
 * profile opened from a club news item, and on the rows of a club news item's likers. The
 * medal containers hold the medal slots and plate that AvatarMedals fills.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowProcessUtil::class])
class MedalContainerTest {

    private val server: HttpServer = HttpServer.create(InetSocketAddress("localhost", 0), 0)

    /** A rider with one medal and plate A123, in the fields the app's parsers read. */
    private val rider get() =
        """"userid":9,"user_id":9,"username":"ann","user_name":"ann","license_number":"A123","medal_small":[{"url":"http://localhost:${server.address.port}/m.png","mid":4,"mlevel":1}]"""

    @Before
    fun start() {
        server.createContext("/") { exchange ->
            val path = exchange.requestURI.path
            val rows = if (exchange.requestURI.query.orEmpty().contains("page=0")) 1 else 0
            val body = when {
                path.endsWith("get_user_info") -> "{$rider}"
                path.endsWith("xings_detail") -> """{"data":[${"{$rider}".repeat(rows)}]}"""
                else -> "[]"
            }.toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.write(body)
            exchange.close()
        }
        server.start()
        LocalServer.use(server)
    }

    @After
    fun stop() {
        server.stop(0)
        SugarContext.terminate()
    }

    @Test
    fun profileShowsTheRidersMedalAndPlate() {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        UserAvatarUtil.getInstance().goToUserInfo(caller, 9L)
        assertShowsMedalAndPlate(Robolectric.buildActivity(UserProfileActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get())
    }

    /** The list loads when its pull-to-refresh frame's auto refresh, 100 ms after it opens, has scrolled it down. */
    @Test
    fun likerRowsShowTheRidersMedalAndPlate() {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        ClubActivityLauncher.showLikerList(caller, 5L, 1)
        assertShowsMedalAndPlate(Robolectric.buildActivity(ClubLikerListActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get())
    }

    /**
     * Waits for the plate, moving the clock on step by step (PtrScreen): the pull-to-refresh frame's scroller
     * posts itself until its time has passed, which idle() would wait for forever.
     */
    private fun assertShowsMedalAndPlate(activity: Activity) {
        val medals = { activity.findViewById<View>(R.id.medal_container_layout) }
        val plate = { medals()?.findViewById<UserNumberPlateView>(R.id.user_plate_number) }
        PtrScreen.runUntil("${activity.javaClass.simpleName} shows no plate") { plate()?.visibility == View.VISIBLE }
        assertEquals("A123", plate()!!.contentDescription)
        assertEquals(View.VISIBLE, medals().findViewById<ImageView>(R.id.addMedalShowOne).visibility)
        assertEquals(View.GONE, medals().findViewById<ImageView>(R.id.addMedalShowTwo).visibility)
    }
}
