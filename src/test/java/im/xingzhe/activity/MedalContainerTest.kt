package im.xingzhe.activity

import android.os.Looper
import android.view.View
import android.widget.ImageView
import com.orm.SugarContext
import com.sun.net.httpserver.HttpServer
import im.xingzhe.R
import im.xingzhe.util.UserAvatarUtil
import im.xingzhe.view.UserNumberPlateView
import java.net.InetSocketAddress
import org.junit.After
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
 * A rider's profile, opened from a club news item, shows the rider's medals and number plate from the server (one
 * on this machine) beside the name: the medal container holds the medal slots and plate that AvatarMedals fills.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowProcessUtil::class])
class MedalContainerTest {

    private val server: HttpServer = HttpServer.create(InetSocketAddress("localhost", 0), 0)

    @After
    fun stop() {
        server.stop(0)
        SugarContext.terminate()
    }

    @Test
    fun profileShowsTheRidersMedalAndPlate() {
        server.createContext("/") { exchange ->
            val body = (if (exchange.requestURI.path.endsWith("get_user_info")) {
                """{"userid":9,"username":"ann","license_number":"A123","medal_small":[{"url":"http://localhost:${server.address.port}/m.png","mid":4,"mlevel":1}]}"""
            } else "[]").toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.write(body)
            exchange.close()
        }
        server.start()
        LocalServer.use(server)

        val caller = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        UserAvatarUtil.getInstance().goToUserInfo(caller, 9L)
        val activity = Robolectric.buildActivity(UserProfileActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        val plate = { activity.findViewById<View>(R.id.medal_container_layout)?.findViewById<UserNumberPlateView>(R.id.user_plate_number) }
        val end = System.currentTimeMillis() + 10_000
        while (plate()?.visibility != View.VISIBLE) {
            assertTrue("the profile shows no plate", System.currentTimeMillis() < end)
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        val medals = activity.findViewById<View>(R.id.medal_container_layout)
        assertEquals("A123", plate()!!.contentDescription)
        assertEquals(View.VISIBLE, medals.findViewById<ImageView>(R.id.addMedalShowOne).visibility)
        assertEquals(View.GONE, medals.findViewById<ImageView>(R.id.addMedalShowTwo).visibility)
    }
}
