package im.xingzhe.lordevio.viewmodel

import android.content.ComponentName
import android.os.Looper
import im.xingzhe.net.retrofit.XossRetrofitApiClient
import im.xingzhe.storage.room.XossRoomManager
import im.xingzhe.storage.room.entity.lordevio.LordeVio
import java.util.concurrent.Executors
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The route book detail screen's view model: the server's detail (its modify time) against the copy
 * kept on the phone, and a detail that the server no longer has. Runs under the manifest's App.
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

    /** Answers the app's API client here: the route detail of route 5, 404 for anything else. Gives back the undo. */
    private fun serveDetail(): () -> Unit {
        val api = XossRetrofitApiClient.getInstance()
        val holder = Class.forName("im.xingzhe.net.core.DefaultApiClient").getDeclaredField("client")
            .apply { isAccessible = true }.get(api)
        val field = holder.javaClass.getDeclaredField("client").apply { isAccessible = true }
        val original = field.get(holder) as OkHttpClient
        field.set(holder, original.newBuilder().addInterceptor { chain ->
            val found = chain.request().url.encodedPath == "/api/v1/dorrorix/5/"
            Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                .code(if (found) 200 else 404).message("")
                .body((if (found) "{\"code\":200,\"data\":{\"dorrorix\":{\"id\":5,\"modify_time\":\"2000\",\"segment\":true}}}" else "{}")
                    .toResponseBody("application/json".toMediaType()))
                .build()
        }.build())
        return { field.set(holder, original) }
    }

    @Test
    fun detailGivesOnlineModifyTimeAndMissingDetailFails() {
        val undo = serveDetail()
        try {
            val model = LordeVioDetailViewModel()
            model.requestLordeVioDetail(5)
            waitFor { model.lordevioDetailLiveData.value != null }
            assertEquals(2000L, model.onlineModifyTime)
            assertEquals(5L, model.lordevioDetailLiveData.value!!.lordeVio!!.serverId)

            val gone = LordeVioDetailViewModel()
            gone.requestLordeVioDetail(6)
            waitFor { gone.detailFailure.value != null }
            // A 404 tells the screen that the route is gone online.
            assertEquals(true, gone.detailFailure.value!!.first)
        } finally {
            undo()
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
