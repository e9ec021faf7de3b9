package im.xingzhe.lordevio.list

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.sun.net.httpserver.HttpServer
import im.xingzhe.App
import im.xingzhe.R
import com.orm.SugarContext
import im.xingzhe.activity.web.GenericJSActivity
import im.xingzhe.manager.AppPreferences
import im.xingzhe.model.database.BiciCookie
import im.xingzhe.model.database.User
import im.xingzhe.util.jsbridge.BridgeWebView
import java.net.InetSocketAddress
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkInfo
import start.LocalServer
import start.ShadowProcessUtil

/**
 * Offline, a route list shows its no-network frame with a retry button that says so; once the phone is online again
 * a tap on it loads the list from the server (one on this machine). The web pages' frame does the same for the page;
 * a route collection shows only its frame.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowProcessUtil::class])
class NoNetworkRetryTest {

    private val paths = CopyOnWriteArrayList<String>()
    private lateinit var server: HttpServer

    @Before
    fun startServer() {
        server = HttpServer.create(InetSocketAddress("localhost", 0), 0)
        server.createContext("/") { exchange ->
            paths.add(exchange.requestURI.path)
            val body = """{"code":200,"data":{"total_number":1,"segments":[{"dorrorix_id":2,"title":"Climb","distance":8500.0}]}}""".toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.write(body)
            exchange.close()
        }
        server.start()
        LocalServer.use(server)
    }

    @After
    fun stopServer() {
        server.stop(0)
        AppPreferences.getInstance().setUserId(0)
        SugarContext.terminate()
    }

    private fun online(on: Boolean) {
        val manager = App.getContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(manager).setActiveNetworkInfo(if (on) ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) else null)
    }

    private fun retryButton(frame: View): Button {
        assertEquals(View.VISIBLE, frame.visibility)
        val retry = frame.findViewById<Button>(R.id.btn_retry)
        assertTrue(retry.isShown)
        assertEquals(App.getContext().getString(R.string.retry), retry.text.toString())
        return retry
    }

    @Test
    fun mySegmentsRetryLoadsTheList() {
        online(false)
        val activity = Robolectric.buildActivity(MySegmentViewAllActivity::class.java,
            Intent(App.getContext(), MySegmentViewAllActivity::class.java)).setup().get()
        // The list loads 100 ms after its views are set up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val frame = activity.findViewById<View>(R.id.ll_no_network)
        val retry = retryButton(frame)

        online(true)
        paths.clear()
        retry.performClick()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerview)
        val end = System.currentTimeMillis() + 10_000
        while (frame.visibility != View.GONE || list.adapter!!.itemCount == 0) {
            assertTrue("the retry loaded nothing", System.currentTimeMillis() < end)
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(paths.toString(), "/api/v1/segments/mine/" in paths)
        assertEquals(View.VISIBLE, list.visibility)
    }

    /**
     * A route collection, opened offline as the discovery page opens it, shows only its no-network frame: its header
     * and list stand in ll_root, which the screen hides then (ll_root stood empty, so they showed beside the frame).
     */
    @Test
    fun routeCollectionOfflineShowsOnlyItsRetryFrame() {
        online(false)
        val intent = Intent(App.getContext(), LordeVioCollectionActivity::class.java)
            .putExtra("EXTRA_ROUTE_COLLECTION_ID", 5L).putExtra("EXTRA_ROUTE_COLLECTION_NAME", "Coast")
        val activity = Robolectric.buildActivity(LordeVioCollectionActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        retryButton(activity.findViewById(R.id.ll_no_network))
        assertFalse(activity.findViewById<View>(R.id.recyclerview).isShown)
        assertFalse(activity.findViewById<View>(R.id.img_to_like_collection).isShown)
    }

    @Test
    fun webPageRetryLoadsThePageAgain() {
        // The app's web pages are for a signed-in user.
        val user = User().apply { uid = 7 }
        user.save()
        BiciCookie().apply { name = "sessionid"; value = "s1" }.save()
        AppPreferences.getInstance().setUserId(7)
        AppPreferences.getInstance().setSignoutFlag(true)
        App.getContext().setSigninUser(user)
        val caller = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        GenericJSActivity.launch(caller, "https://www.cycling.example/medals/home")
        val intent = shadowOf(caller).nextStartedActivity
        val activity = Robolectric.buildActivity(GenericJSActivity::class.java, intent).setup().get()
        val web = activity.findViewById<BridgeWebView>(R.id.webView)
        // The page fails to load, as it does with no network.
        shadowOf(web).webViewClient.onReceivedError(web, -2, "net::ERR_INTERNET_DISCONNECTED", "https://www.cycling.example/medals/home")
        shadowOf(Looper.getMainLooper()).idle()
        val retry = retryButton(activity.findViewById(R.id.ll_no_network))
        assertEquals(View.GONE, web.visibility)
        web.loadUrl("about:blank")

        retry.performClick()
        assertEquals("https://www.cycling.example/medals/home", shadowOf(web).lastLoadedUrl)
    }
}
