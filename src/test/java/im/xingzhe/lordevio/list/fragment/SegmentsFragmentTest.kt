/*
 * Signs a test user in against a local HttpServer that answers three segment paths from a map,
 * then opens the main tabs screen and its segments page to check the lists and the count they
 * show. The app is pointed at the server through AppPreferences and BiciHttpClient.initDomain
 * before the activity is built, and a saved User and session cookie make the page act signed in.
 * The answers arrive on other threads, so the test drives the main looper in a loop until all
 * three lists have loaded, then taps the count.
 */
package im.xingzhe.lordevio.list.fragment

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import androidx.room.MultiInstanceInvalidationService
import com.google.android.material.tabs.TabLayout
import com.sun.net.httpserver.HttpServer
import im.xingzhe.App
import im.xingzhe.R
import im.xingzhe.lordevio.list.MySegmentViewAllActivity
import im.xingzhe.manager.AppPreferences
import im.xingzhe.model.database.BiciCookie
import im.xingzhe.model.database.User
import im.xingzhe.mvp.view.activity.MainTabActivity
import im.xingzhe.network.BiciHttpClient
import java.net.InetSocketAddress
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import start.ShadowProcessUtil

/**
 * The routes tab's segments page, as a signed-in user opens it: the server's (one on this machine) hot segments,
 * the user's segments with their count on "view all" (which opens them all), and the breaking news.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowProcessUtil::class])
class SegmentsFragmentTest {

    @Test
    fun segmentsPageShowsTheServersListsAndCount() {
        val answers = mapOf(
            "/api/v1/segments/hot/" to """{"code":200,"data":[{"dorrorix_id":1,"title":"Hill","distance":1200.0}]}""",
            "/api/v1/segments/mine/" to """{"code":200,"data":{"total_number":7,"segments":[{"dorrorix_id":2,"title":"Climb","distance":8500.0,"rank":3,"total":40}]}}""",
            "/api/v1/segments/breaking/" to """{"code":200,"data":[{"dorrorix_id":3,"title":"Sprint","username":"ann","duration":"130"}]}""")
        val server = HttpServer.create(InetSocketAddress("localhost", 0), 0)
        server.createContext("/") { exchange ->
            val body = (answers[exchange.requestURI.path] ?: "{}").toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.write(body)
            exchange.close()
        }
        server.start()
        try {
            val app = App.getContext()
            val room = ComponentName(app, MultiInstanceInvalidationService::class.java)
            // Room's invalidation service gets a real binder, so the bind it asks for succeeds
            // under Robolectric.
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(Intent().setComponent(room), room,
                MultiInstanceInvalidationService().onBind(Intent()))
            // Preferences are reloaded and privacy agreed before the domain is set, and initDomain
            // then reads the manual domain and the baseUrl holding this server's port.
            AppPreferences.refresh()
            AppPreferences.getInstance().setPrivacyAgreement(1, true, 3)
            AppPreferences.getInstance().setValue("httpDomain", BiciHttpClient.DOMAIN_MANUAL)
            AppPreferences.getInstance().setValue("baseUrl", "localhost:${server.address.port}")
            BiciHttpClient.initDomain()
            app.onPrivacyPolicyResult(true)
            // User 42 with a sessionid cookie, and the same id stored in preferences, is what the
            // page takes as signed in.
            User().apply { uid = 42 }.save()
            BiciCookie().apply { name = "sessionid"; value = "s1" }.save()
            AppPreferences.getInstance().setUserId(42)

            val main = Robolectric.buildActivity(MainTabActivity::class.java).setup().get()
            main.switchTab(2)
            shadowOf(Looper.getMainLooper()).idle()
            val routes = main.supportFragmentManager.fragments.filterIsInstance<LordeVioListFragment>().single()
            routes.requireView().findViewById<TabLayout>(R.id.dorrorix_title_tabs).getTabAt(1)!!.select()
            shadowOf(Looper.getMainLooper()).idle()
            val segments = routes.childFragmentManager.fragments.filterIsInstance<SegmentsFragment>().single()
            val count = segments.binding!!.myChallengeCountText
            val end = System.currentTimeMillis() + 10_000
            // The loop ends only when the count reads the formatted 7, the hot pager has an
            // adapter and the news list holds items; the 20 ms sleeps leave time for the network
            // threads.
            while (count.text.toString() != app.getString(R.string.st_view_all_count, 7) || segments.binding!!.segmentsPager.adapter == null
                || segments.binding!!.segmentNewsList.adapter!!.itemCount == 0) {
                assertTrue("timed out", System.currentTimeMillis() < end)
                Thread.sleep(20)
                shadowOf(Looper.getMainLooper()).idle()
            }
            assertEquals(app.getString(R.string.st_view_all_count, 7), count.text.toString())
            assertEquals(1, segments.binding!!.mySegmentsList.adapter!!.itemCount)
            assertEquals(1, segments.binding!!.segmentNewsList.adapter!!.itemCount)
            // Reading nextStartedActivity removes one intent each time, so this drains the queue
            // before the tap.
            while (shadowOf(main).nextStartedActivity != null) {
                // the screens the main tabs open by themselves
            }
            count.performClick()
            assertEquals(MySegmentViewAllActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        } finally {
            server.stop(0)
            // The user id is reset after the server stops so that id 42 does not carry into later
            // tests.
            AppPreferences.getInstance().setUserId(0)
        }
    }
}
