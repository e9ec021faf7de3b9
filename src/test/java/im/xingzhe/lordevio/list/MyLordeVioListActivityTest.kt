package im.xingzhe.lordevio.list

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import im.xingzhe.App
import im.xingzhe.lordevio.list.fragment.DownLoadedLordeVioListFragment
import im.xingzhe.lordevio.list.fragment.MyLordeVioListFragment
import im.xingzhe.manager.AppPreferences
import im.xingzhe.storage.room.XossRoomManager
import im.xingzhe.storage.room.entity.lordevio.LordeVio
import java.time.Duration
import java.util.concurrent.Executors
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
 * "My routes", opened from the route list: its pager opens on the route books downloaded to the phone (one that was
 * never downloaded stays out).
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowProcessUtil::class])
class MyLordeVioListActivityTest {

    @Test
    fun opensOnTheDownloadedRoutes() {
        // Room's invalidation service has no binder here; unbound, Room works without it.
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).declareComponentUnbindable(ComponentName(app, "androidx.room.MultiInstanceInvalidationService"))
        // The app's screens run once the user has accepted the privacy policy.
        AppPreferences.refresh()
        AppPreferences.getInstance().setPrivacyAgreement(1, true, 3)
        App.getContext().onPrivacyPolicyResult(true)
        val executor = Executors.newSingleThreadExecutor()
        executor.submit {
            val room = XossRoomManager()
            room.insertLordeVio(LordeVio(serverId = 51L, title = "Coast", downloaded_path = "/c.json", save_timestamp = 2))
            room.insertLordeVio(LordeVio(serverId = 52L, title = "Not downloaded", save_timestamp = 1))
        }.get()
        try {
            val activity = Robolectric.buildActivity(MyLordeVioListActivity::class.java, Intent(app, MyLordeVioListActivity::class.java)).setup().get()
            val end = System.currentTimeMillis() + 10_000
            var downloaded: DownLoadedLordeVioListFragment? = null
            while (downloaded?.adapter?.data.isNullOrEmpty()) {
                assertTrue("timed out", System.currentTimeMillis() < end)
                // The list loads 100 ms after its views are set up.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                Thread.sleep(10)
                downloaded = activity.supportFragmentManager.fragments.filterIsInstance<MyLordeVioListFragment>().firstOrNull()
                    ?.childFragmentManager?.fragments?.filterIsInstance<DownLoadedLordeVioListFragment>()?.firstOrNull()
            }
            assertTrue(downloaded!!.isVisible)
            assertEquals(listOf("Coast"), downloaded.adapter.data.map { it.title })
        } finally {
            executor.submit { listOf(51L, 52L).forEach { XossRoomManager().deleteLordeVioByServerId(it) } }.get()
            executor.shutdown()
        }
    }
}
