package com.oplus.ocs.wearengine

import android.app.Application
import com.oplus.ocs.wearengine.common.CommonStatusCodes
import im.xingzhe.util.wearengine.WEManager
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The wear-engine link as App starts it (WEManager.init): with no wear host app on the phone, the SDK's own
 * clients bind nothing, a request completes with SERVICE_MISSING, and the watch permission is denied.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WearEngineClientTest {

    @Test
    fun requestsFailWithServiceMissingAndPermissionIsDenied() {
        WEManager.init(RuntimeEnvironment.getApplication())
        val permissions = arrayOf("oplus.ocs.wearengine.permission.P2P_DATA_EXCHANGE")

        val codes = LinkedBlockingQueue<Int>()
        WearableUnit.getPermissionClient().checkPermission(permissions)
            .addOnSuccessListener { codes.add(it.status.statusCode) }
        assertEquals(CommonStatusCodes.SERVICE_MISSING, codes.poll(10, TimeUnit.SECONDS))

        val answers = LinkedBlockingQueue<String>()
        WEManager.checkPermission(permissions, { answers.add("granted") }, { answers.add("denied") })
        assertEquals("denied", answers.poll(10, TimeUnit.SECONDS))
    }
}
