package im.xingzhe.activity.account.auth

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.room.MultiInstanceInvalidationService
import com.orm.SugarContext
import im.xingzhe.App
import im.xingzhe.R
import im.xingzhe.manager.AppPreferences
import im.xingzhe.mvp.view.activity.QRCodeScanActivity
import im.xingzhe.net.retrofit.XossRetrofitApiClient
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import retrofit2.Retrofit
import start.ShadowClassUtils
import start.ShadowProcessUtil

/**
 * Signing in another client by scanning its QR code: the screen reports the scan to the server,
 * shows who asks for the login, and the confirm button confirms it with the scanned token.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowProcessUtil::class, ShadowClassUtils::class])
class ScanLoginConfirmActivityTest {

    companion object {
        /** What the server is asked and answers; static, as the screen's repository keeps the service it first made. */
        private val bodies = mutableMapOf<String, String>()
        @Volatile private var scanAnswer = "" to 200
    }

    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /** Answers the app's API client here: the scan (a web page asks) and the confirm. Gives back the undo. */
    private fun serveScanLogin(
        scanBody: String = "{\"code\":200,\"data\":{\"scene_type\":1,\"username\":\"rider\"}}",
        scanStatus: Int = 200
    ): () -> Unit {
        scanAnswer = scanBody to scanStatus
        // The screen's API is created from the client's Retrofit, which holds its OkHttp client.
        val api = XossRetrofitApiClient.getInstance()
        val field = XossRetrofitApiClient::class.java.getDeclaredField("retrofit").apply { isAccessible = true }
        val original = field.get(api) as Retrofit
        field.set(api, original.newBuilder().client((original.callFactory() as OkHttpClient).newBuilder().addInterceptor { chain ->
            val path = chain.request().url.encodedPath
            synchronized(bodies) {
                bodies[path] = Buffer().also { chain.request().body?.writeTo(it) }.readUtf8()
            }
            val body = if (path == "/api/scan_login/scan/") scanAnswer.first else "{\"code\":200}"
            val status = if (path == "/api/scan_login/scan/") scanAnswer.second else 200
            Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(status).message("")
                .body(body.toResponseBody("application/json".toMediaType())).build()
        }.build()).build())
        return { field.set(api, original) }
    }

    private fun startApp() {
        val app = App.getContext()
        // Room's invalidation service, which Robolectric binds to nothing unless handed its binder
        val room = ComponentName(app, MultiInstanceInvalidationService::class.java)
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(Intent().setComponent(room), room,
            MultiInstanceInvalidationService().onBind(Intent()))
        // what PrivacyActivity's accept does: App's services start, ARouter among them
        AppPreferences.getInstance().setPrivacyAgreement(1, true, 3)
        app.onPrivacyPolicyResult(true)
    }

    @Test
    fun scannedLoginIsShownAndConfirmed() {
        startApp()
        val undo = serveScanLogin()
        try {
            val screen = Robolectric.buildActivity(
                ScanLoginConfirmActivity::class.java, Intent().putExtra("token", "t1")
            ).setup().get()
            val userName = screen.findViewById<TextView>(R.id.txt_user_name)
            waitFor { userName.text.toString() == "rider" }
            assertEquals("{\"token\":\"t1\"}", synchronized(bodies) { bodies["/api/scan_login/scan/"] })
            assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.layout_confirm).visibility)

            screen.findViewById<View>(R.id.btn_confirm).performClick()
            waitFor { screen.isFinishing }
            assertEquals("{\"token\":\"t1\",\"confirmed\":true}",
                synchronized(bodies) { bodies["/api/scan_login/confirm/"] })
        } finally {
            undo()
            SugarContext.terminate()
        }
    }

    /** A code the server no longer knows (4001): the error state shows why, and its rescan button opens the scanner. */
    @Test
    fun invalidCodeShowsTheErrorAndRescans() {
        startApp()
        val undo = serveScanLogin("{\"code\":4001,\"msg\":\"invalid\"}", 400)
        try {
            val screen = Robolectric.buildActivity(
                ScanLoginConfirmActivity::class.java, Intent().putExtra("token", "t1")
            ).setup().get()
            val error = screen.findViewById<View>(R.id.layout_error)
            waitFor { error.visibility == View.VISIBLE }
            assertEquals(View.GONE, screen.findViewById<View>(R.id.layout_confirm).visibility)
            assertEquals(screen.getString(R.string.st_qrcode_invalidate),
                screen.findViewById<TextView>(R.id.tv_error_content).text.toString())
            val rescan = screen.findViewById<TextView>(R.id.btn_rescan)
            assertEquals(screen.getString(R.string.st_rescan), rescan.text.toString())

            rescan.performClick()
            assertEquals(QRCodeScanActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
            assertTrue(screen.isFinishing)
        } finally {
            undo()
            SugarContext.terminate()
        }
    }
}
