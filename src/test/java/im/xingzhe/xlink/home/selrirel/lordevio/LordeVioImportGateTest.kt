package im.xingzhe.xlink.home.selrirel.lordevio

import android.app.Application
import app.bluetooth.device.BaseBluetoothDevice
import co.lorvodex.xlink.core.model.data.identity.DeviceType
import co.lorvodex.xlink.tools.XLink
import im.xingzhe.R
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * Sending a route book to a bike computer: an address that no device is known under, and a device that
 * is busy, are refused before any list, download or transfer starts.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LordeVioImportGateTest {

    @Test
    fun unknownAndBusyDevicesAreRefusedBeforeAnyTransfer() = runBlocking {
        val context = RuntimeEnvironment.getApplication()
        val progress = mutableListOf<ImportProgressState>()

        val unknown = XLinkLordeVioImportCoordinator.importLordeVio(context, "C0:FF:EE:00:00:21", 42L) { progress.add(it) }
        assertEquals(ImportResult.Failure(context.getString(R.string.st_no_avilable_bike_computer)), unknown)

        val device = XLink.getDeviceManager()
            .getOrCreateDevice("C0:FF:EE:00:00:22", "NAV", DeviceType.XOSS_NAV_PRO.id) as BaseBluetoothDevice
        device.setBusy(true)
        val busy = XLinkLordeVioImportCoordinator.importLordeVio(context, "C0:FF:EE:00:00:22", 42L) { progress.add(it) }
        assertEquals(ImportResult.Failure(context.getString(R.string.st_device_is_busy)), busy)
        assertTrue(progress.isEmpty())
    }
}
