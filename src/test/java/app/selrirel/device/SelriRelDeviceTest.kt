package app.selrirel.device

import android.app.Application
import co.lorvodex.xlink.core.model.data.OperationType
import co.lorvodex.xlink.core.model.data.XLinkError
import co.lorvodex.xlink.core.model.data.identity.DeviceType
import co.lorvodex.xlink.core.model.interfaces.ErrorCallback
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * A bike computer's sync that the device leaves unanswered fails through the caller's callback and
 * the device's error flow, and keeps what an earlier sync stored.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SelriRelDeviceTest {

    @Test
    fun unansweredSyncReportsItsOperationAndKeepsTheLastValue() = runBlocking {
        val device = SelriRelDevice("C0:FF:EE:00:00:01", "NAV", DeviceType.XOSS_NAV_PRO.id)
        device._deviceStorageUsageFlow.value = Pair(100L, 200L)
        val errors = mutableListOf<XLinkError>()
        val emitted = async(start = CoroutineStart.UNDISPATCHED) { device.errorFlow.first() }

        assertNull(device.syncDeviceStorageUsage(ErrorCallback { errors.add(it) }))

        assertEquals(OperationType.SYNC_DEVICE_STORAGE_USAGE, errors.single().operation)
        assertEquals(errors.single(), emitted.await())
        assertEquals(Pair(100L, 200L), device.syncedDeviceStorageUsageFlow.value)
    }
}
