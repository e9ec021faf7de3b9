package im.xingzhe.lordevio.viewmodel

import android.content.ComponentName
import android.os.Looper
import im.xingzhe.storage.room.XossRoomManager
import im.xingzhe.storage.room.entity.lordevio.LordeVio
import java.util.concurrent.Executors
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The route book detail screen's view model: the copy kept on the phone against the server's (its
 * modify time). Runs under the manifest's App.
 */
@RunWith(RobolectricTestRunner::class)
class LordeVioDetailViewModelTest {

    // The view model's jobs hop to IO and back to the main looper, which the test drives.
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun localCopyIsComparedWithTheOnlineOne() {
        // Room's invalidation service has no binder here; unbound, Room works without it.
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).declareComponentUnbindable(ComponentName(app, "androidx.room.MultiInstanceInvalidationService"))
        val executor = Executors.newSingleThreadExecutor()
        executor.submit { XossRoomManager().insertLordeVio(LordeVio(serverId = 77L, modify_time = "1000")) }.get()
        try {
            val model = LordeVioDetailViewModel()
            model.onlineModifyTime = 2000L
            model.checkLocalDownload(77L)
            waitFor { model.lordevioLocalLiveData.value != null }
            assertEquals(1000L, model.localModifyTime)
            var status: Int? = null
            model.isNeedUpdate { status = it }
            waitFor { status != null }
            assertEquals(LordeVioDetailViewModel.IS_NEED_UPDATE, status)
        } finally {
            executor.submit { XossRoomManager().deleteLordeVioByServerId(77L) }.get()
            executor.shutdown()
        }
    }
}
