package im.xingzhe.device.sgdevcie.lordevio

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import com.sun.net.httpserver.HttpServer
import im.xingzhe.App
import im.xingzhe.R
import im.xingzhe.device.sgdevcie.lordevio.tool.LordevioFileUtil
import im.xingzhe.model.database.ModelDatabaseRule
import java.net.InetSocketAddress
import java.time.Duration
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import start.LocalServer
import start.ShadowProcessUtil

/** The SG computer's route import: a downloaded route is sent once the device reports room for it. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowProcessUtil::class])
class SGImportLordeVioActivityTest {

    @get:Rule
    val database = ModelDatabaseRule()

    @Test
    fun aRouteIsSentToADeviceWithMoreFreeSpaceThanTheFile() {
        val server = HttpServer.create(InetSocketAddress("localhost", 0), 0)
        server.createContext("/") { exchange ->
            exchange.sendResponseHeaders(404, -1)
            exchange.close()
        }
        server.start()
        try {
            LocalServer.use(server)
            sendsWhenFreeSpaceFits()
        } finally {
            server.stop(0)
        }
    }

    private fun sendsWhenFreeSpaceFits() {
        // Room's invalidation service has no binder here; unbound, Room works without it.
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).declareComponentUnbindable(ComponentName(app, "androidx.room.MultiInstanceInvalidationService"))
        val serverId = 4711L
        // a downloaded route of 50 KB
        val route = LordevioFileUtil.lordeVioDeviceFile(serverId)
        route.parentFile!!.mkdirs()
        route.writeBytes(ByteArray(50 * 1024))

        val intent = Intent(App.getContext(), SGImportLordeVioActivity::class.java)
            .putExtra("EXTRA_DEVICE_ADDRESS", "C0:FF:EE:00:00:44")
            .putExtra("EXTRA_DEVICE_TYPE", 28)
            .putExtra("EXTRA_DEVICE_NAME", "DEV")
        val controller = Robolectric.buildActivity(SGImportLordeVioActivity::class.java, intent).setup()
        val activity = controller.get()
        shadowOf(Looper.getMainLooper()).idle()
        // the import of this route was tapped and its download checked
        SGImportLordeVioActivity::class.java.getDeclaredField("importServerId").apply { isAccessible = true }
            .setLong(activity, serverId)

        // the device answers 990 KB free of 1000 KB
        activity.xossSGDeviceViewModel.storageUsageLiveData.value = Pair(990L, 1000L)
        shadowOf(Looper.getMainLooper()).idle()

        // the send starts: its progress dialog is shown
        val dialog = ShadowDialog.getLatestDialog()
        assertNotNull(dialog?.findViewById(R.id.donut_progress))
        // with the dialog up, the device reports it is full: the dialog, which cannot be cancelled, goes
        activity.xossSGDeviceViewModel.storageUsageLiveData.value = Pair(10L, 1000L)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertFalse(dialog.isShowing)
        route.delete()
        controller.pause().stop().destroy()
    }
}
