package im.xingzhe.xlink.home.selrirel.storage

import android.app.Application
import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import app.bluetooth.device.BaseBluetoothDevice
import co.lorvodex.xlink.core.model.data.identity.DeviceType
import co.lorvodex.xlink.tools.XLink
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The storage screen's actions on a bike computer: a busy device refuses a delete before any
 * transfer (none deleted, loading never raised), and a device that is not known offers no route
 * book list.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class XLinkStorageViewModelTest {

    private fun viewModel(address: String) =
        XLinkStorageViewModel(SavedStateHandle(mapOf("EXTRA_DEVICE_ADDRESS" to address)))

    @Test
    fun busyAndUnknownDevicesAreRefused() = runBlocking {
        val device = XLink.getDeviceManager()
            .getOrCreateDevice("C0:FF:EE:00:00:31", "NAV", DeviceType.XOSS_NAV_PRO.id) as BaseBluetoothDevice
        device.setBusy(true)
        val busy = viewModel("C0:FF:EE:00:00:31")
        val deleted = mutableListOf<Int>()
        busy.deleteDeletable(emptyList()) { deleted.add(it) }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(0), deleted)
        assertEquals("设备忙，请稍后重试", busy.effects.first())
        assertFalse(busy.loading.value)

        val unknown = viewModel("C0:FF:EE:00:00:32")
        unknown.refreshLordeVioList()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("设备不支持路书列表", unknown.effects.first())
    }
}
